/*
 * Lets the user pick a trained model and a report name, then classifies the test samples selected
 * in the project tree and shows the result. actionPerformed stops when the project has no models;
 * otherwise it opens the modal ClassifyDialog. That dialog's Start button checks the name and
 * calls runClassification, which resets the main process, registers a progress dialog on its
 * progress and starts a ClassifyTask. The task collects file paths for the selected rows and
 * passes them to the main process. On a non-null result it uses invokeAndWait to add the report,
 * select its tree node and show a results panel.
 */
package org.dortemex.ind.proclassify.ui.actions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.core.ClassificationResult;
import org.dortemex.ind.proclassify.core.MSCRuntimeException;
import org.dortemex.ind.proclassify.core.MainProcess;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.ReportItem;
import org.dortemex.ind.proclassify.evaluation.TestSample;
import org.dortemex.ind.proclassify.ui.ClosablePanel;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.ResultsPanel;
import org.dortemex.ind.proclassify.ui.widgets.MessageDialog;
import org.dortemex.ind.proclassify.ui.widgets.ProgressDialog;
import org.dortemex.ind.proclassify.ui.widgets.ProgressTask;
import org.dortemex.ind.proclassify.ui.widgets.RowLayout;
import org.dortemex.ind.proclassify.ui.widgets.TreeUtils;
import org.dortemex.ind.proclassify.util.Strings;

public class ClassifyAction extends AbstractAction {
	/**
	 * Package-private so the nested dialog and task can reach the project, the project tree and
	 * the main process through it.
	 */
	ProClassify mainWindow;

	public ClassifyAction(ProClassify mainWindow) {
		this.mainWindow = mainWindow;

		putValue(Action.NAME, "Classify");
		// The leading slash makes getResource resolve the icon from the classpath root rather than
		// from this class's package.
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/images/StartClassify16.gif")));
		putValue(Action.SHORT_DESCRIPTION, "Classify Selected Samples");
		putValue(Action.LONG_DESCRIPTION, "Classify selected test samples");
		putValue(Action.ACTION_COMMAND_KEY, "classify-command");
	}

