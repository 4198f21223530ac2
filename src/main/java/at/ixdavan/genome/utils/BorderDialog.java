/*
 * Builds a dialog whose content pane holds a single panel with a BorderLayout, so callers can add
 * components to it by region.
 */
package at.ixdavan.genome.utils;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class BorderDialog extends JDialog {
  JPanel panel = new JPanel();
  BorderLayout layout = new BorderLayout();

  public BorderDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      initUI();
      pack();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public BorderDialog() {
    this(null, "", false);
  }

  void initUI() throws Exception {
    panel.setLayout(layout);
    this.getContentPane().add(panel);
  }
}
