/*
 * Adds training samples for one class, chosen by the index given at construction. The base
 * AddSamplesAction drives the file choice and the copying; this subclass supplies the project
 * tree's training node, builds a TrainSample labelled with its class index, and registers it with
 * the project. Its texts come from the project's class name, so NAME stays unset until
 * refreshLabels has run.
 */
package org.dortemex.ind.proclassify.ui.actions;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.dortemex.ind.proclassify.evaluation.LabeledItem;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.TrainSample;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.util.FileNames;

/**
 * An <code>AddClassAction</code> adds training samples of a particular class.
 */
public class AddClassAction extends AddSamplesAction
{
    /**
     * Index of the class whose samples this action adds; it also picks the icon and command key,
     * so index 1 loads "/images/AddClass1-16.gif" and uses "add-c1-command".
     */
    private int classIndex;
    
    /** 
     * Constructs an <code>AddClassAction</code> for the specified class index
     */
    public AddClassAction(ProClassify app, int classIndex)
    {
        super(app);
        this.classIndex = classIndex;
        
        putValue(SMALL_ICON, new ImageIcon(getClass().getResource(
            "/images/AddClass" + classIndex + "-16.gif")));
        putValue(ACTION_COMMAND_KEY, "add-c" + classIndex + "-command");
        
    }
    
    /**
     * Refresh class name dependent labels referencing the class name 
     * and its capitalized form
     */
    public void refreshLabels()
    {
        Project project = getApp().getProject();
        // Both forms of the name are used: the capitalized one in the short description and menu
        // name, the plain one in the long description.
        String className = project.getSampleClassName(classIndex);
        String className_c = org.dortemex.ind.proclassify.util.Strings.capitalize(className);
        putValue(Action.SHORT_DESCRIPTION, "Add " + className_c + " Samples");
        putValue(Action.LONG_DESCRIPTION, "Add " + className + 
            " samples to the input data");
        putValue(Action.NAME, "Add " + className_c + " Train Samples");
    }
    
    public DefaultMutableTreeNode getSampleNode()
    {
        return getApp().getProjectTreeModel().getTrainingNode();
    }
    
    protected LabeledItem createSample(String path, boolean inProject)
    {
        String sampleName = FileNames.getBaseName(path);
        // In copy mode the path is the bare file name and inProject is true, so the sample is
        // resolved relative to the project.
        return new TrainSample(sampleName, classIndex, path, inProject);
    }

    protected void addSample(LabeledItem sample)
    {
        // The cast matches createSample, which in this class builds only TrainSample objects.
        getApp().getProject().addTrainSample((TrainSample)sample);
    }
}
