/*
 * Each test starts the application through AppFixture with the preferences file deleted, then
 * drives it as a user does, clicking menu items on the Swing thread by their visible text.
 * DialogAnswer threads answer the modal dialogs that appear. refuseExit installs a security
 * manager that records the code passed to System.exit in the static status and throws
 * SecurityException instead of exiting. tearDown disposes the window, removes that manager and
 * deletes the preferences again, so no test sees settings saved by another.
 */
package org.dortemex.ind.proclassify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import at.ixdavan.genome.utils.JUProxy;

import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.TestSample;
import org.dortemex.ind.proclassify.evaluation.TrainSample;
import org.dortemex.ind.proclassify.ui.license.LicenseManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window and project jobs, driven through the main window's menus as a user does.
 */
public class MainWindowTest {

    /**
     * Gives each test its own project folders, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ProClassify app;

    private File prefs;

    /**
     * Static because the security manager made in the static refuseExit writes it; -1 means
     * System.exit has not been called since the last refuseExit.
     */
    private static int status;

    @Before
    public void setUp() throws Exception {
        JUProxy.createInstance();
        // The preferences file in the application data directory is where settings are saved
        // between starts.
        prefs = new File(ProClassify.getAppDataDirectory(), ".preferences");
        prefs.getParentFile().mkdirs(); // made by main's log file
        // Deleted before start, so the window begins with default settings and not with, say, the
        // Motif look and feel kept by another test.
        prefs.delete();
        app = AppFixture.start();
    }

    @After
    public void tearDown() throws Exception {
        AppFixture.dispose(app);
        // Removing the manager lets System.exit work again for code that runs after this test.
        System.setSecurityManager(null);
        prefs.delete();
    }

