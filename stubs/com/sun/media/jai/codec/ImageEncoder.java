/*
 * Stand-in for com.sun.media.jai.codec.ImageEncoder of the Java Advanced Imaging (JAI) codec, which
 * Maven Central does not serve. It holds only what PrintPreviewPanel calls and hands the encoding
 * to javax.imageio.ImageIO.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ImageEncoder {

  private String format_;
  private OutputStream output_;

  ImageEncoder(String format, OutputStream output) {
    format_ = format;
    output_ = output;
  }

  /**
   * Writes the image to the output stream.
   *
   * @throws IOException if writing fails or ImageIO has no writer for the format
   */
  public void encode(RenderedImage im) throws IOException {
    if (!ImageIO.write(im, format_, output_))
      throw new IOException("No image writer for " + format_);
  }
}
