/*
 * Stand-in for com.sun.media.jai.codec.ImageCodec of the Java Advanced Imaging (JAI) codec, which
 * Maven Central does not serve. It holds only what PrintPreviewPanel calls; the encoder it returns
 * hands the work to javax.imageio.ImageIO.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

public abstract class ImageCodec {

  /**
   * Returns an encoder that writes images in the named format (e.g. "PNG") to 'dst'. The
   * parameters carry nothing ImageIO needs.
   */
  public static ImageEncoder createImageEncoder(String name, OutputStream dst, PNGEncodeParam param) {
    return new ImageEncoder(name, dst);
  }
}
