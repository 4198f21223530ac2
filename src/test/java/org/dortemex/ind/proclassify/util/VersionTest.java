/*
 * Checks that a java.version of bare "21", with no dots, is read as version 21.0.0.
 */
package org.dortemex.ind.proclassify.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionTest {
  @Test
  public void bareRuntimeVersionIsReadAsMajorOnly() {
    String saved = System.getProperty("java.version");
    System.setProperty("java.version", "21");
    try {
      assertEquals(0, new Version().compareTo(new Version(21, 0, 0)));
    } finally {
      // Restoring the property keeps later tests on the real runtime version.
      System.setProperty("java.version", saved);
    }
  }
}
