package org.dortemex.ind.proclassify.evaluation;

/**
 * Callback taking an int event type and an untyped payload that receivers must cast.
 */
public interface Listener {
  public void onChange(int eventType, Object data);
}
