/*
 * Runs as a daemon thread beside a test, taking one answer per dialog in order. For each answer it
 * waits for any showing JDialog, answers it on the Swing thread, then waits until that dialog is
 * gone before looking for the next one. A File is set and approved in the dialog's file chooser.
 * Any other answer is cast to String, and the button with exactly that text is clicked after the
 * option pane's message, if there is a pane, is added to messages. Tests start it before the
 * action that opens the dialogs, join it afterwards and then read messages.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers, from its own thread, the modal dialogs that a test's action opens, one after another:
 * a File is chosen in a file chooser, a String presses the button of that text. The message of
 * each option pane answered is kept.
 */
public class DialogAnswer extends Thread {

    /**
     * One entry per expected dialog, used in array order; its length is how many dialogs this
     * thread answers before it ends.
     */
    private Object[] answers;

    /**
     * Filled on the Swing thread and read by the test only after join; a dialog without a
     * JOptionPane adds nothing, so indexes count only option panes.
     */
    public List messages = new ArrayList();

    public DialogAnswer(Object[] answers) {
        this.answers = answers;
        // A daemon thread still waiting for a dialog does not keep the JVM running.
        setDaemon(true);
    }

    public static DialogAnswer start(Object[] answers) {
        DialogAnswer answer = new DialogAnswer(answers);
        answer.start();
        return answer;
    }

    /**
     * Called on the Swing thread before the dialog is answered, to fill in its fields.
     */
    protected void fill(JDialog dialog) {
    }

    public void run() {
        try {
            for (int i = 0; i < answers.length; i++) {
                // Blocks this thread, not the Swing thread, so the modal dialog can show and be
                // found.
                final JDialog dialog = waitForDialog();
                final Object answer = answers[i];
                // Components are touched only on the Swing thread; invokeAndWait also makes the
                // answer finish before the closing check below.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        answer(dialog, answer);
                    }
                });
                // Without this wait the next search could find the same dialog still showing and
                // answer it a second time.
                while (dialog.isShowing())
                    sleep(50);
            }
        } catch (Exception e) {
            // Failures are printed and the thread ends, so a test sees them only through its own
            // asserts or a short messages list.
            e.printStackTrace();
        }
    }

    private JDialog waitForDialog() throws InterruptedException {
        // 300 polls 50 ms apart give a dialog about 15 seconds to appear.
        for (int t = 0; t < 300; t++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (windows[i] instanceof JDialog && windows[i].isShowing())
                    return (JDialog) windows[i];
            sleep(50);
        }
        throw new IllegalStateException("No dialog showed up");
    }

    private void answer(JDialog dialog, Object answer) {
        fill(dialog);
        if (answer instanceof File) {
            JFileChooser chooser = (JFileChooser) AppFixture.find(dialog, JFileChooser.class);
            chooser.setSelectedFile((File) answer);
            chooser.approveSelection();
            return;
        }
        // Dialogs built without an option pane give null here, and no message is kept for them.
        JOptionPane pane = (JOptionPane) AppFixture.find(dialog, JOptionPane.class);
        if (pane != null)
            messages.add(pane.getMessage());
        button(dialog, (String) answer).doClick();
    }

    /**
     * Depth-first search like AppFixture.find, but matched by exact button text; null when no
     * button has that text.
     */
    private static AbstractButton button(Container parent, String text) {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton
                    && text.equals(((AbstractButton) children[i]).getText()))
                return (AbstractButton) children[i];
            if (children[i] instanceof Container) {
                AbstractButton found = button((Container) children[i], text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
