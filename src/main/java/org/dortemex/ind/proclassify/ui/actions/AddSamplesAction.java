package org.dortemex.ind.proclassify.ui.actions;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.evaluation.LabeledItem;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.ui.Preferences;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.widgets.MessageDialog;
import org.dortemex.ind.proclassify.ui.widgets.ProgressDialog;
import org.dortemex.ind.proclassify.ui.widgets.ProgressTask;
import org.dortemex.ind.proclassify.ui.widgets.TreeUtils;
import org.dortemex.ind.proclassify.util.ProgressTracker;

/**
 * An <code>AddSamplesAction</code> is a base class for actions that need to 
 * add samples to a project. The class provides base functionality and
 * describes what subclasses must implement to support adding different types
 * of samples.
 */
public abstract class AddSamplesAction extends AbstractAction
{
    private ProClassify app;
    
    /** 
     * Constructs an <code>AddSamplesAction</code> for the specified application.
     */
    public AddSamplesAction(ProClassify app)
    {
        this.app = app;
    }
    
    /**
     * Returns the application for which this action was constructed
     */
    public ProClassify getApp()
    {
        return app;
    }
    
    /**
     * Returns a node in the <code>ProjectTree</code> where the corresponding
     * samples must be added.
     */
    public abstract DefaultMutableTreeNode getSampleNode();
    
    /**
     * Creates a sample of the corresponding type and with the specified
     * sample name and path. If the boolean flag <code>true</code> then the
     * sample should be created using a relative path in the project, 
     * otherwise it should use the absolute path. 
     */
    protected abstract LabeledItem createSample(String path, boolean inProject);
    
    /**
     * Adds a sample to the project of the corresponding class
     */
    protected abstract void addSample(LabeledItem sample);
    
    /**
     * Shows a multi-select chooser for .txt/.csv files. If "copy" is checked, the files are copied
     * into the project by a background task with a progress dialog. Otherwise each file is added
     * in place by its absolute path. The tree is then expanded to the last sample and the chosen
     * directory is remembered.
     */
    public void actionPerformed(ActionEvent e)
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setMultiSelectionEnabled(true);
        
        //set the initial directory
        File currDir = new File(app.getSettings().getSamplesDir());
        // Walks up to the nearest existing ancestor of the saved samples directory. If no ancestor
        // exists, the chooser keeps its default directory.
        while(currDir != null && !currDir.exists())
            currDir = currDir.getParentFile();
        if (currDir != null)
            fileChooser.setCurrentDirectory(currDir);
        
        //fetch preferences
        Preferences settings = app.getSettings();
        boolean copy = settings.isCopyIntoProject();
        
        //add a check box used to specify if the sample must be copied into
        //the project
        JPanel pnlAccessory = new JPanel(new FlowLayout());
        
        // The checkbox starts from the stored preference. It is read again only after the dialog
        // is approved.
        final JCheckBox cbCopy = new JCheckBox("Copy into the project", copy);
        pnlAccessory.add(cbCopy);
        fileChooser.setAccessory(pnlAccessory);
        
        //install a file filter
        fileChooser.setFileFilter(new FileFilter()
        {
            // Directories are accepted so the user can navigate into them. The extension test is
            // case-insensitive, so "DATA.CSV" matches.
            public boolean accept(File f)
            {
                if (f.isDirectory())
                    return true;
                String fileName = f.getName().toLowerCase();
                return fileName.endsWith(".txt") ||
                       fileName.endsWith(".csv");
            }

            public String getDescription()
            {
                return "CSV, Text files";
            } 
        });
        
