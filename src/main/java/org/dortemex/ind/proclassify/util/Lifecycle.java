package org.dortemex.ind.proclassify.util;

/**
 * An interface implemented by all classes with a processing lifecycle
 * including setup, start, and stop operations.
 * 
 */
public interface Lifecycle {
  /**
   * Starts the operation of the class.
   */
  void start();
  /**
   * Stop the operation of the class and release all resources associated
   * with the running process.
   */
  void stop();
  /**
   * Reset all internal data structures and release all resources associated
   * with the previous run.
   */
  void reset();
}
