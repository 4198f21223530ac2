package at.ixdavan.genome.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The page of a print preview: the paper, its imageable box and the image scaled into that box,
 * keeping its aspect ratio. Sizes are in the units of PageFormat (1/72 inch), drawn one unit to a
 * pixel; like PageFormat's, they already follow the page orientation.
 */
public class ImagePanel extends JComponent {

  /** Gap around the paper, in pixels. */
  private static final int MARGIN = 10;

  private BufferedImage image_ = null;
  private double offsetX_ = 0.0;
  private double offsetY_ = 0.0;
  private double boxWidth_ = 0.0;
  private double boxHeight_ = 0.0;
  private double width_ = 0.0;
  private double height_ = 0.0;

  /**
   * @param image the image to show; null shows the empty page
   * @param offsetX left edge of the imageable box (PageFormat.getImageableX)
   * @param offsetY top edge of the imageable box (PageFormat.getImageableY)
   * @param boxWidth width of the imageable box (PageFormat.getImageableWidth)
   * @param boxHeight height of the imageable box (PageFormat.getImageableHeight)
   * @param width width of the paper (PageFormat.getWidth)
   * @param height height of the paper (PageFormat.getHeight)
   */
  public ImagePanel(BufferedImage image, double offsetX, double offsetY, double boxWidth,
                    double boxHeight, double width, double height) {
    image_ = image;
    offsetX_ = offsetX;
    offsetY_ = offsetY;
    boxWidth_ = boxWidth;
    boxHeight_ = boxHeight;
    width_ = width;
    height_ = height;
    setOpaque(true);
    setBackground(Color.gray);
  }

  public void setHeight(double height) {
    height_ = height;
  }

  public void setWidth(double width) {
    width_ = width;
  }

  public void setBoxHeight(double boxHeight) {
    boxHeight_ = boxHeight;
  }

  public void setBoxWidth(double boxWidth) {
    boxWidth_ = boxWidth;
  }

  public void setOffsetX(double offsetX) {
    offsetX_ = offsetX;
  }

  public void setOffsetY(double offsetY) {
    offsetY_ = offsetY;
  }

  /**
   * Takes the page orientation (PageFormat.getOrientation) and changes nothing: the sizes set
   * above already follow it, so the page is drawn as it is read and the image is not turned.
   */
  public void setRotation(int rotation) {
  }

  /**
   * The paper with a margin around it, so a scroll pane can show the whole page.
   */
  public Dimension getPreferredSize() {
    return new Dimension((int) Math.ceil(width_) + 2 * MARGIN,
                         (int) Math.ceil(height_) + 2 * MARGIN);
  }

  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      g2.setColor(getBackground());
      g2.fillRect(0, 0, getWidth(), getHeight());
      g2.translate(MARGIN, MARGIN);

      Rectangle2D paper = new Rectangle2D.Double(0, 0, width_, height_);
      g2.setColor(Color.white);
      g2.fill(paper);
      g2.setColor(Color.black);
      g2.draw(paper);

      Rectangle2D box = new Rectangle2D.Double(offsetX_, offsetY_, boxWidth_, boxHeight_);
      if (image_ != null && image_.getWidth() > 0 && image_.getHeight() > 0) {
        double scale = Math.min(boxWidth_ / image_.getWidth(), boxHeight_ / image_.getHeight());
        g2.drawImage(image_, (int) Math.round(offsetX_), (int) Math.round(offsetY_),
                     (int) Math.round(image_.getWidth() * scale),
                     (int) Math.round(image_.getHeight() * scale), null);
      }
      g2.setColor(Color.lightGray);
      g2.draw(box);
    }
    finally {
      g2.dispose();
    }
  }
}
