/*
 * Lets the user rename the project's two sample classes in a modal dialog. ProjectPropertiesAction
 * holds the window and builds a new ProjectPropertiesDialog on each activation. The dialog reads
 * names 0 and 1 from the window's current Project into two text fields that sit side by side in
 * one grid row. On OK, both names are checked against a pattern of letters, digits, underscores,
 * dots, hyphens and spaces, and the first invalid field gets a message and focus while the dialog
 * stays open. Only when both pass are they written back with setSampleClassName and the dialog
 * closed; Cancel or Escape discards edits.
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
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.widgets.MessageDialog;
import org.dortemex.ind.proclassify.ui.widgets.RowLayout;

/** 
 * An action that changes properties of a project. 
 */
public class ProjectPropertiesAction extends AbstractAction {
  
  private ProClassify window;

  public ProjectPropertiesAction(ProClassify window) {
    this.window = window;

    putValue(AbstractAction.NAME, "Properties");
    putValue(AbstractAction.SMALL_ICON, new ImageIcon(getClass().getResource("/images/Blank16.gif")) );
    putValue(AbstractAction.SHORT_DESCRIPTION, "Project Properties");
    putValue(AbstractAction.LONG_DESCRIPTION, "Project properties");
    putValue(Action.ACTION_COMMAND_KEY, "prj-prop-command");
  }

  /**
   * Opens the project properties dialog 
   */
  public void actionPerformed(ActionEvent e) {
    ProjectPropertiesDialog dlg = new ProjectPropertiesDialog(this);
    dlg.setVisible(true);
  }


  static class ProjectPropertiesDialog extends JDialog implements ActionListener {

    JTextField class1Field, class2Field;
    JButton okButton, cancelButton;
    final ProjectPropertiesAction action;

    public ProjectPropertiesDialog(ProjectPropertiesAction action) {
      super(action.window);
      this.action = action;

      setTitle("Project Properties");
      // The project is fetched once here to fill the fields; the OK handler fetches it again from
      // the window when saving.
      Project project = action.window.getProject();

      // Create a content panel with BorderLayout for all dialog components
      JPanel contentPanel = new JPanel(new BorderLayout());
      contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 7, 3, 7));
      contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
      setContentPane(contentPanel);

      // --- Center panel ---

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      Insets labelInsets = new Insets(1, 10, 1, 1), separatorInsets = new Insets(1, 1, 1, 1);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      
      JPanel panel = new JPanel(gridbag);
      
      panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Sample Class Names"),
        BorderFactory.createEmptyBorder(0, 5, 5, 5)));

      // Class 0 name row
      
      class1Field = new JTextField(project.getSampleClassName(0), 20);
      JLabel icon = new JLabel(new ImageIcon(getClass().getResource("/images/Class0-16.gif")));
      JLabel nameLabel = new JLabel("Class1:");
      nameLabel.setLabelFor(class1Field);
      class1Field.setSelectionStart(0);
      // Selects the whole initial name so that typing replaces it rather than appending to it.
      class1Field.setSelectionEnd(class1Field.getText().length());
      
      gbc.weightx = 0.2;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.insets = separatorInsets;
      panel.add(icon, gbc);

      gbc.weightx = 0.2;
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.insets = separatorInsets;
      panel.add(nameLabel, gbc);

      gbc.weightx = 0.3;
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.insets = separatorInsets;
      panel.add(class1Field, gbc);

      // Class 1 name row

      class2Field = new JTextField(project.getSampleClassName(1), 20);

      JLabel icon2 = new JLabel(new ImageIcon(getClass().getResource("/images/Class1-16.gif")));
      JLabel nameLabel2 = new JLabel("Class2:");
      nameLabel2.setLabelFor(class2Field);
      class2Field.setSelectionStart(0);
      class2Field.setSelectionEnd(class2Field.getText().length());

      gbc.weightx = 0.2;
      // The second class's cells continue the same row at columns 3 to 5. labelInsets gives its
      // icon a 10-pixel left gap that separates it from the first class's field.
      gbc.gridx = 3;
      gbc.gridy = 0;
      gbc.insets = labelInsets;
      panel.add(icon2, gbc);

      gbc.weightx = 0.2;
      gbc.gridx = 4;
      gbc.gridy = 0;
      gbc.insets = separatorInsets;
      panel.add(nameLabel2, gbc);

      gbc.weightx = 0.3;
      gbc.gridx = 5;
      gbc.gridy = 0;
      gbc.insets = separatorInsets;
      panel.add(class2Field, gbc);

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
          ProjectPropertiesDialog.this.dispose();
        }
      };
      JButton cancelButton = new JButton(cancelAction);
      panel.add(cancelButton);
      getRootPane().getActionMap().put(cancelAction, cancelAction);
      // Escape triggers cancelAction from whichever child has focus and disposes the dialog
      // without saving.
      getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelAction);
      panel.add(cancelButton);
      contentPanel.add(panel, BorderLayout.SOUTH);

      pack();
      // Center the dialog on the screen
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = getSize();
      // Centers the packed dialog; for example, a 1280x800 screen and a 500x110 dialog give the
      // location (390, 345).
      setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
      setModal(true);
      setResizable(false);
    }

    // Disallow special symbols that couldn't be a part of the class name
    private boolean isValidClassName(String className) {
      // Requires at least one character, each a Unicode letter, an ASCII digit, underscore,
      // hyphen, dot or space: "Class A-1" passes, while an empty string or "A/B" fails.
      if( Pattern.matches( "[\\p{L}0-9_\\-\\. ]+", className) )
        return true;
      return false;
    }

    public void actionPerformed(ActionEvent e) {
      // Check if OK button was pressed
      if( e.getSource() == okButton ) {

        String class1Name = class1Field.getText();
        String class2Name = class2Field.getText();
        JTextField nameField = null;

        // Check each project class name
        if( !isValidClassName(class1Name) )
          nameField = class1Field;
        else if( !isValidClassName(class2Name) )
          nameField = class2Field;

        if( nameField != null ) {
          MessageDialog.showProblem(this, "The class name you entered is invalid. Only letters, numbers, underlines, " +
                  "dots, hyphens and spaces are allowed." );
          nameField.requestFocus();
        }
        else {
          // If both class names are correct, update project class names
          Project project = action.window.getProject();
          // Both names are set only after both passed validation, so the project never ends up
          // with one new name and one rejected name.
          project.setSampleClassName(0, class1Name);
          project.setSampleClassName(1, class2Name);
          dispose();
        }
      }
    }
  }
}