	public void actionPerformed(ActionEvent e) {
		// With zero models the dialog's model combo would be empty, so the user is told to train
		// first and no dialog opens.
		int modelCount = mainWindow.getProject().getModels().size();
		if (modelCount == 0) {
			JOptionPane.showMessageDialog(mainWindow,
					"You must first train a model before classifying a sample.", "Classify Sample", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The dialog sets itself modal in its constructor, so this call blocks until Start or
		// Close disposes it.
		new ClassifyDialog(this).setVisible(true);
	}

	/**
	 * Called from the dialog's Start handler after the name has been checked; the task and the
	 * progress dialog share the main process's progress object, so the dialog sees the task's
	 * updates.
	 */
	final void runClassification(String reportName, String modelName) {
		ClassifyTask task = new ClassifyTask(this, reportName, modelName);
		ProgressDialog progressDialog = new ProgressDialog(mainWindow, "Classifying Samples",
				task, false);
		MainProcess mainProcess = mainWindow.getMainProcess();
		// The reset comes before the listener is added and before the task starts, so the run
		// begins from a fresh process state.
		mainProcess.reset();
		mainProcess.getProgress().addProgressListener(progressDialog);
		task.start();
		progressDialog.setVisible(true);
	}

    /**
     * Modal, non-resizable form holding a report name field and a model combo, centred on the
     * screen.
     */
    static class ClassifyDialog extends JDialog
    {
        JTextField reportNameField;
        JComboBox modelCombo;

    	final ClassifyAction action;

        public ClassifyDialog(ClassifyAction action)
        {
            super(action.mainWindow);
            this.action = action;
            setTitle("Classify Samples");
            JPanel panel = new JPanel();
            setContentPane(panel);
            panel.setLayout(new BorderLayout(0, 10));
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
            JPanel line;
            JLabel label;

            line = new JPanel(new FlowLayout(FlowLayout.LEFT));
            
            // generate default report name and checking that it doesn't exits
            String defaultReportName = Strings.nextUniqueName("NewReport",
            		action.mainWindow.getProject().getClassifyReports());
            
            // The default comes from Strings.nextUniqueName over the existing classify reports, so
            // it starts out not clashing with any of them.
            reportNameField = new JTextField(defaultReportName, 25);
            reportNameField.setSelectionStart(0);
            // The whole default name is selected, so typing replaces it instead of appending to
            // it.
            reportNameField.setSelectionEnd(reportNameField.getText().length());
            label = new JLabel("Report Name:", SwingConstants.TRAILING);
            label.setLabelFor(reportNameField);
            line.add(label);
            line.add(reportNameField);
            panel.add(line, BorderLayout.NORTH);
            
            // building model selection panel
            line = new JPanel(new FlowLayout(FlowLayout.LEFT));
            line.setBorder(BorderFactory.createTitledBorder("Classification Settings"));
            List models = action.mainWindow.getProject().getModels();
            // The combo lists the project's model entries as they are; the Start handler casts the
            // selection to String, so these entries are expected to be model names.
            modelCombo = new JComboBox(models.toArray()); 
            label = new JLabel("Use Model:", SwingConstants.TRAILING);
            label.setLabelFor(modelCombo);
            line.add(label);
            line.add(modelCombo);
            panel.add(line, BorderLayout.CENTER);

            // Now the buttons.
            JPanel buttonpanel = new JPanel(new RowLayout(5, 5));
            JButton startButton = new JButton("Start");
            startButton.setIcon(new ImageIcon(getClass().getResource("/images/Start14.gif")));
            buttonpanel.add(startButton);
            startButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                	try {
                		String rptName = reportNameField.getText();
                		String modelName = (String)modelCombo.getSelectedItem();
                		
                		// check if there is no spaces and strange characters in the name
                		if (!Pattern.matches("[A-Za-z0-9_\\-\\.]{1,64}", rptName)) {
                			// Reached when the name does not fully match the pattern: 1 to 64
                			// characters from letters, digits, underscore, dash and dot. "Run_2.a"
                			// passes, "my report" fails on the space, and an empty name fails the
                			// length.
                			MessageDialog.showProblem(ClassifyDialog.this,
                					"The report name you entered is invalid. A valid " +
                					"name can contain only alphanumeric symbols, dot, " +
                					"underscore and dash and can be not longer that 64 symbols.");
                			reportNameField.requestFocus();
                			return;
                		}

                		// test the report name
                		if (action.mainWindow.getProject().containsClassifyReport(rptName)) {
                			// A name already used by a classify report is refused; focus returns
                			// to the field and the dialog stays open for another try.
                			MessageDialog.showProblem(ClassifyDialog.this,
                					new StringBuffer("Report '").append(rptName)
                					.append("' already exists. ").append("Please, choose another name.")
                					.toString());
                			reportNameField.requestFocus();
                			return;
                		}
                		
                        // Disposing first removes the modal dialog before the progress dialog
                        // appears.
                        ClassifyDialog.this.dispose();
                		action.runClassification(rptName, modelName);
                	} catch (MSCRuntimeException ex) {
                		// Only MSCRuntimeException is caught here; other runtime exceptions from
                		// validation or the start of the run leave this handler.
                		Logger.getLogger(this.getClass().getName()).error("Classify error", ex);
                		MessageDialog.showError(ClassifyDialog.this, ex.getMessage());
                	}
                }
            });

            // The same action object serves the Close button and the Escape binding below.
            AbstractAction closeAction = new AbstractAction("Close")
            {
                public void actionPerformed(ActionEvent event)
                {
                    ClassifyDialog.this.dispose();
                }
            };

            JButton closeButton = new JButton(closeAction);
            buttonpanel.add(closeButton);

            // Allow the user to close the dialog by pressing Escape.
            JRootPane root = getRootPane();
            ActionMap actionmap = root.getActionMap();
            // The action object itself is the ActionMap key that the InputMap entry refers to.
            actionmap.put(closeAction, closeAction);
            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT on the root pane makes Escape work whichever
            // child holds focus.
            InputMap inputmap = root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), closeAction);

            panel.add(buttonpanel, BorderLayout.SOUTH);

            // pack() must come before getSize() so that the centring uses the packed size; a
            // 400x200 dialog on a 1920x1080 screen lands at (760, 440).
            pack();
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlgSize = getSize();
            setLocation((screen.width - dlgSize.width) / 2, (screen.height - dlgSize.height) / 2);
            setModal(true);
            setResizable(false);
        }
    }

	/**
	 * Runs the classification through the main process; compute returns Boolean.TRUE once the run
	 * finishes without a Throwable, and null after an error.
	 */
	private static class ClassifyTask extends ProgressTask {
    	final ClassifyAction action;
    	private String modelName;
		private String reportName;

        public ClassifyTask(ClassifyAction action, String reportName, String modelName) {
			// The progress and the main process given to the superclass are the same ones
			// runClassification reset and attached the progress dialog to.
			super(action.mainWindow.getMainProcess().getProgress(), action.mainWindow.getMainProcess());
			this.action = action;
            this.modelName = modelName;
            this.reportName = reportName;
		}
        
		public Object compute() {
            ClassificationResult result = null;
            final Project project = action.mainWindow.getProject();

            try {
                JTree tree = action.mainWindow.getProjectTree();

                // getting test sample list
				int[] indexes = tree.getSelectionRows();
                // Each selected row is expected to hold a TestSample as its node's user object;
                // any other row makes the cast throw, which the catch below reports.
                ArrayList selectedTestSamples = new ArrayList(indexes.length);
                for (int i = 0; i < indexes.length; i++) {
                	TreePath treePath = tree.getPathForRow(indexes[i]);
                	DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
                	TestSample sample = (TestSample)treeNode.getUserObject();
                	// The sample is turned into its file path through the project, and only these
                	// paths go to the classifier.
                	String testSampleFile = project.getItemPath(sample);
                    selectedTestSamples.add(testSampleFile);
                }

    			// A null result leaves the project and tree unchanged, but compute still returns
    			// TRUE.
    			result = action.mainWindow.getMainProcess().classifySamples(reportName, modelName, selectedTestSamples);

                if (result != null) {
                	// A final copy is needed because the anonymous Runnable reads it.
                	final ClassificationResult report = result;
                	// The project, its tree and the panels change on the event dispatch thread.
                	SwingUtilities.invokeAndWait(new Runnable() {
                		public void run() {
		                	// adding report to project
		                	project.addClassifyReport(reportName);
                	
		                	// selecting the new report node in the project tree
		                    DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) action.mainWindow.getProjectTreeModel().getRoot();
		        			// The new report node is taken to be the root's last leaf, so this
		        			// relies on the tree model placing the just-added classify report
		        			// last.
		        			DefaultMutableTreeNode nodeToFind = rootNode.getLastLeaf();
		    				JTree projectTree = action.mainWindow.getProjectTree();
		    				TreeUtils.selectNode(projectTree, nodeToFind);
    				
		                    // The selected leaf's user object is cast to ReportItem and passed to
		                    // the results panel together with the classification result.
		                    ReportItem statistics = (ReportItem)nodeToFind.getUserObject();
                    
		        			ResultsPanel panel = ClosablePanel.createClassificationPanel(action.mainWindow);
		        			panel.showResult(report, statistics);
		                    action.mainWindow.showPanel(panel);
                		}
                	});
                }
            }
            catch (Throwable e)  {
                // This catches any Throwable, including the InvocationTargetException that
                // invokeAndWait uses to wrap failures from run(). The error is shown and logged,
                // and null is returned as the task's result.
                MessageDialog.showError(action.mainWindow, e);
                Logger.getLogger(this.getClass().getName()).error("Exception: ", e);
            	return null;
            }
            
            return Boolean.TRUE;
		}
	}
}
