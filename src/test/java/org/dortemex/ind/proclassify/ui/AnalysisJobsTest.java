/*
 * Drives the ProClassify window as a user would, through its toolbar, menu bar, project-tree
 * popups and double clicks, and answers the modal dialogs it opens from the test thread. Clicks
 * that may open such a dialog are queued with invokeLater, so the test thread stays free to find
 * and answer it. Each test starts a fresh app with a new project in a temporary folder, then
 * checks the project, the tree, the files written and the panel shown. A tree listener records any
 * change made off the event dispatch thread, and training, cross-validation and classification
 * assert that this record stays empty.
 */
package org.dortemex.ind.proclassify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.TestSample;
import org.dortemex.ind.proclassify.evaluation.TrainSample;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The analysis jobs run as a user runs them: toolbar, menus, tree popups and double clicks, with
 * the modal dialogs answered from the test thread.
 */
public class AnalysisJobsTest {

    /**
     * Holds the project folder and every peak file; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started fresh before each test and disposed after it.
     */
    private ProClassify app;

    /**
     * The project folder p under the temporary root; peak files named p/... are written into it.
     */
    private File dir;

    /** The project tree's changes made off the Swing thread. */
    private List offSwingThread = new Vector();

    /**
     * Creates the project and adds the listener on the Swing thread, so the model is never touched
     * from the test thread.
     */
    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("p");
        app = AppFixture.start();
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                app.newProject(dir.getPath(), "p");
                app.getProjectTreeModel().addTreeModelListener(new TreeModelListener() {
                    public void treeNodesChanged(TreeModelEvent e) {
                        // Every kind of change funnels into one check, so changes, insertions,
                        // removals and structure changes are all recorded alike.
                        treeNodesInserted(e);
                    }

                    public void treeNodesInserted(TreeModelEvent e) {
                        // Changes made on the event dispatch thread are expected and ignored; only
                        // the others are kept.
                        if (!SwingUtilities.isEventDispatchThread())
                            offSwingThread.add(e);
                    }

                    public void treeNodesRemoved(TreeModelEvent e) {
                        treeNodesInserted(e);
                    }

                    public void treeStructureChanged(TreeModelEvent e) {
                        treeNodesInserted(e);
                    }
                });
            }
        });
    }

    /**
     * Disposes any dialog left open, for example by a failed test, before the app itself is
     * disposed.
     */
    @After
    public void tearDown() throws Exception {
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof Dialog)
                        windows[i].dispose();
            }
        });
        AppFixture.dispose(app);
    }

    @Test
    public void addsTrainingSamplesOfBothClassesCopiedOrInPlace() throws Exception {
        press(button(toolBar(), "Add Class1 Samples"));
        // true ticks the copy box, so a1 is copied into the project's input/class0 folder; b1 is
        // added with false and stays where it is.
        choose("Add Class1 Train Samples", peaks("a1", 0, 1), true);
        await(new Done() { boolean met() { return project().getTrainSampleCount() == 1; } });
        // The second add goes through the Training Data node's popup instead of the toolbar.
        popup("Training Data", "Add Class2 Train Samples");
        File b1 = peaks("b1", 1, 1);
        choose("Add Class2 Train Samples", b1, false);
        await(new Done() { boolean met() { return project().getTrainSampleCount() == 2; } });
        File copy = new File(dir, "input" + File.separator + "class0" + File.separator + "a1.txt");
        assertTrue(copy.isFile());
        // Class1 samples are stored under class id 0 and Class2 samples under class id 1.
        assertEquals(Arrays.asList(new String[] { copy.getPath() }), project().getSamplePathsByClass(0));
        assertEquals(Arrays.asList(new String[] { b1.getPath() }), project().getSamplePathsByClass(1));
        assertEquals(2, app.getProjectTreeModel().getTrainingNode().getChildCount());
    }

    @Test
    public void addsTestSamplesCopiedOrInPlace() throws Exception {
        press(button(toolBar(), "Add Test Samples"));
        // As with training samples, true copies the file; t2 below is added in place.
        choose("Add Test Samples", peaks("t1", 0, 1), true);
        await(new Done() { boolean met() { return project().getTestSamples().size() == 1; } });
        popup("Test Samples", "Add Test Samples");
        File t2 = peaks("t2", 1, 1);
        choose("Add Test Samples", t2, false);
        await(new Done() { boolean met() { return project().getTestSamples().size() == 2; } });
        // A copied test sample lands in the project's input/test folder.
        File copy = new File(dir, "input" + File.separator + "test" + File.separator + "t1.txt");
        assertTrue(copy.isFile());
        assertEquals(copy.getPath(), project().getItemPath((TestSample) project().getTestSamples().get(0)));
        assertEquals(t2.getPath(), project().getItemPath((TestSample) project().getTestSamples().get(1)));
        assertEquals(2, app.getProjectTreeModel().getTestNode().getChildCount());
    }

    @Test
    public void viewedSampleSortsItsPeaksAndStepsThroughTheInterimData() throws Exception {
        addTrainSamples();
        train(menuItem("Train a Model"), "m1", "libsvm");
        // b2 is a class 1 sample; double-clicking it opens its interim data at the original step.
        mouse("b2", MouseEvent.MOUSE_CLICKED, 2);
        InterimDataPanel panel = (InterimDataPanel) app.getCurrentPanel();
        assertEquals("b2: original data", panel.getTitle());
        final JTable table = (JTable) AppFixture.find(panel, JTable.class);
        Object unsorted = table.getValueAt(0, 1);
        // a click right of the last column sorts nothing
        clickHeader(table, table.getColumnModel().getTotalColumnWidth() + 5);
        assertEquals(unsorted, table.getValueAt(0, 1));
        // Clicking column 1's header sorts it ascending, so 10.0, b2's smallest value, comes
        // first: for i = 1, 10 x (1 + 0.04 x ((2 + 1) % 3)) = 10.0.
        clickHeader(table, table.getTableHeader().getHeaderRect(1).x + 5);
        assertEquals(new Double(10.0), table.getValueAt(0, 1));
        AbstractButton next = button(panel, "Show Next Step Interim Data");
        // Four Next clicks walk through binning, KS filtering, CV restriction and wavelet
        // transform.
        String[] titles = { "after binning", "after KS-test filtering", "after CV restriction",
                "after wavelet transform" };
        for (int i = 0; i < titles.length; i++) {
            clickNow(next);
            assertEquals("b2: " + titles[i], panel.getTitle());
        }
        // Next is disabled after the last step, and Previous goes back one step.
        assertFalse(next.isEnabled());
        clickNow(button(panel, "Show Previous Step Interim Data"));
        assertEquals("b2: after CV restriction", panel.getTitle());
    }

    @Test
    public void movedSampleFileIsAskedForAndFound() throws Exception {
        File old = peaks("t1", 0, 1);
        addTest(old.getPath());
        File moved = new File(tmp.newFolder("moved"), "t1.txt");
        assertTrue(old.renameTo(moved));
        // Queued, because the double click opens a modal dialog that the test thread must answer
        // while it shows.
        mouseLater("t1", MouseEvent.MOUSE_CLICKED, 2);
        press(button(dialog("Sample file moved"), "OK"));
        // The chooser, titled with the missing file's name, is answered with the moved file.
        choose("Specify the sample file 't1.txt' location", moved, false);
        await(new Done() { boolean met() { return app.getCurrentPanel() != null; } });
        assertEquals("t1: original data", app.getCurrentPanel().getTitle());
        // The new location is stored on the test sample.
        assertEquals(moved.getPath(), project().getItemPath((TestSample) project().getTestSamples().get(0)));
    }

    @Test
    public void trainingWithAnEmptyClassIsRefused() throws Exception {
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                // Only a Class1 sample exists, so Class2 is empty.
                project().addTrainSample(new TrainSample("a1", 0, "a1.txt", false));
            }
        });
        press(menuItem("Train a Model"));
        JDialog problem = dialog("Problem");
        assertTrue(text(problem), text(problem).indexOf("Both Class1 and Class2 samples") >= 0);
        press(button(problem, "OK"));
        // Waits for the Problem dialog to close before checking that no model was made.
        settle();
        assertTrue(project().getModels().isEmpty());
    }

    @Test
    public void trainsWithLibsvmAndLibsvmGrid() throws Exception {
        addTrainSamples();
        train(menuItem("Train a Model"), "m1", "libsvm");
        // Each of the four steps leaves a class 2 file in the interim folder.
        String[] steps = { "bn", "ks", "rcv", "wl" };
        for (int i = 0; i < steps.length; i++)
            assertTrue(steps[i], new File(dir, "interim" + File.separator + steps[i] + "-class2.dat").isFile());
        assertTrue(app.getCurrentPanel() instanceof ModelInfoPanel);
        // a small grid, as left in the dialog by an earlier session: its defaults are refused for
        // three samples a class
        String[] grid = { "gamma-start", "0.5", "gamma-end", "1", "gamma-step", "0.5", "c-start", "1",
                "c-end", "2", "c-step", "1", "xv-folds", "3", "xv-iters", "1" };
        // Read as start, end and step, gamma 0.5 to 1 by 0.5 and c 1 to 2 by 1 give a 2 x 2 grid,
        // each point cross-validated in three folds once.
        ModelProperties props = project().getModelProperties();
        props.setProperty("trainer.name", "libsvm-grid");
        for (int i = 0; i < grid.length; i += 2)
            props.setProperty(grid[i], grid[i + 1]);
        popup("Training Data", "Train a Model");
        // The popup has already opened the dialog, so no trigger is passed.
        train(null, "m2", "libsvm-grid");
        assertEquals(Arrays.asList(new String[] { "m1", "m2" }), project().getModels());
        assertEquals(2, app.getProjectTreeModel().getModelsNode().getChildCount());
        assertTrue(text(app.getCurrentPanel()).indexOf("Best Accuracy:") >= 0);
        // saving the settings again keeps the best values, which have no field
        final Object best = props.getProperty("c");
        // A fresh training panel saving its settings must leave c as the grid search left it.
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                new ModelTrainingPanel(app, ModelTrainingPanel.MODE_TRAINING).saveSettings();
            }
        });
        assertTrue(best != null && best.equals(props.getProperty("c")));
    }

    @Test
    public void doubleClickedModelShowsItsInfo() throws Exception {
        addTrainSamples();
        train(button(toolBar(), "Train a Model"), "m1", "libsvm");
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                // Cleared so that the info checked afterwards can only come from the double click.
                app.clearCurrentPanel();
            }
        });
        mouse("m1", MouseEvent.MOUSE_CLICKED, 2);
        String info = text(app.getCurrentPanel());
        // The info is HTML table markup, so each check matches a header cell and the start of its
        // value cell.
        assertTrue(info, info.indexOf("Dimension:</th><td>6<") >= 0);
        assertTrue(info, info.indexOf("Trainer:</th><td>libsvm<") >= 0);
        assertTrue(info, info.indexOf("Bin step:</th><td>1.0<") >= 0);
    }

    @Test
    public void crossValidatesKFoldAndLeaveOneOutAndReopensTheReport() throws Exception {
        addTrainSamples();
        props("trainer.name", "libsvm");
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                // Two iterations, so the K-fold report tests each sample twice; leave-one-out
                // tests each sample once.
                project().setProperty("xv.num-iters", "2");
            }
        });
        crossValidate(button(toolBar(), "Run Cross-Validation"), "kf", "K-fold stratified cross-validation: ");
        assertTotals(2);
        crossValidate(menuItem("Run Cross-Validation"), "loo", "Leave-one-out cross-validation");
        assertTotals(1);
        assertEquals(2, app.getProjectTreeModel().getCrossValidationNode().getChildCount());
        // Reopening kf from the tree must show its totals of 2 again.
        mouse("kf", MouseEvent.MOUSE_CLICKED, 2);
        assertEquals("kf -  Cross-Validation Report", app.getCurrentPanel().getTitle());
        assertTotals(2);
    }

    @Test
    public void classifiesSelectedTestSamplesAndReopensTheReport() throws Exception {
        addTrainSamples();
        train(button(toolBar(), "Train a Model"), "m1", "libsvm");
        // k = 5 gives the same spread as k = 2, since peaks only uses (k + i) % 3.
        addTest(peaks("t1", 0, 5).getPath());
        addTest(peaks("t2", 1, 5).getPath());
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                // Both test nodes are selected, because the toolbar action classifies the
                // selection.
                app.getProjectTree().setSelectionPaths(new TreePath[] { path("t1"), path("t2") });
            }
        });
        press(button(toolBar(), "Classify Selected Samples"));
        JDialog d = dialog("Classify Samples");
        setText((JTextField) AppFixture.find(d, JTextField.class), "c1");
        press(button(d, "Start"));
        await(new Done() { boolean met() { return app.getCurrentPanel() instanceof ResultsPanel; } });
        assertClasses();
        assertEquals("[]", offSwingThread.toString());
        // Reopening c1 from the tree must show the same two results, and c1.rpc must exist in the
        // project folder.
        mouse("c1", MouseEvent.MOUSE_CLICKED, 2);
        assertClasses();
        assertTrue(new File(dir, "c1.rpc").isFile());
    }

    @Test
    public void deletesSamplesModelsAndReportsButNotTheUsersOwnFile() throws Exception {
        // These files sit under the project folder p, at the paths of a copied sample, a model and
        // two reports; own lies outside p. Only whether each file exists is checked.
        final File copy = peaks("p/input/class0/a1", 0, 1);
        final File own = peaks("t1", 0, 1);
        final File model = peaks("p/m1.mod", 0, 1);
        final File report = peaks("p/r1.rpx", 0, 1);
        final File classified = peaks("p/c1.rpc", 0, 1);
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                // a1 is marked as copied, while t1 is the user's own file, added in place.
                project().addTrainSample(new TrainSample("a1", 0, "a1.txt", true));
                project().addTestSample(new TestSample("t1", own.getPath(), false));
                project().addModel("m1");
                project().addReport("r1");
                project().addClassifyReport("c1");
            }
        });
        String[] names = { "a1", "t1", "m1", "r1", "c1" };
        // Each node is deleted through its popup and the Confirm dialog, and the test settles
        // before the next node so the tree is current.
        for (int i = 0; i < names.length; i++) {
            popup(names[i], "Delete");
            press(button(dialog("Confirm"), "Yes"));
            settle();
        }
        // only the category nodes are left in the tree
        Enumeration nodes = ((DefaultMutableTreeNode) app.getProjectTreeModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements())
            assertTrue(((DefaultMutableTreeNode) nodes.nextElement()).getAllowsChildren());
        assertEquals(0, project().getTrainSampleCount() + project().getTestSamples().size()
                + project().getModels().size() + project().getReports().size()
                + project().getClassifyReports().size());
        // The copied sample, the model and both reports are deleted along with their entries,
        // while the user's own t1 file is kept.
        assertFalse(copy.exists() || model.exists() || report.exists() || classified.exists());
        assertTrue(own.exists());
    }

    @Test
    public void cleaningInterimDataMakesTheNextTrainingBinAgain() throws Exception {
        addTrainSamples();
        train(button(toolBar(), "Train a Model"), "m1", "libsvm");
        File binned = new File(dir, "interim" + File.separator + "bn-class1.dat");
        assertTrue(binned.isFile());
        press(menuItem("Clean Interim Data"));
        press(button(dialog("Confirm"), "Yes"));
        settle();
        // The interim folder itself is kept but emptied.
        assertEquals(0, new File(dir, "interim").list().length);
        // -1 means no step is complete.
        assertEquals(-1, project().getLastCompletedStep());
        train(button(toolBar(), "Train a Model"), "m2", "libsvm");
        assertTrue(binned.isFile());
        // The next training runs again from binning, rewrites bn-class1.dat and completes steps 0
        // to 3.
        assertEquals(3, project().getLastCompletedStep());
    }

    // *** helpers

    /** A condition awaited on the test thread. */
    private abstract static class Done {
        /**
         * Evaluated on the test thread on each 50 ms round of await.
         */
        abstract boolean met();
    }

    private Project project() {
        return app.getProject();
    }

    /**
     * Writes a peak list of 12 peaks at 1000.3 to 1011.3 under the temporary folder: class 0 is
     * high in the first half, class 1 in the second, with a small spread varied by k.
     */
    private File peaks(String name, int classId, int k) throws IOException {
        // A name with a dot after its first character, such as m1.mod, keeps its extension; any
        // other name gets .txt.
        File file = new File(tmp.getRoot(), name.indexOf('.') > 0 ? name : name + ".txt");
        // Creates any folders the name holds, such as p/input/class0.
        file.getParentFile().mkdirs();
        PrintWriter out = new PrintWriter(new FileWriter(file));
        out.println("M/Z,Intensity");
        for (int i = 0; i < 12; i++)
            out.println((1000 + i) + ".3," + ((i < 6) == (classId == 0) ? 50 : 10) * (1 + 0.04 * ((k + i) % 3)));
        out.close();
        return file;
    }

    /** Three samples of each class, added in place. */
    private void addTrainSamples() throws Exception {
        // a1 to a3 are class 0 and b1 to b3 class 1, each with k of 1 to 3; a sample's name is the
        // first two letters of its file name.
        final File[] files = new File[6];
        for (int i = 0; i < 6; i++)
            files[i] = peaks((i < 3 ? "a" : "b") + (i % 3 + 1), i / 3, i % 3 + 1);
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                // Added on the Swing thread, like every other project change in these tests.
                for (int i = 0; i < 6; i++)
                    project().addTrainSample(new TrainSample(files[i].getName().substring(0, 2),
                            i / 3, files[i].getPath(), false));
            }
        });
    }

    private void addTest(final String path) throws Exception {
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                // The sample name is the first two letters of the file name, so t1.txt becomes t1.
                project().addTestSample(new TestSample(new File(path).getName().substring(0, 2), path, false));
            }
        });
    }

    /**
     * Set from the test thread; train and crossValidate use it to pick the trainer before their
     * dialog opens.
     */
    private void props(String name, String value) {
        project().getModelProperties().setProperty(name, value);
    }

    /** Opens the training dialog through the trigger (null if already opening) and trains. */
    private void train(AbstractButton trigger, final String model, String trainer) throws Exception {
        // The trainer is chosen through the model properties rather than through a field of the
        // dialog.
        props("trainer.name", trainer);
        if (trigger != null)
            press(trigger);
        JDialog d = dialog("Train a Model");
        // The text field that AppFixture.find returns takes the model name.
        setText((JTextField) AppFixture.find(d, JTextField.class), model);
        press(button(d, "Start"));
        // Done once the panel titled with the model name shows and no dialog remains open.
        await(new Done() {
            boolean met() {
                return app.getCurrentPanel() != null && model.equals(app.getCurrentPanel().getTitle());
            }
        });
        assertTrue(new File(dir, model + ".mod").isFile());
        assertEquals("[]", offSwingThread.toString());
    }

    private void crossValidate(AbstractButton trigger, final String report, String type) throws Exception {
        press(trigger);
        JDialog d = dialog("Run Cross-Validation");
        setText((JTextField) AppFixture.find(d, JTextField.class), report);
        // The report type is chosen by clicking the button whose text matches it; this runs before
        // Start is queued.
        clickNow(button(d, type));
        press(button(d, "Start"));
        await(new Done() {
            boolean met() {
                return app.getCurrentPanel() != null
                        && (report + " -  Cross-Validation Report").equals(app.getCurrentPanel().getTitle());
            }
        });
        assertTrue(new File(dir, report + ".rpx").isFile());
        assertEquals("[]", offSwingThread.toString());
    }

    /** Each of the six samples is tested the given number of times, and rightly. */
    private void assertTotals(int total) {
        // Rows follow the order the samples were added: a1 to a3, then b1 to b3.
        JTable table = (JTable) AppFixture.find(app.getCurrentPanel(), JTable.class);
        assertEquals(6, table.getRowCount());
        for (int r = 0; r < 6; r++) {
            assertEquals((r < 3 ? "a" : "b") + (r % 3 + 1), table.getValueAt(r, 1));
            assertEquals(String.valueOf(total), table.getValueAt(r, 2).toString());
            assertEquals(String.valueOf(total), table.getValueAt(r, 4).toString());
        }
    }

    private void assertClasses() {
        assertTrue(app.getCurrentPanel() instanceof ResultsPanel);
        JTable table = (JTable) AppFixture.find(app.getCurrentPanel(), JTable.class);
        assertEquals(2, table.getRowCount());
        // t1 was written with class 0 peaks and t2 with class 1 peaks, so they must come out as
        // Class1 and Class2.
        assertEquals("t1 Class1", table.getValueAt(0, 1) + " " + table.getValueAt(0, 3));
        assertEquals("t2 Class2", table.getValueAt(1, 1) + " " + table.getValueAt(1, 3));
    }

    /** Waits for a showing dialog with the given title. */
    private static JDialog dialog(String title) throws Exception {
        // Up to 600 rounds of 50 ms, about 30 seconds; only a showing dialog counts, so a hidden
        // or disposed one with the same title is skipped.
        for (int n = 0; n < 600; n++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (windows[i] instanceof JDialog && windows[i].isShowing()
                        && title.equals(((JDialog) windows[i]).getTitle()))
                    return (JDialog) windows[i];
            Thread.sleep(50);
        }
        fail("no dialog '" + title + "'; showing: " + showing());
        return null;
    }

    /** Waits until the condition holds and no dialog shows, then lets the Swing thread settle. */
    private static void await(Done done) throws Exception {
        // Both the condition and an empty dialog list are needed, so a job still showing an error
        // dialog is not taken as finished.
        for (int n = 0; n < 600; n++) {
            if (done.met() && showing().length() == 0) {
                AppFixture.onSwingThread(new Runnable() {
                    public void run() {
                    }
                });
                return;
            }
            Thread.sleep(50);
        }
        // Fails with the titles and labels of the dialogs still open.
        fail("still showing: " + showing());
    }

    /**
     * Waits only for every dialog to close, for example after a confirmation is answered.
     */
    private static void settle() throws Exception {
        await(new Done() { boolean met() { return true; } });
    }

    /**
     * Title and label text of each showing dialog; empty when none shows, which await depends on.
     */
    private static String showing() {
        StringBuffer text = new StringBuffer();
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof Dialog && windows[i].isShowing())
                text.append(((Dialog) windows[i]).getTitle()).append(": ").append(text((Container) windows[i]));
        return text.toString();
    }

    private static String text(Container c) {
        StringBuffer text = new StringBuffer();
        collectText(c, text);
        return text.toString();
    }

    /**
     * Gathers only JLabel text, walking nested containers depth first; HTML labels give their
     * markup unchanged.
     */
    private static void collectText(Container c, StringBuffer text) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            if (c.getComponent(i) instanceof JLabel)
                text.append(((JLabel) c.getComponent(i)).getText()).append(' ');
            if (c.getComponent(i) instanceof Container)
                collectText((Container) c.getComponent(i), text);
        }
    }

    /** Finds a button, menu item included, by its text or tool tip. */
    private static AbstractButton button(Container c, String label) {
        // A JMenu keeps its items in its popup, so its menu components are searched instead of its
        // children.
        Component[] all = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (int i = 0; i < all.length; i++) {
            // Matching the tool tip as well finds toolbar buttons that show no text.
            if (all[i] instanceof AbstractButton && (label.equals(((AbstractButton) all[i]).getText())
                    || label.equals(((AbstractButton) all[i]).getToolTipText())))
                return (AbstractButton) all[i];
            if (all[i] instanceof Container) {
                AbstractButton found = button((Container) all[i], label);
                if (found != null)
                    return found;
            }
        }
        // Only a search that starts at a window fails outright; a nested search returns null so
        // its caller can go on.
        if (c instanceof Window)
            fail("no button '" + label + "' in " + text(c));
        return null;
    }

    private JToolBar toolBar() {
        return (JToolBar) AppFixture.find(app.getContentPane(), JToolBar.class);
    }

    /**
     * Searches the second menu of the menu bar.
     */
    private AbstractButton menuItem(String label) {
        return button(app.getJMenuBar().getMenu(1), label);
    }

    /** Clicks later on the Swing thread, where it may open a modal dialog. */
    private static void press(final AbstractButton b) {
        // Checked before queuing, so a disabled action fails at once instead of through a later
        // timeout.
        assertTrue(b + " enabled", b.isEnabled());
        // invokeLater returns at once, leaving the test thread free to answer any modal dialog the
        // click opens.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * Used where the click opens no modal dialog and its effect is checked right after.
     */
    private static void clickNow(final AbstractButton b) throws Exception {
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * Sends one click at height 5 straight to the header through dispatchEvent, not through the
     * event queue.
     */
    private static void clickHeader(final JTable table, final int x) throws Exception {
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(),
                        MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
            }
        });
    }

    private static void setText(final JTextField field, final String text) throws Exception {
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    /** Answers a file chooser with the file and the copy check box when it has one. */
    private static void choose(String title, final File file, final boolean copy) throws Exception {
        JDialog d = dialog(title);
        // The check box is null when the chooser dialog has none, and is then left alone.
        final JFileChooser chooser = (JFileChooser) AppFixture.find(d, JFileChooser.class);
        final JCheckBox box = (JCheckBox) AppFixture.find(d, JCheckBox.class);
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                chooser.setCurrentDirectory(file.getParentFile());
                // A multi-selection chooser takes the file through setSelectedFiles.
                if (chooser.isMultiSelectionEnabled())
                    chooser.setSelectedFiles(new File[] { file });
                else
                    chooser.setSelectedFile(file);
                if (box != null)
                    box.setSelected(copy);
            }
        });
        // Approved through the button carrying the chooser's own approve text, queued because it
        // may open another dialog.
        press(button(d, chooser.getApproveButtonText()));
    }

    private TreePath path(String name) {
        // only the category nodes are left in the tree
        Enumeration nodes = ((DefaultMutableTreeNode) app.getProjectTreeModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            // Matches a node by the string form of its user object; the first match in depth-first
            // order wins.
            if (name.equals(String.valueOf(node.getUserObject())))
                return new TreePath(node.getPath());
        }
        fail("no tree node " + name);
        return null;
    }

    private Runnable mouseEvent(final String node, final int id, final int clicks) {
        return new Runnable() {
            public void run() {
                // scrollPathToVisible also expands the node's parents, without which getPathBounds
                // could return null.
                TreePath path = path(node);
                app.getProjectTree().scrollPathToVisible(path);
                Rectangle r = app.getProjectTree().getPathBounds(path);
                // A press is sent as a right-button popup trigger with button 3 down; any other id
                // is a plain left-button event with the given click count.
                boolean popup = id == MouseEvent.MOUSE_PRESSED;
                app.getProjectTree().dispatchEvent(new MouseEvent(app.getProjectTree(), id, 0,
                        popup ? InputEvent.BUTTON3_DOWN_MASK : 0, r.x + 2, r.y + 2, clicks, popup,
                        popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
            }
        };
    }

    private void mouse(String node, int id, int clicks) throws Exception {
        AppFixture.onSwingThread(mouseEvent(node, id, clicks));
    }

    /**
     * Queued, for a double click that opens a modal dialog the test thread must answer.
     */
    private void mouseLater(String node, int id, int clicks) {
        SwingUtilities.invokeLater(mouseEvent(node, id, clicks));
    }

    /** Right-clicks the tree node and chooses the item of its popup menu. */
    private void popup(String node, String item) throws Exception {
        mouse(node, MouseEvent.MOUSE_PRESSED, 1);
        // The popup opened by the press is the first element of the menu selection path.
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        JMenuItem chosen = (JMenuItem) button(menu, item);
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                // Clearing the selection closes the popup before its item is clicked.
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
        press(chosen);
    }
}
