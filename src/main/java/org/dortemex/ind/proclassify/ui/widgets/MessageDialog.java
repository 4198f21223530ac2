/*
 * Shows titled modal message boxes from any thread. Each static helper builds a dialog directly
 * when already on the event dispatch thread; otherwise it queues the same work there and returns
 * at once. Long string messages are wrapped by the option pane UI at 64 characters.
 */
package org.dortemex.ind.proclassify.ui.widgets;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class MessageDialog extends JOptionPane {

    public MessageDialog(Object message, int messageType) {
        super(message, messageType);
    }

    public MessageDialog(Object message, int messageType, int optionType) {
        super(message, messageType, optionType);
    }

    public void setVisible(boolean value) {
        super.setVisible(value);
    }

    /**
     * JOptionPane returns Integer.MAX_VALUE here, meaning no wrapping; the look and feel breaks
     * longer string messages at this count.
     */
    public int getMaxCharactersPerLineCount() {
        return 64;
    }

    /**
     * The dialog is modal, so on the event thread setVisible(true) blocks the caller until the
     * user closes it.
     */
    private static void showDialog(Component parent, Object message, String subject, int type) {
        MessageDialog md = new MessageDialog(message, type);
        JDialog dlg = md.createDialog(parent, subject);
        dlg.setVisible(true);
    }

    public static void showError(final Component parent, final Object message) {
        if (EventQueue.isDispatchThread()) {
            showDialog(parent, message, "Error", ERROR_MESSAGE);
        } else {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showDialog(parent, message, "Error", ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * Same as showError apart from the title; it also uses the error icon.
     */
    public static void showProblem(final Component parent, final Object message) {
        if (EventQueue.isDispatchThread()) {
            showDialog(parent, message, "Problem", ERROR_MESSAGE);
        } else {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showDialog(parent, message, "Problem", ERROR_MESSAGE);
                }
            });
        }

    }

    public static void showInfo(final Component parent, final Object message) {
        if (EventQueue.isDispatchThread()) {
            showDialog(parent, message, "Info", INFORMATION_MESSAGE);
        } else {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showDialog(parent, message, "Info", INFORMATION_MESSAGE);
                }
            });
        }
    }

}
