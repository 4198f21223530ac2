/*
 * Settings panel with one text field for the "bin.step" model property. The constructor fills the
 * field from the project's current model properties. saveSettings parses and validates the typed
 * text with that property's definition before storing it back.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.model.ModelPropertyDef;

public class BinningPanel extends SettingsPanel {

	private JTextField binLengthField;

	public BinningPanel(ProClassify classifier) {
		super(classifier);

		ModelProperties modelProperties = classifier.getProject().getModelProperties();

		setLayout(new FlowLayout(FlowLayout.LEFT));

		JLabel label = new JLabel("Bin length:");
		binLengthField = new JTextField(Double.toString(modelProperties.getDouble("bin.step")), 7);
		label.setLabelFor(binLengthField);
		
		add(label);
		add(binLengthField);
	}

	public String getPanelTitle() {
		return "Binning";
	}

	public void saveSettings() {
		String value = binLengthField.getText();

		ModelProperties modelProperties = classifier.getProject().getModelProperties();

		ModelPropertyDef def = modelProperties.getModelPropertyDefs().getPropertyDef("bin.step");

		// If validation fails, the field gets focus and the exception is rethrown, so the property
		// keeps its old value and the caller sees the error.
		try {
			def.validate(def.valueFromString(value));
		} catch (ModelPropertyDef.PropertyValidationException pve) {
			binLengthField.requestFocus();
			throw pve;
		}

		modelProperties.setProperty("bin.step", value);
	}

}