    @Test
    public void mainStopsAtTheLicenceCheckAndTheWindowOpensBehindIt() throws Exception {
        // The log is deleted first, so the text search below sees only this run's entries.
        File log = new File(ProClassify.getLogFile());
        log.delete();
        refuseExit();
        // Started before main, because the refusal dialog blocks until a thread other than the
        // test's presses OK.
        DialogAnswer refusal = DialogAnswer.start(new Object[] {"OK"});
        ProClassify.main(new String[0]);
        refusal.join();
        // The empty task waits until every Swing event queued before it has run, so main's queued
        // work is done before the asserts.
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
            }
        });
        // 1 is the code main passed to System.exit after the refusal, caught by refuseExit.
        assertEquals(1, status);
        assertTrue(new String(Files.readAllBytes(log.toPath())).indexOf("License check error") > 0);

        // The window checked here is the one setUp started, which main's refusal leaves showing.
        JMenuBar bar = app.getJMenuBar();
        assertEquals("File Project Help", bar.getMenu(0).getText() + " "
                + bar.getMenu(1).getText() + " " + bar.getMenu(2).getText());
        assertNotNull(AppFixture.find(app.getContentPane(), JToolBar.class));
        assertTrue(app.isShowing());
        assertFalse(app.hasProjectLoaded());
    }

    @Test
    public void saveWritesTheProjectFileAndIsOffUntilTheNextChange() throws Exception {
        File dir = newProject("demo");
        menu("File", "Save Project");
        assertTrue(new File(dir, "demo.mscp").isFile());
        // Saving clears the change state, so the save action stays off until the project changes
        // again.
        assertFalse(app.saveProjectAction.isEnabled());
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                app.getProject().addModel("m");
            }
        });
        assertTrue(app.saveProjectAction.isEnabled());
    }

    @Test
    public void openBringsBackASavedProjectAndRefusesAFileThatIsNone() throws Exception {
        newProject("one");
        // One item of each kind is added so that every node of the reopened tree can be checked
        // for exactly one child.
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                Project project = app.getProject();
                project.addTrainSample(new TrainSample("s", 1, "s.txt", true));
                project.addTestSample(new TestSample("t", "t.txt", true));
                project.addModel("m");
                project.addReport("r.xml");
                project.addClassifyReport("c.xml");
            }
        });
        menu("File", "Save Project");
        newProject("two");
        menu("File", "Save Project");
        // Both saved files are listed in the File menu, and a lower item index means nearer the
        // top, so the most recent save is listed first.
        assertTrue(position("two.mscp") < position("one.mscp"));

        // Clicking the recent-file entry reopens project one.
        menu("File", "one.mscp");
        ProjectTreeModel tree = app.getProjectTreeModel();
        assertEquals("one", tree.getRoot().toString());
        assertEquals(1, tree.getTrainingNode().getChildCount());
        assertEquals(1, tree.getTestNode().getChildCount());
        assertEquals(1, tree.getModelsNode().getChildCount());
        assertEquals(1, tree.getCrossValidationNode().getChildCount());
        assertEquals(1, tree.getClassificationNode().getChildCount());

        // newFile makes an empty x.mscp; the file chooser gets it, and OK closes the error that
        // follows.
        DialogAnswer answer = DialogAnswer.start(new Object[] {tmp.newFile("x.mscp"), "OK"});
        menu("File", "Open Project");
        answer.join();
        // The first kept message is the load error, and the window stays open after it.
        assertTrue(answer.messages.get(0).toString().startsWith("Project couldn't be loaded"));
        assertTrue(app.isShowing());
    }

    @Test
    public void renamingAClassRenamesItsAddAction() throws Exception {
        newProject("demo");
        // fill types the new class name before OK is pressed.
        DialogAnswer answer = new DialogAnswer(new Object[] {"OK"}) {
            protected void fill(JDialog dialog) {
                ((JTextField) AppFixture.find(dialog, JTextField.class)).setText("Healthy");
            }
        };
        answer.start();
        menu("Project", "Properties");
        answer.join();
        // The text of the first class's add action follows the class name just entered.
        assertEquals("Add Healthy Train Samples", app.addClass0Action.getValue(Action.NAME));
    }

    @Test
    public void theChosenLookAndFeelIsAppliedAndKeptAcrossARestart() throws Exception {
        DialogAnswer answer = new DialogAnswer(new Object[] {"OK"}) {
            protected void fill(JDialog dialog) {
                ((JComboBox) AppFixture.find(dialog, JComboBox.class)).setSelectedItem("Motif");
            }
        };
        answer.start();
        menu("File", "Preferences...");
        answer.join();
        // The look and feel is switched at once, and the menu bar's UI delegate is replaced too,
        // so its class name holds the look and feel's name.
        assertEquals("Motif", UIManager.getLookAndFeel().getID());
        assertTrue(app.getJMenuBar().getUI().getClass().getName().indexOf("Motif") > 0);
        // Exiting with status 0 also runs the exit path, which writes the settings.
        assertEquals(0, exit());

        AppFixture.dispose(app);
        // setUp deleted the preferences file, so the look and feel read at this new start can only
        // come from what this test stored.
        app = AppFixture.start();
        assertEquals("Motif", app.getSettings().getLookAndFeel());
    }

    @Test
    public void helpContentsShowsTheHelpSetsPage() throws Exception {
        menu("Help", "Help Contents");
        HelpBroker broker = app.getHelpBroker();
        // The help window is hidden again before the page is read; opening its stream fails if the
        // help set's page cannot be reached.
        assertTrue(broker.isDisplayed());
        URL page = broker.getCurrentURL();
        broker.setDisplayed(false);
        page.openStream().close();
    }

    @Test
    public void theWindowOpensWithoutTheHelpSet() throws Exception {
        AppFixture.dispose(app);
        // The help set is found through the class path and renamed so the next start cannot load
        // it; finally renames it back for the other tests.
        File helpSet = new File(getClass().getResource("/ProClassify.hs").toURI());
        File moved = new File(helpSet.getPath() + ".moved");
        assertTrue(helpSet.renameTo(moved));
        try {
            // Started before AppFixture.start, whose invokeAndWait does not return until the
            // missing help set message is answered.
            DialogAnswer answer = DialogAnswer.start(new Object[] {"OK"});
            app = AppFixture.start();
            answer.join();
            assertEquals("Help set ProClassify.hs not found", answer.messages.get(0));
            assertTrue(app.isShowing());
            // Help Contents then shows a dialog of its own, which is answered but not checked.
            answer = DialogAnswer.start(new Object[] {"OK"});
            menu("Help", "Help Contents");
            answer.join();
        } finally {
            assertTrue(moved.renameTo(helpSet));
        }
    }

    @Test
    public void aNodeAddedBesideTheSelectedRootIsSelectedAlone() throws Exception {
        newProject("demo");
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                JTree tree = app.getProjectTree();
                // Row 0 is the root; adding the training node to the selection leaves that node
                // alone selected, and the root is dropped.
                tree.setSelectionRow(0);
                tree.addSelectionPath(new TreePath(app.getProjectTreeModel().getTrainingNode().getPath()));
                assertEquals(1, tree.getSelectionCount());
                assertEquals(app.getProjectTreeModel().getTrainingNode(),
                        tree.getSelectionPath().getLastPathComponent());
            }
        });
    }

    @Test
    public void licenceSaysThatNoValidLicenceIsInstalled() throws Exception {
        DialogAnswer refusal = DialogAnswer.start(new Object[] {"OK"});
        try {
            // The empty temp folder holds no licence, so the check shows its refusal dialog and
            // throws.
            LicenseManager.getInstance().checkLicense(tmp.getRoot().getPath());
            fail();
        } catch (RuntimeException e) {
            // refused, as at every start
        }
        refusal.join();
        DialogAnswer answer = DialogAnswer.start(new Object[] {"OK"});
        menu("File", "License...");
        answer.join();
        // The License menu item reports on the licence state the check left behind.
        assertTrue(answer.messages.get(0).toString().indexOf("no valid license is installed") > 0);
    }

    @Test
    public void exitAsksAboutUnsavedChangesAndSavesTheSettings() throws Exception {
        refuseExit();
        newProject("demo");
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                app.getProject().addModel("m");
            }
        });
        // Closing the window with an unsaved change asks first; Cancel keeps the window showing,
        // and exactly one message is kept.
        DialogAnswer cancel = DialogAnswer.start(new Object[] {"Cancel"});
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));
            }
        });
        cancel.join();
        assertEquals(1, cancel.messages.size());
        assertTrue(app.isShowing());

        // No lets the exit go on without saving the project; the settings are still written to the
        // preferences file.
        DialogAnswer.start(new Object[] {"No"});
        assertEquals(0, exit());
        assertTrue(prefs.isFile());
    }

    private File newProject(final String name) throws Exception {
        final File dir = tmp.newFolder(name);
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                app.newProject(dir.getPath(), name);
            }
        });
        return dir;
    }

    /**
     * Clicks the menu item of the given text.
     */
    private void menu(final String menu, final String item) throws Exception {
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                // Items are clicked on the Swing thread; an unknown menu or item text fails there
                // with AssertionError.
                JMenu m = app.getJMenuBar().getMenu(menuIndex(menu));
                m.getItem(itemIndex(m, item)).doClick();
            }
        });
    }

    private int position(String item) {
        return itemIndex(app.getJMenuBar().getMenu(0), item);
    }

    private int menuIndex(String menu) {
        JMenuBar bar = app.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getText().equals(menu))
                return i;
        throw new AssertionError("No menu " + menu);
    }

    private static int itemIndex(JMenu menu, String item) {
        for (int i = 0; i < menu.getItemCount(); i++)
            if (menu.getItem(i) != null && menu.getItem(i).getText().equals(item))
                return i;
        throw new AssertionError("No menu item " + item);
    }

    /**
     * Clicks File > Exit with System.exit refused and returns the status it was called with.
     */
    private int exit() throws Exception {
        // The refused System.exit throws on the Swing thread, and onSwingThread rethrows that
        // SecurityException here, where it is caught.
        refuseExit();
        try {
            menu("File", "Exit");
        } catch (SecurityException e) {
            // the refused System.exit
        }
        return status;
    }

    private static void refuseExit() {
        status = -1;
        // checkPermission does nothing, so every other permission is allowed, including replacing
        // this manager in tearDown.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int code) {
                status = code;
                throw new SecurityException("exit " + code);
            }
        });
    }
}
