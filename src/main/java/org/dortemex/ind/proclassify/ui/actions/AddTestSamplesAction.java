/*
 * Adds unlabelled test samples through AddSamplesAction. It names the project tree's test node as
 * the place to expand to, creates a TestSample named after the file's base name, and hands it to
 * the project's test list. Unlike the class actions, its labels are fixed at construction.
 */
package org.dortemex.ind.proclassify.ui.actions;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.dortemex.ind.proclassify.evaluation.LabeledItem;
import org.dortemex.ind.proclassify.evaluation.TestSample;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.util.FileNames;

/**
 * An action for adding test samples to the project.
 */
public class AddTestSamplesAction extends AddSamplesAction
{
    /** Creates a new instance of AddTestSamplesAction */
    public AddTestSamplesAction(ProClassify app)
    {
        super(app);
        
        putValue(NAME, "Add Test Samples");
        putValue(SMALL_ICON, new ImageIcon(getClass().getResource(
            "/images/AddTest16.gif")));
        putValue(SHORT_DESCRIPTION, "Add Test Samples");
        putValue(LONG_DESCRIPTION, "Add test samples");
        putValue(ACTION_COMMAND_KEY, "add-tsmpl-command");
    }
    
    public DefaultMutableTreeNode getSampleNode()
    {
        return getApp().getProjectTreeModel().getTestNode();
    }
    
    protected LabeledItem createSample(String path, boolean inProject)
    {
        String sampleName = FileNames.getBaseName(path);
        // No class index is passed, unlike TrainSample.
        return new TestSample(sampleName, path, inProject);
    }

    protected void addSample(LabeledItem sample)
    {
        // The cast matches createSample, which here builds only TestSample objects.
        getApp().getProject().addTestSample((TestSample)sample);
    }
}
