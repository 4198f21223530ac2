package org.dortemex.ind.proclassify.util;

/**
 * An interface for implementations that transform strings.
 */
public interface StringTransformer {
  /**
   * Transforms a string.
   * 
   * @param string  the string to transform
   * @return  the transformed string
   */
  String transform(String string);
}
