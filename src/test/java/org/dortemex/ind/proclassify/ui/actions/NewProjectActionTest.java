/*
 * Creates projects through NewProjectAction with its two prompts overridden to return a fixed name
 * and the temp folder, so no input dialogs are needed. A good name makes a folder of that name
 * under the temp folder, becomes the tree root and the project directory, and the parent folder is
 * stored in the settings. The name "my project", with a space, is refused with a message, and the
 * temp folder stays empty with no project loaded.
 */
package org.dortemex.ind.proclassify.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

import org.dortemex.ind.proclassify.ui.AppFixture;
import org.dortemex.ind.proclassify.ui.DialogAnswer;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewProjectActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newProjectIsMadeInItsFolderAndShownInTheTree() throws Exception {
        final ProClassify app = AppFixture.start();
        final File parent = tmp.getRoot();
        try {
            newProject(app, "demo");
            DefaultMutableTreeNode root =
                    (DefaultMutableTreeNode) app.getProjectTree().getModel().getRoot();
            assertEquals("demo", root.getUserObject());
            assertTrue(new File(parent, "demo").isDirectory());
            assertEquals(new File(parent, "demo").getPath(), app.getProjectDirectory());
            // The settings keep the parent folder, not the new project folder.
            assertEquals(parent.getPath(), app.getSettings().getProjectDir());
        } finally {
            AppFixture.dispose(app);
        }
    }

    @Test
    public void anUnusableNameIsRefusedWithAMessageAndNothingIsMade() throws Exception {
        final ProClassify app = AppFixture.start();
        // Started before the action, since the refusal message blocks the Swing thread until OK is
        // pressed from another thread.
        DialogAnswer problem = DialogAnswer.start(new Object[] {"OK"});
        try {
            newProject(app, "my project");
            problem.join();
            assertTrue(problem.messages.get(0).toString().indexOf("name you entered is invalid") > 0);
            // Zero entries means no project folder or file was made before the refusal.
            assertEquals(0, tmp.getRoot().list().length);
            assertFalse(app.hasProjectLoaded());
        } finally {
            AppFixture.dispose(app);
        }
    }

    /** Runs the action with its two prompts answered by the name and the temp folder. */
    private void newProject(final ProClassify app, final String name) throws Exception {
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                // The anonymous subclass replaces only the prompts; the rest of actionPerformed
                // runs as it does in the application, here with a null event.
                new NewProjectAction(app) {
                    protected String askProjectName(String title) {
                        return name;
                    }

                    protected File askParentDirectory(String title) {
                        return tmp.getRoot();
                    }
                }.actionPerformed(null);
            }
        });
    }
}
