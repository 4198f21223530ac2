package org.dortemex.ind.proclassify.evaluation;

/**
 * Generic base-class that implements items with type-information.
 */
public class TypedItem extends ProjectItem {
  /**
   * The types of the Training Data and Test Samples folders of the project tree.
   */
  public static final int TYPE_TRAINING_FOLDER = 1;
  public static final int TYPE_TEST_FOLDER = 2;

  public TypedItem(int type, String name) {
    super(type, name);
  }
}
