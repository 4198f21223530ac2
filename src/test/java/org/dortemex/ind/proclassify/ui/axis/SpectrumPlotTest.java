/*
 * Checks three parts of the plotting code. A CSV sample is added to a new project's training
 * samples and double-clicked in the tree; the SpectrumPlot then found in the current panel is
 * painted into an offscreen image, whose pure blue pixels are counted. AxisTicks is checked for
 * tick steps at a given pixel size. GraphPanel zooming is checked on a three-point series, to show
 * that zooming out stops at the fitted view.
 */
package org.dortemex.ind.proclassify.ui.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.dortemex.ind.proclassify.evaluation.TrainSample;
import org.dortemex.ind.proclassify.ui.AppFixture;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.widgets.TreeUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpectrumPlotTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void doubleClickedSampleIsPlottedAsALine() throws Exception {
        final File sample = tmp.newFile("s1.txt");
        FileWriter out = new FileWriter(sample);
        // A header line, then three m/z and intensity pairs.
        out.write("M/Z,Intensity\n1000.5,5\n1002.4,9\n1003.1,2.5\n");
        out.close();
        // Same size as the plot is given below, so the whole plot lands in the image.
        final BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        final ProClassify app = AppFixture.start();
        try {
            AppFixture.onSwingThread(new Runnable() {
                public void run() {
                    app.newProject(tmp.getRoot().getPath(), "p");
                    app.getProject().addTrainSample(new TrainSample("s1", 0, sample.getPath(), false));
                    JTree tree = app.getProjectTree();
                    DefaultMutableTreeNode node = app.getProjectTreeModel().getTrainingNode().getLastLeaf();
                    // The node must be expanded into view, or getPathBounds has no row to measure.
                    TreeUtils.expandTo(tree, node);
                    Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
                    // A click count of 2, one pixel inside the node's bounds, is taken by the tree
                    // as a double click.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0,
                            r.x + 1, r.y + 1, 2, false));
                    SpectrumPlot plot = (SpectrumPlot) AppFixture.find(app.getCurrentPanel(), SpectrumPlot.class);
                    plot.setSize(400, 300);
                    plot.paint(image.getGraphics());
                }
            });
        } finally {
            // Disposing is safe before counting, because the image was already painted inside the
            // Swing task.
            AppFixture.dispose(app);
        }
        // the data line is drawn in pure blue
        int linePixels = 0;
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 300; y++)
                if ((image.getRGB(x, y) & 0xffffff) == 0x0000ff)
                    linePixels++;
        assertTrue("line pixels: " + linePixels, linePixels > 20);
    }

    @Test
    public void ticksAreSpacedOnASmallPlotAndAZeroStartIsNoDivisor() {
        // the plot's bounds: 120 x 100 pixels give two or more ticks 45 to 90 and 30 to 90 apart
        AxisTicks ticks = new AxisTicks(45, 90, 30, 90);
        ticks.setCounts(120, 100);
        // A value range 0 to 10 on both axes gives a step of 4 on axis A and 3 on axis B at this
        // size.
        ticks.computeTicks(0, 10, 0, 10);
        assertEquals(4.0, ticks.getStepA(), 0);
        assertEquals(3.0, ticks.getStepB(), 0);

        ticks = new AxisTicks(0, 400, 0, 400);
        ticks.setCounts(5, 5);
        ticks.computeTicks(0, 10, 0, 10);
        // A spacing range starting at 0 must still compute; the axis start stays 0.
        assertEquals(0.0, ticks.getMinA(), 0);
    }

    @Test
    public void zoomingOutAfterAnXOnlyZoomStopsAtTheFittedView() {
        // yAt gives 0, 1 and 4 at x 1000, 1001 and 1002.
        GraphPanel graph = new GraphPanel(new DataSeries() {
            public boolean hasData() { return true; }
            public int size() { return 3; }
            public String name() { return "m/z"; }
            public String units() { return "intensity"; }
            public double xAt(int i) { return 1000 + i; }
            public double yAt(int i) { return i * i; }
        });
        graph.setSize(400, 300);
        // reset fits the series to the 400 by 300 panel; those scales are the limit zooming out
        // must return to.
        graph.reset();
        double xScale = graph.getXScale();
        double yScale = graph.getYScale();
        for (int i = 0; i < 3; i++)
            graph.zoomInX(0);
        // Four zoom-outs after three x zoom-ins; the extra one would pass the fitted view if
        // zooming out did not stop there.
        for (int i = 0; i < 4; i++)
            graph.zoomOut(0, 0);
        assertEquals(xScale, graph.getXScale(), 1e-9);
        assertEquals(yScale, graph.getYScale(), 1e-9);
    }
}
