/*
 * Drives a ProgressDialog over a ProgressTask whose one step either ends at once or waits long,
 * and checks that the dialog ends disposed, with its bar full after a normal finish. The dialog
 * listens to the task's tracker, and the task starts before the dialog is shown, so progress can
 * arrive while it opens.
 */
package org.dortemex.ind.proclassify.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.dortemex.ind.proclassify.ui.AppFixture;
import org.dortemex.ind.proclassify.util.ProgressTracker;
import org.junit.Test;

public class ProgressDialogTest {

    /** Runs a task of one step under a dialog; returns once the dialog has closed. */
    private ProgressDialog run(final boolean cancel) throws Exception {
        final ProgressTracker tracker = new ProgressTracker();
        final ProgressTask task = new ProgressTask(tracker) {
            public Object compute() {
                tracker.startTask("Copying", 1.0);
                try {
                    // The 20 s wait outlasts the 15 s test timeout, so the cancel test passes only
                    // if cancelling closes the dialog before this step ends.
                    Thread.sleep(cancel ? 20000 : 10);
                } catch (InterruptedException e) {
                    return null;
                }
                tracker.taskCompleted();
                return Boolean.TRUE;
            }
        };
        // A one-element array lets the Swing-thread Runnable hand the dialog back to this method.
        final ProgressDialog[] dialog = new ProgressDialog[1];
        AppFixture.onSwingThread(new Runnable() {
            public void run() {
                dialog[0] = new ProgressDialog(null, "Copying samples", task, true);
                tracker.addProgressListener(dialog[0]);
                task.start();
                // Queued with invokeLater, the click runs as a later event, not before
                // setVisible(true) below.
                if (cancel)
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ((JButton) AppFixture.find(dialog[0].getContentPane(), JButton.class)).doClick();
                        }
                    });
                dialog[0].setVisible(true);
            }
        });
        // Not displayable means the dialog was disposed, not only hidden.
        assertFalse(dialog[0].isDisplayable());
        return dialog[0];
    }

    @Test(timeout = 15000)
    public void dialogShowsTheTaskAndClosesAtItsEnd() throws Exception {
        ProgressDialog dialog = run(false);
        // The only step, of weight 1.0, has completed, so the bar must read 100.
        assertEquals(100, ((JProgressBar) AppFixture.find(dialog.getContentPane(), JProgressBar.class)).getValue());
    }

    @Test(timeout = 15000)
    public void cancelClosesTheDialog() throws Exception {
        run(true);
    }
}
