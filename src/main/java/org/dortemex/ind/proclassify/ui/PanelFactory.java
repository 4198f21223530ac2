/*
 * Static helpers build the dimension-reduction, model-training and cross-validation settings
 * panels for a classifier, typed as SettingsPanel; the mode argument goes unchanged to
 * ModelTrainingPanel.
 */
package org.dortemex.ind.proclassify.ui;

public class PanelFactory {
	
	public static SettingsPanel createDimensionPanel(ProClassify classifier) {
		return new DimensionReductionPanel(classifier);
	}
	
	public static SettingsPanel createModelTrainingPanel(ProClassify classifier, int mode) {
		return new ModelTrainingPanel(classifier, mode);
	}
	
	public static SettingsPanel createCrossValidationPanel(ProClassify classifier) {
		return new CrossValidationPanel(classifier);
	}
}
