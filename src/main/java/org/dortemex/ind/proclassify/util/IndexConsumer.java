package org.dortemex.ind.proclassify.util;

/**
 * A convenience interface that consumes a single argument of type int. 
 */
public interface IndexConsumer {
  /**
   * Consumes the index value supplied as an argument. 
   * 
   * @param index the index value
   */
  void accept(int index);
}
