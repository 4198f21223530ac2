/*
 * Shows the current project's cross-validation choice and writes it back to the project properties
 * "xv.type", "xv.num-folds" and "xv.num-iters". The constructor reads the sample counts of classes
 * 0 and 1 to set the bounds of the folds spinner. It then loads the stored values, or defaults
 * when none are stored, clamps them and selects the matching radio button. The two radio buttons
 * enable or disable both spinners through their listeners, and saveSettings is the only path that
 * writes the values back.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.dortemex.ind.proclassify.evaluation.Project;

/**
 * A panel that allows to view and change the cross-validation properties: 
 * whether to use stratified K-Fold or leave-one-out validation, the number of folds
 * and the number of iterations.
 */
public class CrossValidationPanel extends SettingsPanel
{
    /**
     * The two buttons share one ButtonGroup; the spinners are enabled only while k-fold is
     * selected.
     */
    private JRadioButton kFoldButton, leaveOneOutButton;
    private JSpinner iterationsSpinner, foldsSpinner;
    
    public CrossValidationPanel(ProClassify classifier)
    {
        super(classifier);
        
        Project project = classifier.getProject();
        
        SpringLayout layout = new SpringLayout();
        this.setLayout(layout);
        
        kFoldButton = new JRadioButton("K-fold stratified cross-validation: ");
        this.add(kFoldButton);
        layout.putConstraint(SpringLayout.WEST, kFoldButton, 5, SpringLayout.WEST, this);
        layout.putConstraint(SpringLayout.NORTH, kFoldButton, 10, SpringLayout.NORTH, this);

        JLabel foldsLabel = new JLabel("Number of folds:");
        this.add(foldsLabel);
        layout.putConstraint(SpringLayout.WEST, foldsLabel, 10, SpringLayout.EAST, kFoldButton);
        layout.putConstraint(SpringLayout.NORTH, foldsLabel, 14, SpringLayout.NORTH, this);
        
        // The smaller class size caps the fold count; for example, classes with 12 and 7 samples
        // allow at most 7 folds.
        int minSampleCount = Math.min(project.countSamplesByClass(0), project.countSamplesByClass(1));
        // This is 2 unless a class has fewer samples: 1 sample gives a minimum of 1, and an empty
        // class gives 0.
        int minFolds = Math.min(2, minSampleCount);
        // The spinner starts at the minimum and ranges from minFolds to minSampleCount; with an
        // empty class the range collapses to 0..0.
        foldsSpinner = new JSpinner(new SpinnerNumberModel(minFolds, minFolds, minSampleCount, 1));
        this.add(foldsSpinner);
        layout.putConstraint(SpringLayout.WEST, foldsSpinner, 5, SpringLayout.EAST, foldsLabel);
        layout.putConstraint(SpringLayout.NORTH, foldsSpinner, -2, SpringLayout.NORTH, foldsLabel);
        
        JLabel iterationsLabel = new JLabel("Number of random iterations:");
        this.add(iterationsLabel);
        layout.putConstraint(SpringLayout.WEST, iterationsLabel, 0, SpringLayout.WEST, foldsLabel);
        layout.putConstraint(SpringLayout.NORTH, iterationsLabel, 20, SpringLayout.SOUTH, foldsLabel);

        // Iterations range from 1 to 100000 in steps of 1; the stored value replaces the starting
        // 1 below when both classes have at least two samples.
        iterationsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
        this.add(iterationsSpinner);
        layout.putConstraint(SpringLayout.WEST, iterationsSpinner, 5, SpringLayout.EAST, iterationsLabel);
        layout.putConstraint(SpringLayout.NORTH, iterationsSpinner, -2, SpringLayout.NORTH, iterationsLabel);
        
        leaveOneOutButton = new JRadioButton("Leave-one-out cross-validation");
        this.add(leaveOneOutButton);
        layout.putConstraint(SpringLayout.WEST, leaveOneOutButton, 5, SpringLayout.WEST, this);
        layout.putConstraint(SpringLayout.NORTH, leaveOneOutButton, 20, SpringLayout.SOUTH, iterationsSpinner);
        
        // Switching to k-fold re-enables both spinners, so earlier values come back unchanged.
        kFoldButton.addActionListener(new ActionListener()
        {
                public void actionPerformed(ActionEvent e)
                {
                    foldsSpinner.setEnabled(true);
                    iterationsSpinner.setEnabled(true);
                }
        });
        
        leaveOneOutButton.addActionListener(new ActionListener()
        {
                public void actionPerformed(ActionEvent e)
                {
                    foldsSpinner.setEnabled(false);
                    iterationsSpinner.setEnabled(false);
                }
        });

        // Grouping makes the two radio buttons mutually exclusive, so exactly one cross-validation
        // type is reported to saveSettings.
        ButtonGroup cvGroup = new ButtonGroup();
        cvGroup.add(kFoldButton);
        cvGroup.add(leaveOneOutButton);

        // When both classes have at least two samples, the stored settings are loaded and clamped.
        // For example, a stored value of 10 folds with a smallest class of 7 becomes 7. Otherwise
        // k-fold is disabled and leave-one-out is forced.
        if (minSampleCount >= 2)
        {
            int numFolds = this.getNumFolds();
            if (numFolds < minFolds)
                numFolds = minFolds;
            if (numFolds > minSampleCount)
                numFolds = minSampleCount;
            
            foldsSpinner.setValue(new Integer(numFolds));
            iterationsSpinner.setValue(new Integer(this.getNumIterations()));
    
            // Only the exact string "Leave-one-out" selects leave-one-out; a missing value, which
            // defaults to "K-Fold", or any other string selects k-fold.
            if ("Leave-one-out".equals(getValidationType()))
            {
                leaveOneOutButton.setSelected(true);
                foldsSpinner.setEnabled(false);
                iterationsSpinner.setEnabled(false);
            }
            else
            {
                kFoldButton.setSelected(true);
            }
        }
        else
        {
            // With fewer than two samples in some class, the k-fold button cannot be chosen at
            // all.
            kFoldButton.setEnabled(false);
            leaveOneOutButton.setSelected(true);
            foldsSpinner.setEnabled(false);
            iterationsSpinner.setEnabled(false);
        }
    }
    
