package org.dortemex.ind.proclassify.util;

/**
 * A no-op implementation of a string transformer.
 */
public class IdentityTransformer implements StringTransformer {
  /**
   * Returns the argument itself, so null and empty strings pass through unchanged.
   */
  public String transform(String string) {
    return string;
  }
}
