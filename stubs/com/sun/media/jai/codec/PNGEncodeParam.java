/*
 * Stand-in for com.sun.media.jai.codec.PNGEncodeParam of the Java Advanced Imaging (JAI) codec,
 * which Maven Central does not serve. It holds only what PrintPreviewPanel calls; ImageIO, which
 * does the encoding here, picks the PNG settings itself, so the parameters carry no values.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

public class PNGEncodeParam {

  /** Returns the default PNG parameters for the image. */
  public static PNGEncodeParam getDefaultEncodeParam(RenderedImage im) {
    return new PNGEncodeParam();
  }
}
