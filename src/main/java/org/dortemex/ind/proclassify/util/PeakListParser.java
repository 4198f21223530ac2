/*
 * Parses a text mass spectrum peak list and keeps running statistics instead of storing the peaks.
 * `write` splits raw bytes at CR or LF, holding a partial line in the shared `line` buffer between
 * calls. Each complete line goes to `addLine`, which checks for two numbers, enforces strictly
 * ascending m/z and updates the counters and bounds. `finish` flushes a last line without a line
 * break and rejects input without peaks. `reset` clears all state before reuse.
 */
package org.dortemex.ind.proclassify.util;

/**
 *  Processes the text in mass spectrum peak lists. 
 */
public class PeakListParser implements LineSink {
  private static final int MAX_LINE_LENGTH = 256;
  private static final String HEADER = "M/Z,Intensity";
  private StringBuffer line = new StringBuffer(MAX_LINE_LENGTH);
  private int lineNumber;
  private int peakCount;
  private double lastMz;
  private double minMz, maxMz;
  private double minIntensity, maxIntensity;
  
  /**
   * Creates a new instance of the class.
   */
  public PeakListParser() {
    reset();
  }
  
  public void reset() {
    line.setLength(0);
    peakCount = 0;
    lineNumber = 0;
    // NaN makes the first ordering check false, so the first peak always passes.
    lastMz = Double.NaN;
    // Infinite starting bounds let the first value replace both the minimum and the maximum.
    minIntensity = minMz = Double.POSITIVE_INFINITY;
    maxIntensity = maxMz = Double.NEGATIVE_INFINITY;
  }

  public void addLine(String line) throws SinkException {
    // count the line
    lineNumber++;
    
    // skip the header of the first line
    if ((lineNumber == 1) && HEADER.equals(line)) {
      return;
    }
    
    // empty lines are ignored
    if (line.length() == 0) {
      return;
    }
    
    // an x-y-separated by white space, a new line, comma, semicolon, colon, or
    // a combination of them is expected
    String[] tokens = line.split("[\\s,\\;\\:]+", 2);
    if (tokens.length != 2) {
      throw new SinkException("Each line must contain exactly two numbers: in line " + lineNumber);
    }
    peakCount++;
    
    // parse x (m/z)
    try {
      double mz = Double.parseDouble(tokens[0]);
      if (lineNumber > 0 && mz <= lastMz) {
        throw new SinkException(
          "M/z values must be sorted in ascending order: in line " + lineNumber);
      }
      if (mz > maxMz) {
        maxMz = mz;
      }
      if (mz < minMz) {
        minMz = mz;
      }
      lastMz = mz;
      
      // parse y (intensity)
      double intensity = Double.parseDouble(tokens[1]);
      if (intensity > maxIntensity) {
        maxIntensity = intensity;
      }
      if (intensity < minIntensity) {
        minIntensity = intensity;
      }
    } catch (NumberFormatException e) {
      throw new SinkException("Invalid number format: in line " + lineNumber, e);
    }
    
  }
  
  public void write(byte[] buffer, int count) throws SinkException {
    int start, i;
    
    start = 0;
    for (i = 0; i < count; i++) {
      if (buffer[i] == '\n' || buffer[i] == '\r') {
        // Joins the pending text from earlier writes with this chunk's part of the line.
        line.append(new String(buffer, start, i - start));
        // A CR LF pair yields an empty line here, which is skipped, so line numbers are not
        // doubled.
        if (line.length() > 0) {
          addLine(line.toString());
          line.setLength(0);
        }
        start = i + 1;
      } else {
        // Counts buffered characters plus the characters seen so far in this chunk, so 256
        // characters pass and the 257th throws.
        if ((line.length() + (i - start)) >= MAX_LINE_LENGTH) {
          throw new SinkException("Line too long: in line " + (lineNumber + 1));
        }
      }
    }
    // The unterminated tail waits for the next write or for finish.
    if (count - start > 0) {
      line.append(new String(buffer, start, count - start));
    }
  }

  public void finish() throws SinkException{
    // process a trailing line without new line character
    if (line.length() > 0) {
      addLine(line.toString());
    }
    
    if (peakCount == 0) {
      throw new SinkException("File contains no data");
    }
    
  }
  
  public int getPeakCount() {
    return peakCount;
  }
  
  public double getMinIntensity() {
    return minIntensity;
  }
  
  public double getMaxIntensity() {
    return maxIntensity;
  }
  
  public double getMinMz() {
    return minMz;
  }

  public double getMaxMz() {
    return maxMz;
  }
}
