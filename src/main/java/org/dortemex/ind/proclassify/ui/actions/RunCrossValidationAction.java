/*
 * Runs a cross-validation test on the project's two training classes. Firing the action checks
 * that both classes have samples, then opens a modal dialog where the user names the report and
 * edits the dimension, model training and cross-validation settings. Start validates the name,
 * saves each settings panel and calls startCrossValidation. That method resets the main process,
 * ties a progress dialog to its tracker and starts a background worker. The worker reads the
 * cross-validation properties from the project and runs the test; on the event dispatch thread it
 * then records the report, expands it in the tree and shows a report panel.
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
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.core.Constants;
import org.dortemex.ind.proclassify.core.CrossValidationReport;
import org.dortemex.ind.proclassify.core.MainProcess;
import org.dortemex.ind.proclassify.core.MSCRuntimeException;
import org.dortemex.ind.proclassify.model.ModelPropertyDef;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.ReportItem;
import org.dortemex.ind.proclassify.ui.ClosablePanel;
import org.dortemex.ind.proclassify.ui.CrossValidationReportPanel;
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

public class RunCrossValidationAction extends AbstractAction
{
    /**
     * Package-private so the nested worker and dialog can reach it as action.app.
     */
    ProClassify app;
    
    public RunCrossValidationAction(ProClassify app)
    {
        this.app = app;
        putValue(NAME, "Run Cross-Validation");
        putValue(SMALL_ICON, new ImageIcon(getClass().getResource(
            "/images/StartXV16-2.gif")));
        putValue(SHORT_DESCRIPTION, "Run Cross-Validation");
        putValue(LONG_DESCRIPTION, "Run cross-validation test");
        putValue(ACTION_COMMAND_KEY, "xv-command");
    }

    public void actionPerformed(ActionEvent e)
    {
        // Classes 0 and 1 are the two classes being compared. If either has no samples, a message
        // naming both classes and the menu entries that add them is shown, and nothing else
        // happens.
        Project project = app.getProject();
        if (project.countSamplesByClass(0) == 0 || 
            project.countSamplesByClass(1) == 0)
        {
            MessageDialog.showProblem(app, "Both " + 
                project.getSampleClassName(0) + " and " + 
                project.getSampleClassName(1) + " samples must be provided to " +
                "proceed.\n" +
                "Use '" + "Add " + Strings.capitalize(
                project.getSampleClassName(0)) + "/" +
                Strings.capitalize(project.getSampleClassName(1)) +
                " Train Samples' to add them to the project");            
            return;
        }
        
        //pop-up a dialog, that asks for a report name for the cross-validation 
        ReportNameDialog dialog = new ReportNameDialog(this);
        // The dialog makes itself modal in its constructor, so this call blocks until Start or
        // Close disposes it.
        dialog.setVisible(true);
    }
    
    /**
     * Starts the cross-validation with the specified name
     */
    final void startCrossValidation(String reportName)
    {
        // The order matters. The main process is reset, then the progress dialog is registered on
        // the main process's tracker, which the worker also reports to, and only then is the task
        // started. This way the dialog is listening before the first progress event; the dialog is
        // shown last.
        ProgressTask task = new CrossValidationWorker(this, reportName);
        ProgressDialog pd = new ProgressDialog(app, "Cross-Validation", 
            task, true);
        MainProcess mssp = app.getMainProcess();
        mssp.reset();
        mssp.getProgress().addProgressListener(pd);
        task.start();
        pd.setVisible(true);
    }
    
    /**
     * A <code>ProgressTask</code> that runs the cross-validation in the background
     */
    private static class CrossValidationWorker extends ProgressTask
    {
        /**
         * The name the report is stored under; the dialog checked its format and uniqueness before
         * this worker was built.
         */
        private String reportName;
        private RunCrossValidationAction action;
        
        public CrossValidationWorker(RunCrossValidationAction runXVAction,
            String reportName)
        {
            // Both the tracker and the main process come from the application, so this worker
            // reports to the same tracker the progress dialog was registered on.
            super(runXVAction.app.getMainProcess().getProgress(), 
                runXVAction.app.getMainProcess());
            this.action = runXVAction;
            this.reportName = reportName;
        }
    
        /**
         * Returns Boolean.TRUE when the run finishes, even when the main process returns no
         * report. Returns null after any Throwable, which is first shown to the user and logged.
         */
        public Object compute()
        {
            final ProClassify app = action.app;
            final Project project = app.getProject();
            CrossValidationReport results = null;
            // The run starts from the step Constants.nextStep gives after the project's last
            // completed step.
            try
            {
                //get the parameters for starting the cross-validation.
                int startFrom = Constants.nextStep(project.getLastCompletedStep());
                // The numeric properties are parsed here; a missing or non-numeric "xv.num-folds"
                // or "xv.num-iters" throws NumberFormatException, which the catch below turns into
                // an error message and a null result.
                String xvType = project.getProperty("xv.type");
                int numFolds  = Integer.parseInt(project.getProperty("xv.num-folds"));
                int numIters  = Integer.parseInt(project.getProperty("xv.num-iters"));
                
                //run the cross-validation
                results = app.getMainProcess().runCrossValidation(reportName, 
                    startFrom, project.getSamplePathsByClass(0), 
                    project.getSamplePathsByClass(1), project.getModelProperties(), 
                    xvType, numFolds, numIters);
                // A null result skips every UI update, yet compute still returns Boolean.TRUE
                // below.
                if (results != null)
                {
                    // A final copy is needed because the anonymous Runnable can read only final
                    // locals, and results is assigned inside the try.
                    final CrossValidationReport report = results;
                    // The project, its tree and the panels change on the event dispatch thread.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            //create a report item for the report
                            project.addReport(reportName);
                            
                            //add the report to the tree
                            DefaultMutableTreeNode repItemNode = 
                                app.getProjectTreeModel().getCrossValidationNode().getLastLeaf();
                            // The report just added by addReport is taken to be the last leaf of
                            // the cross-validation node, so addReport must come first.
                            TreeUtils.expandTo(app.getProjectTree(), repItemNode);
                        
                            //show the results
                            ReportItem reportItem = (ReportItem)repItemNode.getUserObject();
                            // A new report panel is created for each run, filled with this report
                            // and its tree item, then handed to the application to show.
                            CrossValidationReportPanel reportClosable = 
                                ClosablePanel.createCrossValidationReportPanel(app);
                            reportClosable.showResults(report, reportItem);
                            app.showPanel(reportClosable);
                        }
                    });
                }
            }
            catch(Throwable t)
            {
                // Any failure ends here, including one from property parsing or from the UI
                // update: the user sees the error, it is logged, and null is returned.
                MessageDialog.showError(app, t);
                Logger.getLogger(getClass().getName()).error("Exception: ", t);
                return null;
            }
            return Boolean.TRUE;
        }
    }
    
    /**
     * A dialog that shows to the user and asks the user to fill in some 
     * properties (i.e. report name, dimension reduction, preprocessing steps
     * and classification method) for the cross-validation test
     */
    static class ReportNameDialog extends JDialog
    {
        /**
         * Holds the report name that the Start button reads and validates.
         */
        JTextField reportField;
        
        /**
         * The dialog is fully built before it is shown. The name row sits on top, the settings
         * tabs in the centre and the Start and Close buttons at the bottom; Escape is bound to
         * Close, and the dialog is centred on the screen and made modal.
         */
        public ReportNameDialog(final RunCrossValidationAction action)
        {
            super(action.app);
            setTitle("Run Cross-Validation");
            
            //the content pane and the border layout
            JPanel pnlContent = new JPanel();
            setContentPane(pnlContent);
            pnlContent.setLayout(new BorderLayout(0, 10));
            pnlContent.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
            
            //the label+text field panel
            JPanel pnlNorth = new JPanel();
            pnlNorth.setLayout(new FlowLayout(FlowLayout.LEFT));
            
            // The proposed name is built from "NewReport" and differs from every existing report
            // name. Selecting all of it lets typing replace it at once.
            String proposedName = Strings.nextUniqueName("NewReport", 
                action.app.getProject().getReports());
            reportField = new JTextField(proposedName, 25);
            reportField.setSelectionStart(0);
            reportField.setSelectionEnd(reportField.getText().length());
            
            JLabel lblReport = new JLabel("Report Name:", JLabel.TRAILING);
            lblReport.setLabelFor(reportField);
            pnlNorth.add(lblReport);
            pnlNorth.add(reportField);
            pnlContent.add(pnlNorth, BorderLayout.NORTH);
            
            //the tabbed pane with the cross-validation settings panels
            JTabbedPane tpTabs = new JTabbedPane();
            // Final so the Start listener can call saveSettings on each panel; the tab order
            // follows this array.
            final SettingsPanel panels[] = new SettingsPanel[] 
            {
                PanelFactory.createDimensionPanel(action.app),
                PanelFactory.createModelTrainingPanel(action.app, ModelTrainingPanel.MODE_CROSS_VALIDATION),
                PanelFactory.createCrossValidationPanel(action.app)
            };
            for (int i = 0; i < panels.length; i++)
                tpTabs.add(panels[i].getPanelTitle(), panels[i]);
            // getComponentCount equals the number of tabs here, 3, so index 2, the
            // cross-validation tab, opens first.
            tpTabs.setSelectedIndex(tpTabs.getComponentCount() - 1);
            pnlContent.add(tpTabs, BorderLayout.CENTER);
            
            //create the start/close buttons
            JPanel pnlSouth = new JPanel(new RowLayout(5, 5));
            JButton btnStart = new JButton("Start");
            btnStart.setIcon(new ImageIcon(getClass().getResource("/images/Start14.gif")));
            pnlSouth.add(btnStart);
            btnStart.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    //validate the name first
                    String reportName = reportField.getText();
                    // Accepts 1 to 64 characters drawn from letters, digits, underscore, dash and
                    // dot: "run_1.b" passes, while "my report" (it has a space) and an empty field
                    // fail.
                    if (!Pattern.matches("[A-Za-z0-9_\\-\\.]{1,64}", reportName))
                    {
                        MessageDialog.showProblem(ReportNameDialog.this, 
                            "The report name you entered is invalid. " +
                            "A valid name can contain only alphanumeric symbols, " +
                            "dot, underscore and dash " + 
                            "and can be not longer that 64 symbols.");
                        reportField.requestFocus();
                        return;
                    }
                   
                    //the report name must not be used already
                    if (action.app.getProject().containsReport(reportName))
                    {
                        MessageDialog.showProblem(ReportNameDialog.this, 
                            "Report '" + reportName + "' already exists. " +
                            "Please, choose another name.");
                        reportField.requestFocus();
                        return;
                    }
                    
                    //save the settings or show an error and exit
                    try
                    {
                        // Panels save in tab order. If one throws a validation error, the loop
                        // stops, the panels before it have already saved, and the dialog stays
                        // open.
                        for (int i = 0; i < panels.length; i++)
                            panels[i].saveSettings();
                    }
                    catch(ModelPropertyDef.PropertyValidationException ex)
                    {
                        MessageDialog.showError(ReportNameDialog.this, ex.getMessage());
                        return;
                    }
                    
                    // Disposing first releases the modal name dialog before the progress dialog
                    // appears.
                    dispose();
                    try
                    {
                        // An MSCRuntimeException from starting is logged and shown; the name
                        // dialog has already been disposed at this point.
                        action.startCrossValidation(reportName);
                    }
                    catch(MSCRuntimeException ex)
                    {
                        Logger.getLogger(getClass().getName()).error("Cross-Validation error", ex);
                        MessageDialog.showError(ReportNameDialog.this, ex.getMessage());
                    }
                }
            });
            // Close only disposes the dialog; the panels' saveSettings is called only from Start.
            AbstractAction closeAction = new AbstractAction("Close")
            {
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            };
            pnlSouth.add(new JButton(closeAction));
            
            // Escape triggers the same close action whenever focus is anywhere inside the dialog.
            getRootPane().getActionMap().put(closeAction, closeAction);
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put
            (
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), closeAction
            );  
            pnlContent.add(pnlSouth, BorderLayout.SOUTH);
            pack();
            
            //center the dialog on the screen
            Dimension dlgSize = getSize();
            Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres on the screen, not on the application window: a 600x400 dialog on a
            // 1920x1080 screen lands at (660, 340).
            setLocation((scrSize.width - dlgSize.width)/2, 
                (scrSize.height - dlgSize.height)/2);  
            // Modality is set here, before actionPerformed calls setVisible, so that call blocks.
            setModal(true);
        }
    }
}
