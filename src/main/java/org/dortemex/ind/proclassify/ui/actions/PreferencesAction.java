/*
 * Shows a modal dialog where the user picks one of four look-and-feel names and stores the choice
 * in the window's settings. PreferencesAction holds the owning window, and each activation builds
 * a fresh PreferencesDialog. The dialog reads the current look-and-feel from the window's settings
 * to preselect the combo box. Pressing OK, or Enter since OK is the default button, reads the
 * selected name, closes the dialog and writes the name back through getSettings().setLookAndFeel.
 * Cancel or Escape only disposes the dialog and leaves the settings unchanged.
 */
package org.dortemex.ind.proclassify.ui.actions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.widgets.RowLayout;

/** 
 * An action that changes application settings 
 */
public class PreferencesAction extends AbstractAction {

  private ProClassify window;

  public PreferencesAction(ProClassify window) {
    this.window = window;
    
    putValue(AbstractAction.NAME, "Preferences...");
    putValue(AbstractAction.SMALL_ICON, new ImageIcon(getClass().getResource("/images/Blank16.gif")) );
    putValue(AbstractAction.SHORT_DESCRIPTION, "Preferences");
    putValue(AbstractAction.LONG_DESCRIPTION, "Preferences");
    putValue(Action.ACTION_COMMAND_KEY, "prefs-command");
  }

  /**
   * Opens the preferences dialog 
   */
  public void actionPerformed(ActionEvent e) {
    PreferencesDialog dlg = new PreferencesDialog(this);
    // The dialog is made modal in its constructor, so this call blocks until OK or Cancel disposes
    // it.
    dlg.setVisible(true);
  }


  static class PreferencesDialog extends JDialog implements ActionListener {

    JButton okButton, cancelButton;
    private JComboBox lookAndFeelBox;
    final PreferencesAction action;

    public PreferencesDialog(PreferencesAction action) {
      super(action.window);
      this.action = action;

      setTitle("Preferences");      
      // Create a content panel with BorderLayout for all dialog components
      JPanel contentPanel = new JPanel(new BorderLayout());
      contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 7, 3, 7));
      contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
      setContentPane(contentPanel);

      // --- Center panel ---

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      Insets labelInsets = new Insets(1, 1, 1, 1), separatorInsets = new Insets(1, 1, 1, 1);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      
      JPanel panel = new JPanel(gridbag);
      
      panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Look-and-feel"),
        BorderFactory.createEmptyBorder(0, 5, 5, 5)));

      // Look-and-feel row

      lookAndFeelBox = new JComboBox();
      lookAndFeelBox.addItem("System");
      lookAndFeelBox.addItem("Genesis");
      lookAndFeelBox.addItem("Metal");
      lookAndFeelBox.addItem("Motif");
      // If the stored name is not one of the four items, the selection does not change, so the
      // first item added, "System", stays selected.
      lookAndFeelBox.setSelectedItem(action.window.getSettings().getLookAndFeel());

      gbc.weightx = 0.2;
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.insets = labelInsets;
      panel.add(new JLabel("Use Look-and-feel:"), gbc);

      gbc.weightx = 0.3;
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.insets = separatorInsets;
      panel.add(lookAndFeelBox, gbc);

      contentPanel.add(panel, BorderLayout.CENTER);

      // --- South panel ---

      panel = new JPanel(new RowLayout());
      okButton = new JButton("OK");
      okButton.addActionListener(this);
      panel.add(okButton);
      getRootPane().setDefaultButton(okButton);
      // Cancel button
      AbstractAction cancelAction = new AbstractAction("Cancel") {
        public void actionPerformed(ActionEvent e) {
          PreferencesDialog.this.dispose();
        }
      };
      JButton cancelButton = new JButton(cancelAction);
      panel.add(cancelButton);
      getRootPane().getActionMap().put(cancelAction, cancelAction);
      // Escape is bound for any focused descendant of the root pane, so it cancels whichever
      // control has focus; the action object itself serves as the action-map key.
      getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelAction);
      panel.add(cancelButton);
      contentPanel.add(panel, BorderLayout.SOUTH);

      pack();
      // Center the dialog on the screen
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = getSize();
      // Centers the packed dialog: a 1920x1080 screen and a 300x120 dialog give the location (810,
      // 480). pack() must run first, or getSize() would still be zero.
      setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
      setModal(true);
      setResizable(false);
    }


    public void actionPerformed(ActionEvent e) {
      // Apply settings
      String lookAndFeel = (String) lookAndFeelBox.getSelectedItem();
      dispose();
      // This listener is registered on the OK button only, so the new value is stored only on OK.
      // The selection is read before dispose().
      action.window.getSettings().setLookAndFeel(lookAndFeel);
    }
  }
}
