/*
 * Edits the model property "ks.alpha" through a single text field. The constructor shows the
 * project's current value, and saveSettings parses and validates the text through the property's
 * definition before storing it. When validation fails, focus returns to the field and the
 * exception propagates to the caller, so nothing is stored.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.model.ModelPropertyDef;

public class KSTestPanel extends SettingsPanel 
{
    private JTextField alphaField;
    
    public KSTestPanel(ProClassify classifier)
    {
        super(classifier);
        
        this.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        JLabel alphaLabel = new JLabel("Significance level (alpha):");
        ModelProperties properties = classifier.getProject().getModelProperties();
        // Shows the current value through Double.toString in a field 7 columns wide.
        alphaField = new JTextField(Double.toString(properties.getDouble("ks.alpha")), 7);
        alphaLabel.setLabelFor(alphaField);
        
        this.add(alphaLabel);
        this.add(alphaField);
    }

    public String getPanelTitle() 
    {
        return "KS-Test";
    }

    public void saveSettings()
    {
        ModelProperties properties = classifier.getProject().getModelProperties();
        String alpha = alphaField.getText();
        ModelPropertyDef alphaDef = properties.getModelPropertyDefs().getPropertyDef("ks.alpha");
        
        try
        {
            // The text is converted and checked by the property definition, so the rules for
            // acceptable alpha values live there rather than in this panel.
            alphaDef.validate(alphaDef.valueFromString(alpha));
        }
        catch (ModelPropertyDef.PropertyValidationException e)
        {
            this.alphaField.requestFocus();
            throw e;
        }
        
        // Stores the raw text as typed, not the converted value.
        properties.setProperty("ks.alpha", alpha);
    }
}
