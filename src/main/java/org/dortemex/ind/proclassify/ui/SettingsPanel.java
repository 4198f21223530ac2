/*
 * Abstract base for settings pages: it keeps the classifier in a protected field for subclasses,
 * and each subclass supplies a title and a saveSettings that writes its controls back to the
 * project.
 */
package org.dortemex.ind.proclassify.ui;

import javax.swing.JPanel;

public abstract class SettingsPanel extends JPanel
{
    protected ProClassify classifier;
    
    public SettingsPanel(ProClassify classifier)
    {
        super();
        this.classifier = classifier;
    }
    
    public ProClassify getClassifier()
    {
        return classifier;
    }
    
    public abstract String getPanelTitle();

    public abstract void saveSettings();
}
