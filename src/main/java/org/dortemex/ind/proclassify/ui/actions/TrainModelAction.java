/*
 * Trains a new classification model from the project's samples of both classes and shows it in the
 * project. TrainModelAction first checks that each class has samples, then opens TrainModelDialog
 * for a unique model name and the dimension and training settings on tabbed panels. On Start the
 * dialog validates the name, saves every settings panel, closes and calls startTraining.
 * startTraining resets the main process, attaches a ProgressDialog to its progress and starts a
 * TrainingTask. The task trains through MainProcess and, when a model comes back, adds it to the
 * project, selects its tree node and opens its info panel on the event dispatch thread.
 */
package org.dortemex.ind.proclassify.ui.actions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.core.Constants;
import org.dortemex.ind.proclassify.core.MSCRuntimeException;
import org.dortemex.ind.proclassify.core.MainProcess;
import org.dortemex.ind.proclassify.evaluation.ModelItem;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.model.ModelPropertyDef;
import org.dortemex.ind.proclassify.model.TrainedModel;
import org.dortemex.ind.proclassify.ui.ClosablePanel;
import org.dortemex.ind.proclassify.ui.ModelInfoPanel;
import org.dortemex.ind.proclassify.ui.ModelTrainingPanel;
import org.dortemex.ind.proclassify.ui.PanelFactory;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.SettingsPanel;
import org.dortemex.ind.proclassify.ui.widgets.MessageDialog;
import org.dortemex.ind.proclassify.ui.widgets.ProgressDialog;
import org.dortemex.ind.proclassify.ui.widgets.ProgressTask;
import org.dortemex.ind.proclassify.ui.widgets.RowLayout;
import org.dortemex.ind.proclassify.ui.widgets.TreeUtils;
import org.dortemex.ind.proclassify.util.Strings;

/**
 * Trains a new model. If samples of both classes are present, presents a dialog for the model name
 * and training settings.
 */
public class TrainModelAction extends AbstractAction {

  ProClassify window;

  public TrainModelAction(ProClassify window) {
    this.window = window;

    putValue(AbstractAction.NAME, "Train a Model");
    putValue(AbstractAction.SMALL_ICON, new ImageIcon(getClass().getResource("/images/TrainModel16-2.gif")));
    putValue(AbstractAction.SHORT_DESCRIPTION, "Train a Model");
    putValue(AbstractAction.LONG_DESCRIPTION, "Train model");
    putValue(Action.ACTION_COMMAND_KEY, "train-command");
  }

  public void actionPerformed(ActionEvent e) {
    Project project = window.getProject();
    // Training needs at least one sample in each class. If either count is zero, the user gets a
    // message naming both classes and the menu items to use, and no dialog opens.
    if( project.countSamplesByClass(0) == 0 || project.countSamplesByClass(1) == 0 ) {
      StringBuffer message = new StringBuffer();
      message.append("Both " ).append(project.getSampleClassName(0)).append(" and ");
      message.append(project.getSampleClassName(1)).append(" samples must be provided to proceed.\n");
      // Strings.capitalize is applied only to the names inside the menu-item hint, not to those in
      // the first sentence.
      message.append("Use '").append("Add ").append(Strings.capitalize(project.getSampleClassName(0)));
      message.append("/").append(Strings.capitalize(project.getSampleClassName(1)));
      message.append(" Train Samples' to add them to the project");
      MessageDialog.showProblem(window, message.toString());
    }
    else {
      TrainModelDialog dlg = new TrainModelDialog(this);
      dlg.setVisible(true);
    }
  }


  /** Starts model training process and shows a progress dialog.  */
  final void startTraining(String modelName) {
    MainProcess process = window.getMainProcess();
    TrainingTask task = new TrainingTask(this, modelName);
    ProgressDialog progressDlg = new ProgressDialog(window, "Training a Model", task, true);
    // The process is reset and the progress dialog registered as a listener before task.start(),
    // so the dialog is already listening when the task begins reporting progress.
    process.reset();
    process.getProgress().addProgressListener(progressDlg);
    task.start();
    progressDlg.setVisible(true);
  }

  /** Dialog with model name and settings */
  static class TrainModelDialog extends JDialog {

    JTextField modelNameField;
    final TrainModelAction action;

    public TrainModelDialog(TrainModelAction action) {
      super(action.window);
      this.action = action;
      setTitle("Train a Model");
      JPanel contentPanel = new JPanel();
      setContentPane(contentPanel);
      contentPanel.setLayout(new BorderLayout(0, 10));
      contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
      JPanel panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.LEFT));
      // The suggested name starts from "NewModel" and is made unique against the project's
      // existing models. It is then fully selected so that typing replaces it.
      String modelName = Strings.nextUniqueName("NewModel", action.window.getProject().getModels());
      modelNameField = new JTextField(modelName, 25);
      modelNameField.setSelectionStart(0);
      modelNameField.setSelectionEnd(modelNameField.getText().length());
      JLabel label = new JLabel("Model Name:", SwingConstants.TRAILING);
      label.setLabelFor(modelNameField);
      panel.add(label);
      panel.add(modelNameField);
      contentPanel.add(panel, BorderLayout.NORTH);

