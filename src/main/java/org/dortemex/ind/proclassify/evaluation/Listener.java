package org.dortemex.ind.proclassify.evaluation;

/**
 * Callback taking an int token and an untyped payload that receivers must cast.
 */
public interface Listener {
  public void onChange(int token, Object data);
}
