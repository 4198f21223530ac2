/*
 * Wraps a trained libsvm model as a TrainedModel that labels samples 0 or 1.
 */
package org.dortemex.ind.proclassify.plugin.libsvm;

import org.dortemex.ind.proclassify.core.MZRange;
import org.dortemex.ind.proclassify.core.math.DoubleVector;
import org.dortemex.ind.proclassify.core.math.NormalizedVector;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.model.TrainedModel;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm_model;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm_node;

public class SVMModel extends TrainedModel {

	private static final long serialVersionUID = 5652464881753192050L;
	
	private svm_model model;
	
	public SVMModel(svm_model model, MZRange mzVals, ModelProperties props, int dim) {
		super(mzVals, props, dim);
		this.model = model;
	}
	
	public String getModelType() {
		return "SVM";
	}
	
	/**
	 * This method classifies a sample using a trained model. Will return either 0 or 1.
	 * @param sample The sample to classify.
	 * @return Classification value: 0 or 1.
	 */
	public int classifySample(DoubleVector sample) {
		// Applies the same normalization choice stored at training time. The nodes use dense
		// zero-based indices, matching the layout SVMGridTrainer trained on.
		boolean doNormalize = getProperties().getBool(SVMGridTrainer.PROPERTY_NAME_NORMALIZE);
		if(doNormalize)
			sample = new NormalizedVector(sample);
		svm_node x[] = new svm_node[sample.size()];
		for(int i = 0; i < sample.size(); i++) {
			x[i] = new svm_node();
			x[i].index = i;
			x[i].value = sample.get(i);			
		}
		// svm_predict returns the label as a double. Training used labels 0 and 1, so rounding
		// yields 0 or 1.
		return (int)Math.round(svm.svm_predict(model, x));
	}
	
}
