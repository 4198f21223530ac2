package org.dortemex.ind.proclassify.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * An ObjectInputStream that resolves classes through a given class loader first, so that objects
 * of plugin classes can be read; other classes are resolved as usual.
 */
public class ClassLoaderAwareObjectInputStream extends ObjectInputStream {
  private ClassLoader loader;

  /**
   * @param in the stream to read from
   * @param loader the class loader tried first; may be null
   */
  public ClassLoaderAwareObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
    super(in);
    this.loader = loader;
  }

  protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    if (loader != null) {
      try {
        return Class.forName(desc.getName(), false, loader);
      } catch (ClassNotFoundException e) {
        // not known to the loader: fall back to the default resolution
      }
    }
    return super.resolveClass(desc);
  }
}
