/*
 * Renders one DataSeries as a scaled plot with y and x value labels, dashed grid lines, the series
 * name centered below and its units rotated at the left. A data value maps to column value*xScale
 * - xOffset and row plotHeight/2 - (value*yScale - yOffset). recalcScale fits these to cached data
 * extents, and the zoom and pan methods then change them in place. setSize must come before reset
 * or recalcScale, because both plot dimensions come from size. paint moves the origin past the
 * margins and calls drawPlot, which reads the current scale on every call.
 */
package org.dortemex.ind.proclassify.ui.axis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GraphPanel implements Plottable {
    /**
     * Prints at least one and at most four decimals with a dot separator, so 2 gives "2.0" and
     * 1.23456 gives "1.2346".
     */
    public static final DecimalFormat valueFormat      = new DecimalFormat("0.0###", new DecimalFormatSymbols(Locale.US));
    /**
     * Prints exactly two decimals, e.g. 3.14159 gives "3.14".
     */
    public static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /** Source data series. */
    private DataSeries source;

    /** Colors used for painting. */
    private static final Color backgroundColor = Color.white;
    private static final Color borderColor = Color.lightGray;
    private static final Color textColor = Color.black;
    private static final Color gridColor = Color.lightGray;
    private static final Color lineColor = new Color(0, 0, 255);
    private static final Color markerColor = Color.gray;

    /** Label text font. */
    private static final Font labelFont = new Font("Dialog", Font.PLAIN, 10);

    /**
     * Each zoom step multiplies or divides a scale by 1.5. Level 0 is the fitted view, and 25
     * steps is the limit, about 25000 times the fitted scale.
     */
    private static final double zoomFactor = 1.5;
    private static final int     maxZoom = 25;
    private static final int     defaultZoom = 0;

    /**
     * Space kept left of the plot for y labels and the rotated units, and below it for x labels
     * and the series name.
     */
    private int    leftMargin   = 55;
    private int    bottomMargin = 25;

    /** Current scaling parameters. */
    private double  xScale  = 1;
    private double  yScale  = 1;
    private double  xOffset = 0;
    private double  yOffset = 0;
    /**
     * Zoom levels count 1.5x steps above the fitted view; zoomInX raises only xZoomLevel, so the
     * two levels can differ.
     */
    private int     xZoomLevel = 0;
    private int     yZoomLevel = 0;
    /**
     * Largest x step between consecutive points that drawPlot still joins with a line. At the
     * default 0, any increase in x counts as a gap, so points are drawn as separate pixels.
     */
    private double  maxGap     = 0;

    private boolean showMarkers = false;

    /** Axis ticks state. */
    private AxisTicks axisTicks = new AxisTicks(45,90,30,90);


    /** Component size. */
    private Dimension size;

    /** Min / max data values. */
    private transient double minX    = Double.POSITIVE_INFINITY;
    /**
     * Infinite sentinels with min above max mark the extents as unknown. recalcScale rescans the
     * series only in that state, so changed data is picked up only after reset.
     */
    private transient double maxX    = Double.NEGATIVE_INFINITY;
    private transient double minY    = Double.POSITIVE_INFINITY;
    private transient double maxY    = Double.NEGATIVE_INFINITY;

    /** Text rotation variables. */
    private final double rotationAngle = 3.0*Math.PI/2.0;
    /**
     * With angle 3π/2 the matrix maps rotated coordinates (a, b) to device (b, -a), a quarter
     * turn, so text drawn along a reads bottom to top.
     */
    private final AffineTransform rotation = new AffineTransform(Math.cos(rotationAngle),
                                                                 Math.sin(rotationAngle),
                                                                 -Math.sin(rotationAngle),
                                                                 Math.cos(rotationAngle),
                                                                 0,
                                                                 0);
    


    /**
     * The size starts at 0 by 0 until setSize is called.
     */
    public GraphPanel(DataSeries source) {
        super();
        this.source = source;
        this.size = new Dimension();
    }

    /**
     * Return the source data series.
     */
    public DataSeries getSource() {
        return source;
    }

    public void setSize(int width,int height) {
        size.setSize(width,height);
    }

    /**
     * Returns the panel's own Dimension, so changing it resizes the panel.
     */
    public Dimension getSize() {
        return size;
    }

    /**
     * The extents are cleared before recalcScale so that it rescans the data instead of reusing
     * the old range.
     */
    public void reset() {
        yOffset = xOffset = 0;
        yZoomLevel = xZoomLevel = 0;
        minY = minX = Double.POSITIVE_INFINITY;
        maxY = maxX = Double.NEGATIVE_INFINITY;
        showMarkers = false;
        recalcScale();
    }

    /**
     * A width of 400 gives 335; with the plot starting 58 pixels in, 7 pixels are left on the
     * right.
     */
    protected int getPlotWidth() {
        return size.width - 10 - leftMargin;
    }

    /**
     * A height of 300 gives 263; with the plot starting 5 pixels down, 32 are left below for x
     * labels and the name.
     */
    protected int getPlotHeight() {
        return size.height - 12 - bottomMargin;
    }

    public double getXScale() { return xScale; }
    public double getYScale() { return yScale; }

    public double getXOffset() { return xOffset; }
    public double getYOffset() { return yOffset; }

    public boolean isShowMarkers() { return showMarkers; }

    public void setShowMarkers(boolean show) { showMarkers = show; }

    public double getMaxGap() { return maxGap; }

    public void setMaxGap(double gap) { maxGap = gap; }


    /**
     * Fits the data extents into 99.5% of the width and 95% of the height, centered, and returns
     * both axes to the fitted zoom level.
     */
    protected void recalcScale() {
        int    count = source.size();
        double xVal, yVal;

        if ( ((minX > maxX) || (minY > maxY))) {
            for (int i = 0; i < count; i++) {
                xVal = source.xAt(i);
                if (xVal > maxX)
                    maxX = xVal;
                if (xVal < minX)
                    minX = xVal;

                yVal = source.yAt(i);
                if (yVal > maxY) {
                    maxY = yVal;
                }
                if (yVal < minY) {
                    minY = yVal;
                }
            }
        }

        double xFill = 0.995;
        double yFill = 0.950;

        // Example: plot width 335 and x from 0 to 100 give xScale 3.333 and xOffset about -0.33,
        // so 0 lands near column 0.33 and 100 near 333.7, leaving a quarter percent of the range
        // on each side.
        xScale  = xFill*getPlotWidth() / (maxX - minX);
        xOffset = minX*xScale - (1-xFill)*(maxX - minX)*xScale/2 + 0.5;
        // maxY maps to row 0.025*plotHeight and minY to 0.975*plotHeight, because yOffset puts
        // maxY 0.475*plotHeight above the middle.
        yScale  = yFill*getPlotHeight() / (maxY - minY);
        yOffset = maxY *yScale -yFill*getPlotHeight()/2;

        yZoomLevel = defaultZoom;
        xZoomLevel = defaultZoom;
    }

    /**
     * Keeps column centerX + plotWidth/2 fixed, so centerX is measured from the plot's middle:
     * with width 400 and centerX 0, whatever is at column 200 stays there. The offset is rounded
     * to whole pixels.
     */
    public void zoomInX(int centerX) {
        if (xZoomLevel < maxZoom) {
            int plotWidth = getPlotWidth();

            xZoomLevel++;
            xOffset = (int)Math.round((centerX+xOffset + (plotWidth - plotWidth/zoomFactor)/2) * zoomFactor) - centerX;
            xScale *= zoomFactor;
        }
    }

    /**
     * Undoes one zoomInX step around the same fixed column, centerX + plotWidth/2; it stops at the
     * fitted level.
     */
    public void zoomOutX(int centerX) {
        if (xZoomLevel > defaultZoom) {
            int plotWidth = getPlotWidth();
            xZoomLevel--;
            xOffset = (int)Math.round((centerX+xOffset)/zoomFactor - (plotWidth - plotWidth/zoomFactor)/2) - centerX;
            xScale /= zoomFactor;
        }
    }

    /**
     * Zooms both axes by one step. As on x, the row that stays put is plotHeight/2 + centerY. Runs
     * only while neither level has reached the limit.
     */
    public void zoomIn(int centerX, int centerY) {
        if (Math.max(xZoomLevel, yZoomLevel) < maxZoom) {
            int plotWidth = getPlotWidth();

            xZoomLevel ++;
            yZoomLevel ++;
            xOffset = (int)Math.round((centerX+xOffset + (plotWidth - plotWidth/zoomFactor)/2) * zoomFactor) - centerX;
            yOffset = (yOffset - centerY) * zoomFactor + centerY;
            xScale *= zoomFactor;
            yScale *= zoomFactor;
        }
    }

    public void zoomOut(int centerX, int centerY) {
        if (Math.max(xZoomLevel, yZoomLevel) > defaultZoom) {
            int plotWidth = getPlotWidth();

            // Each axis zooms out only as far as its fitted view, so after an x-only zoom y stays.
            if (xZoomLevel > defaultZoom) {
                xZoomLevel --;
                xOffset = (int)Math.round((centerX+xOffset)/zoomFactor - (plotWidth - plotWidth/zoomFactor)/2) - centerX;
                xScale /= zoomFactor;
            }
            if (yZoomLevel > defaultZoom) {
                yZoomLevel --;
                yOffset = (yOffset - centerY)/zoomFactor + centerY;
                yScale /= zoomFactor;
            }
        }
    }

    /**
     * dx and dy are screen deltas. Subtracting dx from xOffset moves content right by dx, and
     * adding dy to yOffset moves it down by dy, so the content follows a drag.
     */
    public void pan(int dx, int dy) {
        xOffset -= dx;
        yOffset += dy;
    }


    /**
     * plotX, plotY is the plot's top-left corner. The frame is drawn first, and with no data
     * nothing else is drawn.
     */
    private void drawPlot(Graphics g, int plotX, int plotY) {
        Graphics2D  g2 = (Graphics2D)g;
        int plotWidth = getPlotWidth();
        int plotHeight = getPlotHeight();

        // draw background
        g.setColor(backgroundColor);
        g.fillRect(plotX, plotY, plotWidth, plotHeight);
        g.setColor(borderColor);
        g.drawRect(plotX-1, plotY-1, plotWidth+1, plotHeight+1);

        if (! source.hasData())
            return;

        int count = source.size();
        int xPos, yPos, prevX = 0, prevY = 0,
            segMaxY = 0, segMinY = 0;
        double prevXVal = Double.NaN;
        double xVal, yVal;

        FontMetrics fm = g.getFontMetrics(labelFont);
        g.setFont(labelFont);
        
        double     low, high;
        double     firstLabel,labelStep,left, right;

        // determine plot area and calculate axis ticks
        left = (xOffset / xScale);
        right = ((xOffset + plotWidth) / xScale);

        low = ((yOffset - plotHeight/2) / yScale);
        high = ((yOffset + plotHeight/2) / yScale);

        // The A ticks serve the x axis and the B ticks the y axis, as read below.
        axisTicks.setCounts(plotWidth, plotHeight);
        axisTicks.computeTicks(left, right, low, high);


        // draw y axis labels
        firstLabel = axisTicks.getMinB();
        labelStep = axisTicks.getStepB();

        // firstLabel is the first label value and labelStep the step; the break below stops a zero
        // or tiny step from looping forever.
        for (double yLab = firstLabel; yLab <= high; yLab += labelStep) {
            // Uses the same row mapping as the data. The baseline is lowered by half the font size
            // so the label centers on its grid line.
            int labelY = (int)Math.round(-yLab*yScale + yOffset) + plotHeight/2;
            String label = valueFormat.format(yLab);
            int textWidth = fm.stringWidth(label);

            g.setColor(textColor);
            g.drawString(label, plotX-2-textWidth, plotY + labelY + labelFont.getSize()/2 - 1);

            // y grid
            g.setColor(gridColor);
            drawHorizontalTicks(g, plotX, plotY + labelY, plotWidth);

            if (Math.abs(labelStep) <= 1e-7)
                break;
        }

        // draw x axis labels
        firstLabel = axisTicks.getMinA();
        labelStep = axisTicks.getStepA();

        for (double xLab = firstLabel; xLab <= right; xLab += labelStep) {
            // Each label is centered under its column, just below the plot.
            xPos = (int)Math.round(xLab*xScale - xOffset);
            String label = valueFormat.format(xLab);
            int textWidth = fm.stringWidth(label);

            g.setColor(textColor);
            g.drawString(label, plotX + xPos - textWidth/2, plotY + plotHeight + labelFont.getSize() + 2);

            // x grid
            g.setColor(gridColor);
            drawVerticalTicks(g, plotX + xPos, plotY, plotHeight);

            if (Math.abs(labelStep) <=1e-7)
                break;
         }

        // draw axes labels
        g.setColor(textColor);
        String text = source.name();
        g.drawString(text, plotX + (plotWidth - fm.stringWidth(text))/2,
                     plotY + plotHeight + labelFont.getSize()*2 + 8);

        text = source.units();
        int textWidth = fm.stringWidth(text);
        // Under the quarter turn, drawing at (-plotY-(plotHeight+w)/2, 12) puts the baseline at
        // device column 12, starting at row plotY+(plotHeight+w)/2, so the text rises centered
        // along the plot. The old transform is restored so later drawing is unrotated.
        AffineTransform oldTransform = g2.getTransform();
        g2.transform(rotation);
        g.drawString(text, -plotY-(plotHeight+textWidth)/2, 12);
        g2.setTransform(oldTransform);

        // deal with data
        g.setColor(lineColor);

        // Clipping to the plot cuts off lines to points beyond the edges; the caller's clip is
        // restored at the end.
        Rectangle clip = g.getClipBounds();
        g.setClip(plotX, plotY, plotWidth, plotHeight);
        int xPrev, xCur;
        xPrev = xCur = 0;

        segMaxY = Integer.MIN_VALUE;
        segMinY = Integer.MAX_VALUE;

        double gap = this.maxGap;
        for (int i = 0; i < count; i++) {
            xVal = source.xAt(i);
            xPos = (int)Math.round(xVal*xScale - xOffset);

            // Once two consecutive points lie right of the plot, the loop stops and no later point
            // is drawn.
            if ((prevX > plotWidth) && (xPos > plotWidth)) {
                break;
            }

            // Points left of the plot only update the previous-point state, so the first visible
            // point can draw a line in from the edge.
            if (xPos < 0) {
                prevXVal = xVal;
                prevX = xPos;
                continue;
            }

            yVal = source.yAt(i);
            yPos = (int)(plotHeight/2 - Math.round(yVal*yScale - yOffset));
            // prevY is not set for skipped points, so it is recomputed from the preceding sample.
            if (prevX < 0) {
                prevY = (int)(plotHeight/2 - Math.round(source.yAt(i-1)*yScale - yOffset));
            }

            xCur = plotX + xPos;
            int yCur = plotY + yPos;
            xPrev   = plotX + prevX;
            int yPrev = plotY + prevY;

            // Points in the same pixel column with no gap collapse into one vertical span,
            // segMinY..segMaxY. The span is drawn when the column advances or a gap occurs, so
            // dense data costs one line per column.
            if (i > 0) {
                if ((xCur > xPrev) || (xVal - prevXVal > gap)) {
                    // flush the collected vertical range
                    if (segMaxY > segMinY) {
                        g.drawLine(xPrev, segMinY, xPrev, segMaxY);
                        if (showMarkers) {
                            g.setColor(markerColor);
                            g.drawRect(xPrev-1, segMinY-1, 2, 2);
                            g.drawRect(xPrev-1, segMaxY-1, 2, 2);
                            g.setColor(lineColor);
                        }
                    }

                    // draw segments
                    if (xVal - prevXVal <= gap) {
                        // Joined only when the x step is within maxGap; otherwise the else
                        // branch's zero-size drawRect sets a single pixel at the previous point.
                        g.drawLine(xPrev, yPrev, xCur, yCur);
                        if (showMarkers) {
                            g.setColor(markerColor);
                            g.drawRect(xPrev-1, yPrev-1, 2, 2);
                            g.drawRect(xCur-1, yCur-1, 2, 2);
                            g.setColor(lineColor);
                        }
                    } else {
                        // gap
                        g.drawRect(xPrev, yPrev, 0, 0);
                        if (showMarkers) {
                            g.setColor(markerColor);
                            g.drawRect(xPrev-1, yPrev-1, 2, 2);
                            g.setColor(lineColor);
                        }
                    }

                    // The new column's span starts at the current point.
                    segMaxY = yCur;
                    segMinY = yCur;

                } else {
                    if (yCur < segMinY) {
                        segMinY = yCur;
                    }

                    if (yCur > segMaxY) {
                        segMaxY = yCur;
                    }
                }
            } else {
                if (yCur < segMinY) {
                    segMinY = yCur;
                }
                if (yCur > segMaxY) {
                    segMaxY = yCur;
                }
            }

            prevX = xPos;
            prevY = yPos;
            prevXVal = xVal;
        }

        // Draws the span still open after the last point.
        if (segMaxY > segMinY) {
            g.drawLine(xPrev, segMinY, xPrev, segMaxY);
            if (showMarkers) {
                g.setColor(markerColor);
                g.drawRect(xPrev-1, segMaxY-1, 2, 2);
            }
        }

        g.setClip(clip);
    }

    /**
     * Draws a dashed line of 4-pixel dashes and 5-pixel gaps. The parameters shadow the fields, so
     * the phase comes from this.xOffset and the dashes move with panning. Example: xOffset 20
     * gives -20 % 9 = -2, so the first dash covers -2..1 and is cut to 0..1.
     */
    private void drawHorizontalTicks(Graphics g, int xOffset, int yOffset, int width) {
        final int tickWidth = 4;
        final int tickGap   = 5;
        final int offset = - (int)Math.round(this.xOffset) % (tickGap+tickWidth);

        int left, right;

        for (int pos = offset; pos < width; pos += tickGap+tickWidth) {
            left = pos;
            right = left + (pos + tickWidth < width?tickWidth:width-pos)-1;
            if (right < 0)
                continue;

            if (left < 0)
                left = 0;

            g.drawRect(xOffset + left, yOffset, right-left, 0);
        }
    }

    /**
     * Vertical counterpart with its phase from this.yOffset: yOffset 20 gives -4 + 20 % 9 = -2. A
     * dash wholly above the top is skipped, and one partly above is cut at 0.
     */
    private void drawVerticalTicks(Graphics g, int xOffset, int yOffset, int height) {
        final int tickWidth = 4;
        final int tickGap   = 5;
        final int offset = -tickWidth + (int)Math.round(this.yOffset) % (tickGap+tickWidth);

        int top, bottom;

        for (int pos = offset; pos < height; pos += tickGap+tickWidth) {
            top = pos;
            bottom = top + (pos + tickWidth < height?tickWidth:height-pos) - 1;
            if (bottom < 0)
                continue;

            if (top < 0)
                top = 0;

            g.drawRect(xOffset, yOffset + top, 0, bottom - top);
        }
    }

    /**
     * x, y is the component's origin; the plot begins 58 pixels right of it and 5 pixels down.
     */
    public void paint(Graphics g, int x, int y) {
        drawPlot(g, getOffsetX() + x , getOffsetY() + y);
    }

    public int getOffsetX() {
        return 3 + leftMargin;
    }

    public int getOffsetY() {
        return 5;
    }
}
