package org.dortemex.ind.proclassify.ui.axis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;

/**
 * Shows a data series with its title through a {@link GraphPanel}. The mouse wheel zooms both
 * axes (with Shift only the m/z axis), a drag pans and a double click resets the view.
 */
public class SpectrumPlot extends JComponent
{
    private static final Font titleFont = new Font("Dialog", Font.BOLD, 12);

    /** Room above the graph taken by the title. */
    private static final int titleHeight = 20;

    private GraphPanel graph;

    private String plotTitle = "";

    /** Graph size the scale was last computed for. */
    private Dimension scaledSize = new Dimension();

    private int lastX, lastY;

    public SpectrumPlot(DataSeries series)
    {
        graph = new GraphPanel(series);
        setPreferredSize(new Dimension(400, 300));

        MouseAdapter mouseHandler = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                lastX = e.getX();
                lastY = e.getY();
            }

            public void mouseDragged(MouseEvent e)
            {
                graph.pan(e.getX() - lastX, e.getY() - lastY);
                lastX = e.getX();
                lastY = e.getY();
                repaint();
            }

            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && graph.getSource().hasData())
                {
                    graph.reset();
                    repaint();
                }
            }
        };
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);

        addMouseWheelListener(new MouseWheelListener()
        {
            public void mouseWheelMoved(MouseWheelEvent e)
            {
                // GraphPanel zooms about a point given relative to the centre of the plot area.
                int centerX = e.getX() - graph.getOffsetX() - graph.getPlotWidth() / 2;
                int centerY = e.getY() - titleHeight - graph.getOffsetY() - graph.getPlotHeight() / 2;
                boolean xOnly = e.isShiftDown();
                if (e.getWheelRotation() < 0)
                {
                    if (xOnly)
                        graph.zoomInX(centerX);
                    else
                        graph.zoomIn(centerX, centerY);
                }
                else
                {
                    if (xOnly)
                        graph.zoomOutX(centerX);
                    else
                        graph.zoomOut(centerX, centerY);
                }
                repaint();
            }
        });
    }

    /** Takes the directory of the shown data; the plot does not use it. */
    public void setDirectory(String directory)
    {
    }

    /** Takes the file name of the shown data; the plot does not use it. */
    public void setFileName(String fileName)
    {
    }

    public void setPlotTitle(String plotTitle)
    {
        this.plotTitle = plotTitle;
        repaint();
    }

    /**
     * Points further apart than the bin width are not joined by a line; infinity joins all.
     */
    public void setBinWidth(double binWidth)
    {
        graph.setMaxGap(binWidth);
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        int width = getWidth();
        int height = getHeight() - titleHeight;

        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());

        // The scale depends on the size, so it is computed again whenever the size changes.
        if (width != scaledSize.width || height != scaledSize.height)
        {
            graph.setSize(width, height);
            if (graph.getSource().hasData())
                graph.reset();
            scaledSize.setSize(width, height);
        }

        g.setColor(Color.black);
        g.setFont(titleFont);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(plotTitle, (width - fm.stringWidth(plotTitle)) / 2,
                     (titleHeight + fm.getAscent()) / 2);

        graph.paint(g, 0, titleHeight);
    }
}
