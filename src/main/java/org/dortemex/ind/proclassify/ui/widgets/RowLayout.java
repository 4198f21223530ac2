/*
 * Lays children out in one row of equal cells. Each cell is as wide as the widest preferred width
 * and as tall as its own component's preferred height, all at the same top offset. Cells are
 * filled starting from the last component, which sits at the right edge in left-to-right
 * orientation and at the left edge otherwise.
 */
package org.dortemex.ind.proclassify.ui.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Display components placed in one row
 *
 */
public class RowLayout implements LayoutManager {

    /**
     * Only horizontalGap and topOffset can be changed, via the constructor; the other offsets stay
     * 0.
     */
    private int horizontalGap = 5;
    private int topOffset = 17;
    private int leftOffset = 0;
    private int bottomOffset = 0;
    private int rightOffset = 0;

    public RowLayout() {
    }

    public RowLayout(int horizontalGap, int topOffset) {
        this.horizontalGap = horizontalGap;
        this.topOffset = topOffset;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void layoutContainer(Container container) {
        Component comp[] = container.getComponents();
        if (comp == null || comp.length <= 0) {
            return;
        }

        int nComps = comp.length;
        Dimension dim[] = new Dimension[nComps];

        Insets insets = container.getInsets();

        int yPos = insets.top + topOffset;
        int xDirection = 1;
        int xPos;

        int maxWidth = 0;
        for (int i = 0; i < nComps; i++) {
            dim[i] = comp[i].getPreferredSize();
            maxWidth = Math.max(maxWidth, dim[i].width);
        }

        if (container.getComponentOrientation().isLeftToRight()) {
            // Example: width 300, no insets, widest 80, gap 5, three components: the last goes at
            // x 220, then 135, then 50.
            xPos = leftOffset + container.getSize().width - insets.left - maxWidth;
            xDirection = maxWidth + horizontalGap;
        } else {
            // Right-to-left starts at the left inset and steps right, so the last component is
            // leftmost.
            xPos = leftOffset + insets.left;
            xDirection = -(maxWidth + horizontalGap);
        }

        for (int i = nComps - 1; i >= 0; i--) {
            comp[i].setBounds(xPos, yPos, maxWidth, dim[i].height);
            xPos -= xDirection;
        }
    }

    public Dimension minimumLayoutSize(Container container) {
        if (container == null) {
            return new Dimension(0, 0);
        }

        Component comp[] = container.getComponents();
        if (comp == null || comp.length <= 0) {
            return new Dimension(0, 0);
        }

        int nComps = comp.length;
        int maxHeight = 0;
        int maxWidth = 0;

        Insets insets = container.getInsets();
        int yDim = insets.top + topOffset + insets.bottom + bottomOffset;
        int xDim = leftOffset + insets.left + insets.right + rightOffset;

        for (int i = 0; i < nComps; i++) {
            Dimension dim = (comp[i]).getPreferredSize();
            maxHeight = Math.max(maxHeight, dim.height);
            maxWidth = Math.max(maxWidth, dim.width);
        }
        // Example: three components, widest 80, tallest 24, gap 5, no insets: 3*80+2*5 = 250 wide,
        // 17+24 = 41 high.
        xDim += nComps * maxWidth + (nComps - 1) * horizontalGap;
        yDim += maxHeight;

        return new Dimension(xDim, yDim);
    }

    public Dimension preferredLayoutSize(Container container) {
        return minimumLayoutSize(container);
    }

    public void removeLayoutComponent(Component comp) {
    }
}