    /**
     * Reads the stored type and defaults to "K-Fold" when the property is absent.
     */
    private String getValidationType()
    {
        String type = classifier.getProject().getProperty("xv.type");
        return type != null ? type : "K-Fold";
    }
    
    /**
     * A stored value goes through Integer.parseInt, so non-numeric text throws
     * NumberFormatException. Without a stored value, the smallest class size is used, capped at
     * 10: 25 and 14 samples give 10, while 6 and 8 give 6.
     */
    private int getNumFolds()
    {
        Project project = classifier.getProject();
        String folds = project.getProperty("xv.num-folds");
        if (folds != null)
            return Integer.parseInt(folds);

        int minSamples = Math.min(project.countSamplesByClass(0), project.countSamplesByClass(1));
        
        return minSamples >= 10 ? 10 : minSamples;
    }
    
    /**
     * Uses the stored count when present, otherwise 10, which becomes the spinner's starting
     * value.
     */
    private int getNumIterations()
    {
        String n = classifier.getProject().getProperty("xv.num-iters");
        if (n != null)
            return Integer.parseInt(n);
        
        return 10;
    }
    
    public String getPanelTitle() 
    {
        return "Cross-Validation";
    }

    /**
     * All three properties are written every time, including the spinner values while
     * leave-one-out is selected, so the k-fold settings are kept for later.
     */
    public void saveSettings()
    {
        Project project = classifier.getProject();
        project.setProperty("xv.type", leaveOneOutButton.isSelected() 
                ? "Leave-one-out" 
                : "K-Fold");
        project.setProperty("xv.num-folds", foldsSpinner.getValue().toString());
        project.setProperty("xv.num-iters", iterationsSpinner.getValue().toString());
    }
}
