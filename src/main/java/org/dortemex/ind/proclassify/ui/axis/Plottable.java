/*
 * Anything with a size that paints itself at a given origin.
 */
package org.dortemex.ind.proclassify.ui.axis;

import java.awt.Dimension;
import java.awt.Graphics;

public interface Plottable {
    public Dimension getSize();

    public void paint(Graphics g, int x, int y);
}