        fileChooser.setDialogTitle((String)getValue(Action.NAME));
        int opt = fileChooser.showDialog(app, "Add");
        if (opt == JFileChooser.APPROVE_OPTION)
        {
            // The copy choice is stored only on approval; cancelling leaves the preference
            // unchanged.
            copy = cbCopy.isSelected();
            settings.setCopyIntoProject(copy);
            
            if (copy)
            {
                ProgressTracker progress = new ProgressTracker();
                ProgressTask task = new CopySamplesWorker(this, progress,
                    fileChooser.getSelectedFiles());
                ProgressDialog pd = new ProgressDialog(app, "Copying samples", 
                    task, false);
                // The dialog is registered as a listener before the task starts, so no early
                // progress event is missed.
                progress.addProgressListener(pd);
                task.start();
                pd.setVisible(true);
            }
            else
            {
                File files[] = fileChooser.getSelectedFiles();
                // Without copying, samples keep their absolute paths and are added on the calling
                // thread.
                for (int i = 0; i < files.length; i++)
                    addSample(createSample(files[i].getPath(), false));
            }
            
            //expand
            TreeUtils.expandTo(app.getProjectTree(), 
                getSampleNode().getLastLeaf());
            
            //save the samples directory
            app.getSettings().setSamplesDir(fileChooser.getCurrentDirectory().getAbsolutePath());
        }
    }

    /**
     * A <code>ProgressTask</code> that copies the samples into the project
     */
    private static class CopySamplesWorker extends ProgressTask
    {
        /**
         * Set by cancel() and checked once per file, so a file already being copied is finished
         * and added before the loop stops.
         */
        private volatile boolean cancelled;
        private File[] files;
        private AddSamplesAction owner;
        
        /**
         * Constructs a <code>CopySamplesWorker</code> for specified progress
         * tracker and the array of selected files
         */
        public CopySamplesWorker(AddSamplesAction owner, ProgressTracker progress,
            File[] files)
        {
            super(progress);
            this.owner = owner;
            this.cancelled = false;
            this.files = files;
        }
        
        public void cancel()
        {
            super.cancel();
            cancelled = true;
        }
    
        public Object compute()
        {
            Object result = null;
            try
            {
                Project project = owner.app.getProject();
                // Each file gets an equal share of the progress; for example, 4 files give 0.25
                // each.
                double taskSize = 1.0 / files.length;
                
                for (int i = 0; i < files.length && !cancelled; i++)
                {
                    File srcFile = files[i];
                    // Only the bare file name is passed to createSample with inProject true, so
                    // the sample path is project-relative and the source directory is dropped.
                    String outputFileName = srcFile.getName();
                    
                    tracker.startTask("Copying " + outputFileName + 
                        " into the project", taskSize);
                    
                    //create the sample with a project relative path
                    LabeledItem sample = owner.createSample(outputFileName, true);
                    
                    //copy the sample file from its source to the project path
                    File destFile = new File(project.getItemPath(sample));
                    
                    //validate/create directories
                    File destDir = destFile.getParentFile();
                    // An existing directory is reused; mkdirs also creates any missing
                    // intermediate directories.
                    if (!destDir.isDirectory())
                    {
                        // A plain file sitting where the directory should be is reported as its
                        // own error instead of as a generic mkdirs failure.
                        if (destDir.exists())
                            throw new IOException("Couldn't create directory '" + 
                                destDir.getPath() + "'. A file with the same name " +
                                "already exists.");
                        if (!destDir.mkdirs())
                            throw new IOException("Couldn't create directory '" + 
                                destDir.getPath() + "'.");
                    }
                
                    //do the copy
                    FileChannel fileSrc = new FileInputStream(srcFile).getChannel();
                    // The nested try/finally blocks close the source channel even when opening the
                    // destination fails, and close the destination before the source.
                    try
                    {
                        FileChannel fileDest = new FileOutputStream(destFile).getChannel();
                        try
                        {
                            long size = fileSrc.size();
                            // transferTo may move fewer bytes than requested. A short count is
                            // raised as an error rather than leaving a truncated copy.
                            if (size > fileSrc.transferTo(0, size, fileDest))
                                throw new IOException("File " + outputFileName + " wasn't copied");
                        }
                        finally
                        {
                            fileDest.close();
                        }
                    }
                    finally
                    {
                        fileSrc.close();
                    }
                    
                    //add the sample as a project relative sample.
                    owner.addSample(sample);
                    
                    // On cancellation, the file just added is kept but its progress task is not
                    // marked completed.
                    if (cancelled)
                        break;
                    tracker.taskCompleted();
                }
                // Also reached after a cancellation. Only an exception leaves the result null.
                result = Boolean.TRUE;
            }
            catch (Exception ex)
            {
                // Any failure stops the remaining files. Samples added before the failure stay in
                // the project.
                MessageDialog.showError(owner.app, ex);
                Logger.getLogger(getClass().getName()).error("Copy error", ex);
            }

            return result;
        }
    }
}
