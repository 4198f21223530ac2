/*
 * Checks that a whitespace-separated file row or a matrix row reports the true maximum of
 * all-negative values, -2 rather than 0, and keeps every given reference value.
 */
package org.dortemex.ind.proclassify.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArrayDatasetTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void negativeLineKeepsItsMaximumAndAllReferenceValues() throws Exception {
    File f = dir.newFile("m.dat");
    FileWriter w = new FileWriter(f);
    w.write("1 2 3\n-4 -2\n");
    w.close();
    // The argument 1 picks the line -4 -2, whose two values sit against three reference values;
    // getMz(2) and getMaxMz must still give 30.
    ArrayDataset d = ArrayDataset.loadFromFile(f.getPath(), 1, new double[] {10, 20, 30});
    assertEquals(-2, d.getMaxIntensity(), 0);
    assertEquals(30, d.getMz(2), 0);
    assertEquals(30, d.getMaxMz(), 0);
    DoubleMatrixImpl m = new DoubleMatrixImpl(new double[][] {{-4, -2}});
    assertEquals(-2, ArrayDataset.fromMatrixRow(m, 0, null).getMaxIntensity(), 0);
  }
}
