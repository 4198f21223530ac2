package at.ixdavan.genome.utils;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog whose Enter and Escape keys, pressed anywhere in it, call performEnterAction and
 * performEscapeAction. A component that binds the key itself (e.g. a table) gets it first.
 */
public abstract class BaseDialog extends JDialog {

  public BaseDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    InputMap keys = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "performEnterAction");
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "performEscapeAction");
    getRootPane().getActionMap().put("performEnterAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        performEnterAction(currentKeyEvent());
      }
    });
    getRootPane().getActionMap().put("performEscapeAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        performEscapeAction(currentKeyEvent());
      }
    });
  }

  /**
   * The key event being dispatched, or null when the action was not started by a key.
   */
  private static KeyEvent currentKeyEvent() {
    AWTEvent event = EventQueue.getCurrentEvent();
    return (event instanceof KeyEvent) ? (KeyEvent) event : null;
  }

  /** Called when Enter is pressed in the dialog. */
  public abstract void performEnterAction(KeyEvent e);

  /** Called when Escape is pressed in the dialog. */
  public abstract void performEscapeAction(KeyEvent e);
}
