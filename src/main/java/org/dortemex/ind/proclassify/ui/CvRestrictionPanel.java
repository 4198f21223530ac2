/*
 * Lets the user edit the two per-class CV threshold model properties, "cv.threshold-c1" and
 * "cv.threshold-c2", in a left-aligned row of labelled text fields. The labels use the project's
 * sample class names at indexes 0 and 1, and the fields start with the current property values.
 * saveSettings checks both texts against their property definitions before writing either one, so
 * a bad entry leaves both properties unchanged.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.model.ModelPropertyDef;
import org.dortemex.ind.proclassify.model.ModelPropertyDefs;

public class CvRestrictionPanel extends SettingsPanel {
	private JTextField threshold1Field;
	private JTextField threshold2Field;
	
	public CvRestrictionPanel(ProClassify classifier) {
		super(classifier);
		Project proj = classifier.getProject();
		setLayout(new FlowLayout(FlowLayout.LEFT));
		ModelProperties props = classifier.getProject().getModelProperties();
		JLabel label1 = new JLabel("CV threshold for \"" + proj.getSampleClassName(0) + "\":");
		// Double.toString gives the field's starting text, e.g. 0.05 shows as "0.05"; the 7 sets
		// the field's width in columns, not a length limit.
		threshold1Field = new JTextField(Double.toString(props.getDouble("cv.threshold-c1")), 7);
		label1.setLabelFor(threshold1Field);
		JLabel label2 = new JLabel("CV threshold for \"" + proj.getSampleClassName(1) + "\":");
		threshold2Field = new JTextField(Double.toString(props.getDouble("cv.threshold-c2")), 7);
		label2.setLabelFor(threshold2Field);
		add(label1);
		add(threshold1Field);
		add(label2);
		add(threshold2Field);
	}

	@Override
	public String getPanelTitle() {
		return "CV Restriction";
	}
	
	@Override
	public void saveSettings() {
		ModelProperties modelProperties = classifier.getProject().getModelProperties();
		String threshold1String = threshold1Field.getText();
		String threshold2String = threshold2Field.getText();
		
		ModelPropertyDefs defs = modelProperties.getModelPropertyDefs();
		ModelPropertyDef def = defs.getPropertyDef("cv.threshold-c1");
		try {
			def.validate(def.valueFromString(threshold1String));
		} catch (ModelPropertyDef.PropertyValidationException pve) {
			// Focus moves to the failing field before the exception is rethrown, so the caller
			// still gets the error and the user lands on the field to correct.
			threshold1Field.requestFocus();
			throw pve;
		}
		def = defs.getPropertyDef("cv.threshold-c2");
		try {
			def.validate(def.valueFromString(threshold2String));
		} catch (ModelPropertyDef.PropertyValidationException pve) {
			threshold2Field.requestFocus();
			throw pve;
		}

		// The text is stored as typed, not as the parsed value.
		modelProperties.setProperty("cv.threshold-c1", threshold1String);
		modelProperties.setProperty("cv.threshold-c2", threshold2String);
	}
}
