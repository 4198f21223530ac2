package org.dortemex.ind.proclassify.util;

/**
 * An interface for asynchronous processes that may be interrupted.
 */
public interface Interruptible {
  /**
   * Interrupts the process. 
   */
  void interrupt();
  /**
   * Queries whether the process has been interrupted.
   * @return  <code>true</code> if the process has been interrupted;
   *          <code>false</code> otherwise
   */
  boolean isInterrupted();
}
