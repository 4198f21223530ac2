package org.dortemex.ind.proclassify.evaluation;

/**
 * Generic base-class that implements items with type-information.
 */
public class TypedItem extends ProjectItem {
  /**
   * Distinct int kind tags, numbered from 1.
   */
  public static final int KIND_FIRST = 1;
  public static final int KIND_SECOND = 2;

  public TypedItem(int type, String name) {
    super(type, name);
  }
}