      // Each panel edits part of the settings and saves independently when Start is pressed; the
      // array order is both the tab order and the save order.
      final SettingsPanel[] settingsPanels = new SettingsPanel[] {
          PanelFactory.createDimensionPanel(action.window),
          PanelFactory.createModelTrainingPanel(action.window, ModelTrainingPanel.MODE_TRAINING) };
      JTabbedPane tabbedPane = new JTabbedPane();
      contentPanel.add(tabbedPane, BorderLayout.CENTER);
      for( int i = 0; i < settingsPanels.length; i++ ) {
        tabbedPane.add(settingsPanels[i].getPanelTitle(), settingsPanels[i]);
      }
      
      JPanel buttonPanel = new JPanel(new RowLayout(5,5));
      JButton startButton = new JButton("Start");
      startButton.setIcon(new ImageIcon(getClass().getResource("/images/Start14.gif")));

      buttonPanel.add(startButton);

      startButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {

          String modelName = modelNameField.getText();

          // Check if model name is valid and unique in a project

          if( !Pattern.matches("[A-Za-z0-9_\\-\\.]{1,64}", modelName) ) {
            MessageDialog.showProblem(TrainModelDialog.this, "The model name you entered is invalid. A valid name can " +
                "contain only alphanumeric symbols, dot, underscore and dash and can be not longer that 64 symbols.");
            modelNameField.requestFocus();
            return;
          }

          // The uniqueness check runs after the format check, so the existing-model message is
          // only ever shown for a well-formed name.
          if( action.window.getProject().containsModel(modelName) ) {
            MessageDialog.showProblem(TrainModelDialog.this, new StringBuffer("Model '").append(modelName).
                append("' already exists. ").append("Please, choose another name.").toString());
            modelNameField.requestFocus();
            return;
          }

          try {
            // Panels are saved in order. If one throws PropertyValidationException, its message is
            // shown and the dialog stays open, while the panels before it have already saved their
            // values.
            for( int i = 0; i < settingsPanels.length; i++ )
              settingsPanels[i].saveSettings();
          }
          catch (ModelPropertyDef.PropertyValidationException ex) {
            MessageDialog.showError(TrainModelDialog.this, ex.getMessage());
            return;
          }

          // The dialog is disposed before training starts, so a failure thrown by startTraining is
          // reported after the dialog has closed.
          TrainModelDialog.this.dispose();
          try {
            action.startTraining(modelName);
          }
          catch( MSCRuntimeException ex ) {
            Logger.getLogger(getClass().getName()).error("Model training error", ex);
            MessageDialog.showError(TrainModelDialog.this, ex.getMessage());
          }
        }
      });

      AbstractAction cancelAction = new AbstractAction("Close") {
        public void actionPerformed(ActionEvent e) {
          TrainModelDialog.this.dispose();
        }
      };
      JButton cancelButton = new JButton(cancelAction);
      buttonPanel.add(cancelButton);
      getRootPane().getActionMap().put(cancelAction, cancelAction);
      // Escape runs the Close action from any focused child. No default button is set on this
      // dialog.
      getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelAction);
      contentPanel.add(buttonPanel, BorderLayout.SOUTH);

      pack();
      // Center the dialog on the screen
      Dimension size = getSize();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation( (screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
      // Being modal, the dialog makes setVisible(true) in actionPerformed return only after Start
      // or Close disposes it.
      setModal(true);
    }
  }

  /** Task that trains a model and shows it in the project */
  private static class TrainingTask extends ProgressTask {

    private String modelName;
    final TrainModelAction action;
    public TrainingTask(TrainModelAction action, String modelName) {
      // The task is bound to the main process and its progress object, the same progress that
      // startTraining registers the progress dialog with.
      super(action.window.getMainProcess().getProgress(), action.window.getMainProcess());
      this.action = action;
      this.modelName = modelName;
    }

    public Object compute() {
      final Project project = action.window.getProject();
      try {
        int lastStep = project.getLastCompletedStep();
        // The model is trained as the step after the project's last completed one, using the
        // sample paths of class 0 and class 1 and the project's current model properties.
        int step = Constants.nextStep(lastStep);
        final TrainedModel model = action.window.getMainProcess().trainModel(modelName, step, project.getSamplePathsByClass(0), 
            project.getSamplePathsByClass(1), project.getModelProperties());
        // A null model is not treated as an error: nothing is added to the project, yet compute
        // still returns Boolean.TRUE.
        if( model != null ) {
          // The project, its tree and the panels change on the event dispatch thread.
          SwingUtilities.invokeAndWait(new Runnable() {
            // invokeAndWait keeps compute from returning until this block has run, so the task
            // finishes only after the model appears in the tree and its panel is shown.
            public void run() {
              project.addModel(modelName);
              // The new model's node is taken as the last leaf of the models node, so this depends on
              // addModel having appended it there. The cast below assumes that leaf holds a ModelItem.
              DefaultMutableTreeNode childNode = action.window.getProjectTreeModel().getModelsNode().getLastLeaf();
              TreeUtils.selectNode(action.window.getProjectTree(), childNode);
              ModelItem modelItem = (ModelItem) childNode.getUserObject();
              ModelInfoPanel modelPanel = ClosablePanel.createModelSettingsPanel(action.window);
              modelPanel.showModel(modelItem, model);
              action.window.showPanel(modelPanel);
            }
          });
        }
      }
      catch (Throwable x) {
        // Any exception or error from training or from the UI update is shown to the user and
        // logged, and compute returns null instead of Boolean.TRUE.
        MessageDialog.showError(action.window, x);
        Logger.getLogger(getClass().getName()).error("Exception: ", x);
        return null;
      }
      return Boolean.TRUE;
    }

  }

}
