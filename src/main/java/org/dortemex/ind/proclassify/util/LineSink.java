package org.dortemex.ind.proclassify.util;

/**
 * Represents processors for lines of text. Oriented towards pieces of text
 * if read from a line-oriented data source. 
 */
public interface LineSink {
  /**
   * Resets the sink to its initial state. The data is discarded.
   */
  void reset();
  /**
   * Adds a line of text to the sink.
   * 
   * @param line  a line of text
   * @throws SinkException if the text was not accepted
   */
  void addLine(String line) throws SinkException;
  /**
   * Writes raw data to the sink. The supplied buffer may end with an incomplete
   * line. Therefore, the sink may hold back data until it forms a complete
   * line. 
   * 
   * @param buffer  a byte buffer
   * @param count   the number of valid bytes in <code>buffer</code>
   * @throws SinkException if the text was not accepted
   */
  void write(byte[] buffer, int count) throws SinkException;
  
  /**
   * Finishes processing the data that as supplied so far. 
   *
   * @throws SinkException if the complete data is not valid
   */
  void finish() throws SinkException;
  
  /**
   * Thrown if the data cannot be accepted make the sink to change into an
   * error state.
   */
  class SinkException extends Exception {
    /**
     * Constructs a new instance with a detail message.
     * @param message a detail message
     */
    public SinkException(String message) {
      // The message is shown to callers as is; PeakListParser appends the offending line number to
      // it.
      super(message);
    }
    
    /**
     * Constructs a new instance with a detail message and cause.
     * @param message a detail message
     * @param throwable the cause
     */
    public SinkException(String message, Throwable throwable) {
      // Keeps the underlying cause, such as a NumberFormatException from number parsing, reachable
      // through getCause() while the message stays readable.
      super(message, throwable);
    }
  }
  
}
