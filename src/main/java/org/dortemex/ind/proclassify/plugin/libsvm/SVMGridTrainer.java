/*
 * Searches a grid of gamma and C values for an RBF-kernel C-SVC from the bundled libsvm and trains
 * a final model with the best pair. validateProps checks the raw string properties before
 * training. trainModel then copies the two class matrices into one svm_problem with labels 0 and 1
 * and can normalize it. It cross-validates each grid cell numIters times and keeps the pair with
 * the highest mean accuracy. It writes that pair back into the ModelProperties and trains one
 * model on all samples, which it wraps in an SVMModel. The static propertyDefs table supplies the
 * keys, defaults and interval limits that both methods read.
 */
package org.dortemex.ind.proclassify.plugin.libsvm;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.core.MZRange;
import org.dortemex.ind.proclassify.core.math.DoubleMatrix;
import org.dortemex.ind.proclassify.model.AbstractModelTrainer;
import org.dortemex.ind.proclassify.model.BoolTrainerPropertyDef;
import org.dortemex.ind.proclassify.model.DefaultModelPropertyDefs;
import org.dortemex.ind.proclassify.model.DefaultModelPropertyGroup;
import org.dortemex.ind.proclassify.model.InfoTrainerPropertyDef;
import org.dortemex.ind.proclassify.model.IntegerIntervalFactory;
import org.dortemex.ind.proclassify.model.IntegerTrainerPropertyDef;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.model.ModelPropertyDef;
import org.dortemex.ind.proclassify.model.ModelPropertyDefs;
import org.dortemex.ind.proclassify.model.ModelPropertyNode;
import org.dortemex.ind.proclassify.model.RealTrainerPropertyDef;
import org.dortemex.ind.proclassify.model.TrainedModel;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm_model;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm_node;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm_parameter;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm_problem;
import org.dortemex.ind.proclassify.util.ProgressTracker;

/**
 * Trains an RBF-kernel SVM by searching a grid of gamma and C values
 * using cross-validation.
 */
public class SVMGridTrainer extends AbstractModelTrainer {

	/**
	 * Tolerance for treating an averaged accuracy as exactly 100%, because averaging numIters
	 * percentages in floating point may not land exactly on 100.
	 */
	private static final double EPS = 1.0E-7;
	
	private Logger log = Logger.getLogger(getClass().getName());
	
	/**
	 * Keys into the property map. The *_BEST and acc-best keys are filled by trainModel, not by
	 * the user.
	 */
	public static final String PROPERTY_NAME_GAMMA_START = "gamma-start";
	public static final String PROPERTY_NAME_GAMMA_END = "gamma-end";
	public static final String PROPERTY_NAME_GAMMA_STEP = "gamma-step";
	public static final String PROPERTY_NAME_GAMMA_BEST = "gamma";
	public static final String PROPERTY_NAME_GAMMA_USE_EXP = "gamma-exp-use";
	public static final String PROPERTY_NAME_GAMMA_EXP_BASE = "gamma-exp-base";
	public static final String PROPERTY_NAME_C_START = "c-start";
	public static final String PROPERTY_NAME_C_END = "c-end";
	public static final String PROPERTY_NAME_C_STEP = "c-step";
	public static final String PROPERTY_NAME_C_BEST = "c";
	public static final String PROPERTY_NAME_C_USE_EXP = "c-exp-use";
	public static final String PROPERTY_NAME_C_EXP_BASE = "c-exp-base";
	public static final String PROPERTY_NAME_NORMALIZE = "normalize";
	public static final String PROPERTY_NAME_ACCURACY_BEST = "acc-best";
	public static final String PROPERTY_NAME_XV_FOLDS = "xv-folds";
	public static final String PROPERTY_NAME_XV_ITERATIONS = "xv-iters";
		
	public String getId() {
		return "libsvm-grid";
	}

	public String getName() {
		return "LibSVM Grid";
	}
	

	/**
	 * This method validates the properties applied to this model trainer. One can implement
	 * additional checks here that verify that the user does not specify invalid parameter
	 * combinations. If any parameters are invalid, the implementation should throw a
	 * PropertyValidationException.
	 * @param props Map of property names to their string values.
	 * @param classNumSamples Number of training data samples provided for each class.
	 */
	public void validateProps(Map props, int[] classNumSamples) throws ModelPropertyDef.PropertyValidationException {
		// Values arrive as strings, so a missing key or non-numeric text throws from parseDouble
		// rather than a PropertyValidationException.
		double gammaStart = Double.parseDouble((String)props.get(PROPERTY_NAME_GAMMA_START));
		double gammaEnd = Double.parseDouble((String)props.get(PROPERTY_NAME_GAMMA_END));
		double gammaStep = Double.parseDouble((String)props.get(PROPERTY_NAME_GAMMA_STEP));
		// The step sign fixes the direction of the range: a positive step needs end >= start, a
		// negative step needs end <= start, and a zero step is accepted only when start equals
		// end, giving a single-value range.
		if(gammaStep > 0) {
			if(gammaEnd < gammaStart)
				throw new ModelPropertyDef.PropertyValidationException("Gamma 'from' value must be less or equal to " +
						"Gamma 'to' value when the step is positive", propertyDefs.getPropertyDef(PROPERTY_NAME_GAMMA_END));
		}
		else if(gammaStep < 0) {
			if(gammaEnd > gammaStart)
				throw new ModelPropertyDef.PropertyValidationException("Gamma 'from' value must be greater or equal to " +
						"Gamma 'to' value when the step is negative", propertyDefs.getPropertyDef(PROPERTY_NAME_GAMMA_END));
		}
		else if(gammaEnd != gammaStart)
			throw new ModelPropertyDef.PropertyValidationException("Gamma step must be a non-zero value", propertyDefs.getPropertyDef(PROPERTY_NAME_GAMMA_END));
		
		double cStart = Double.parseDouble((String)props.get(PROPERTY_NAME_C_START));
		double cEnd = Double.parseDouble((String)props.get(PROPERTY_NAME_C_END));
		double cStep = Double.parseDouble((String)props.get(PROPERTY_NAME_C_STEP));
		if(cStep > 0) {
			if(cEnd < cStart)
				throw new ModelPropertyDef.PropertyValidationException("C 'from' value must be less or equal to " +
						"C 'to' value when the step is positive", propertyDefs.getPropertyDef(PROPERTY_NAME_C_END));
		}
		else if(cStep < 0) {
			if(cEnd > cStart)
				throw new ModelPropertyDef.PropertyValidationException("C 'from' value must be greater or equal to " +
						"C 'to' value when the step is negative", propertyDefs.getPropertyDef(PROPERTY_NAME_C_END));
		}
		else if(cEnd != cStart)
			throw new ModelPropertyDef.PropertyValidationException("C step must be a non-zero value", propertyDefs.getPropertyDef(PROPERTY_NAME_C_END));

		// With exponential steps the range values are exponents, so they may be zero or negative,
		// and only a zero base is rejected. Without them the values are used directly as gamma, so
		// both ends must be positive.
		boolean gammaUseExp = Boolean.valueOf((String)props.get(PROPERTY_NAME_GAMMA_USE_EXP)).booleanValue();
		double gammaExpBase = Double.parseDouble((String)props.get(PROPERTY_NAME_GAMMA_EXP_BASE));
		if(gammaUseExp) {
			if(gammaExpBase == 0)
				throw new ModelPropertyDef.PropertyValidationException("Gamma exponent base must be a non-zero value", propertyDefs.getPropertyDef(PROPERTY_NAME_GAMMA_EXP_BASE));
		}
		else {
			if(gammaStart <= 0)
				throw new ModelPropertyDef.PropertyValidationException("Gamma 'from' value must be greater than 0 when using non-exponent steps", propertyDefs.getPropertyDef(PROPERTY_NAME_GAMMA_START));
			if(gammaEnd <= 0)
				throw new ModelPropertyDef.PropertyValidationException("Gamma 'to' value must be greater than 0 when using non-exponent steps", propertyDefs.getPropertyDef(PROPERTY_NAME_GAMMA_END));			
		}

		boolean cUseExp = Boolean.valueOf((String)props.get(PROPERTY_NAME_C_USE_EXP)).booleanValue();
		double cExpBase = Double.parseDouble((String)props.get(PROPERTY_NAME_C_EXP_BASE));
		if(cUseExp) {
			if(cExpBase == 0)
				throw new ModelPropertyDef.PropertyValidationException("C exponent base must be a non-zero value", propertyDefs.getPropertyDef(PROPERTY_NAME_C_EXP_BASE));
		}
		else {
			if(cStart <= 0)
				throw new ModelPropertyDef.PropertyValidationException("C 'from' value must be greater than 0 when using non-exponent steps", propertyDefs.getPropertyDef(PROPERTY_NAME_C_START));
			if(cEnd <= 0)
				throw new ModelPropertyDef.PropertyValidationException("C 'to' value must be greater than 0 when using non-exponent steps", propertyDefs.getPropertyDef(PROPERTY_NAME_C_END));			
		}
		
		// Each fold needs at least one sample from every class, so the fold count is capped by the
		// smallest class. For counts {12, 30}, minSize is 12 and 13 folds would be rejected.
		int numFolds = Integer.parseInt((String)props.get(PROPERTY_NAME_XV_FOLDS));
		int minSize = 0;
		// The first element seeds the minimum. If classNumSamples is empty, minSize stays 0 and
		// any positive fold count fails.
		for(int i = 0; i < classNumSamples.length; i++) {
			if(i == 0 || classNumSamples[i] < minSize)
				minSize = classNumSamples[i];
		}
		
		if(numFolds > minSize)
			throw new ModelPropertyDef.PropertyValidationException(new StringBuffer("Number of cross-validation folds must not be greater than ").append(minSize).append(" (the number of samples in the smallest sample class). ").toString(), 
					propertyDefs.getPropertyDef(PROPERTY_NAME_XV_FOLDS));
	}

	/**
	 * This method performs the training of the model according to the given ModelProperties and using the
	 * given class samples.
	 * @param props ModelProperties holding all configuration for the model.
	 * @param mzVals The m/z values corresponding to each feature.
	 * @param classMatrix Array of feature vector matrices – each matrix represents a sample class.
	 * @param progress ProgressTracker for reporting the progress of the trainer.
	 * @return The trained model.
	 */
	public TrainedModel trainModel(ModelProperties props, double[] mzVals, DoubleMatrix[] classMatrix, ProgressTracker progress) {
		double gammaStart = props.getDouble(PROPERTY_NAME_GAMMA_START);
		double gammaEnd = props.getDouble(PROPERTY_NAME_GAMMA_END);
		double gammaStep = props.getDouble(PROPERTY_NAME_GAMMA_STEP);
		// A zero step only passes validation when start equals end. Replacing it with 1 makes the
		// loop run exactly once instead of never advancing.
		if(gammaStep == 0)
			gammaStep = 1;
		double cStart = props.getDouble(PROPERTY_NAME_C_START);
		double cEnd = props.getDouble(PROPERTY_NAME_C_END);
		double cStep = props.getDouble(PROPERTY_NAME_C_STEP);
		if(cStep == 0)
			cStep = 1;
		int numFolds = props.getInt(PROPERTY_NAME_XV_FOLDS);
		int numIters = props.getInt(PROPERTY_NAME_XV_ITERATIONS);
		boolean doNormalize = props.getBool(PROPERTY_NAME_NORMALIZE);
		boolean gammaUseExp = props.getBool(PROPERTY_NAME_GAMMA_USE_EXP);
		double gammaExpBase = props.getDouble(PROPERTY_NAME_GAMMA_EXP_BASE);
		boolean cUseExp = props.getBool(PROPERTY_NAME_C_USE_EXP);
		double cExpBase = props.getDouble(PROPERTY_NAME_C_EXP_BASE);
		
		// Only the first two matrices are read: rows of classMatrix[0] become label 0 and rows of
		// classMatrix[1] become label 1. The feature count is taken from classMatrix[0], so both
		// matrices must have the same column count.
		int class1Size = classMatrix[0].getRowNum();
		int class2Size = classMatrix[1].getRowNum();		

		progress.startSubtask("SVM Grid Training", 1);
		log.info("Starting Grid SVM Trainer");
		int dataSetSize = class1Size+class2Size;
		int dimension = classMatrix[0].getColNum();
		
		// Data preparation
		if(log.isDebugEnabled()) log.debug("Data preparation");
		progress.startSubtask("Data preparation", 0);
		// Class 1 rows fill problem indices 0..class1Size-1 and class 2 rows follow. With 20 and
		// 15 rows, index 25 reads row 5 of classMatrix[1].
		svm_problem problem = new svm_problem();
		problem.l = dataSetSize;
		problem.y = new double[dataSetSize];
		problem.x = new svm_node[dataSetSize][];
		for(int i = 0; i < dataSetSize; i++) {
			problem.y[i] = (i < class1Size ? 0 : 1);
			problem.x[i] = new svm_node[dimension];
			for(int j = 0; j < dimension; j++) {
				svm_node node = new svm_node();
				// Every feature is stored densely with a zero-based index. SVMModel.classifySample
				// builds its nodes the same way, so the two layouts must stay in step.
				node.index = j;
				if(i < class1Size) {
					node.value = classMatrix[0].get(i, j);
				}
				else {
					node.value = classMatrix[1].get(i-class1Size, j);
				}
				problem.x[i][j] = node;
			}
		}
		progress.subtaskCompleted();
		
		// Normalization changes problem in place, so cross-validation and the final training both
		// see the normalized data.
		if(doNormalize) {
			progress.startSubtask("Data normalization", 0);
			SVMUtils.normalize(problem);
			if(isInterrupted()) return null;
			progress.subtaskCompleted();
		}
		
		// Grid training
		progress.startSubtask("Grid training", 1);
		// These settings are shared by every cross-validation run and by the final svm_train call.
		// Only gamma and C change per grid cell.
		svm_parameter param = new svm_parameter();
		param.svm_type = svm_parameter.C_SVC;
		param.kernel_type = svm_parameter.RBF;
		param.cache_size = 40;
		param.eps = 1e-3;
		param.shrinking = 1;
		
		// The best values start at the first grid point with accuracy 0. The strict comparison
		// below makes ties keep the earliest cell, and the first cell with any nonzero accuracy
		// replaces them.
		double bestGamma = gammaStart;
		double bestC = cStart;
		double bestAccuracy = 0;
		double[] results = new double[dataSetSize];
		
		// Estimated number of grid cells, used only to weight each cell's progress share. With the
		// defaults this is about 20 gamma values times 300 C values, roughly 6000 cells, plus one.
		double gammaComb = (gammaEnd - gammaStart) / gammaStep + 1;
		double cComb = (cEnd - cStart) / cStep + 1;
		int numComb = (int) Math.round(Math.floor(gammaComb * cComb)) + 1;
		
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
		DecimalFormat paramFormat = new DecimalFormat("0.0######", dfs);
		DecimalFormat accFormat = new DecimalFormat("0.00", dfs);
		// The label lets a perfect accuracy exit both loops at once.
		grid:
		for(double _gamma = gammaStart; gammaStep > 0 ? _gamma <= gammaEnd : _gamma >= gammaEnd; _gamma += gammaStep) {
			for(double _C = cStart; cStep > 0 ? _C <= cEnd : _C >= cEnd; _C += cStep) {
				// With exponential steps the loop variable is an exponent. Base 2 and gamma from
				// -5 to 3 with step 2 tries gamma 1/32, 1/8, 0.5, 2 and 8.
				double gamma = gammaUseExp ? Math.pow(gammaExpBase, _gamma) : _gamma;
				double C = cUseExp ? Math.pow(cExpBase, _C) : _C;
				progress.startSubtask(new StringBuffer("Grid: [gamma=").append(paramFormat.format(gamma)).append(", C=").append(paramFormat.format(C)).append("] ").append(bestAccuracy > 0 ? new StringBuffer(" Best accuracy: ").append(accFormat.format(bestAccuracy)).append("%").toString() : "").toString(), 1.0/numComb);
				// Each of the numIters iterations below advances the cell by 100/numIters, so a
				// finished cell reaches 100.
				progress.setSubtaskIncUnit(100.0/numIters);
				log.info(new StringBuffer("Trying gamma=").append(paramFormat.format(gamma)).append(", C=").append(paramFormat.format(C)).toString());
				double avgAccuracy = 0;
				double dAvgAccuracy = 0;
				double hAvgAccuracy = 0;
				// libsvm shuffles the samples into folds at random, so the cross-validation is
				// repeated numIters times and the accuracies are averaged to reduce that noise.
				for(int k = 0; k < numIters; k++) {
					if(isInterrupted())
						return null;
					param.gamma = gamma;
					param.C = C;
					// results receives the predicted label of every sample, each taken from the
					// fold in which that sample was held out.
					svm.svm_cross_validation(problem, param, numFolds, results);
					int correct = 0;
					int dCorrect = 0;
					int hCorrect = 0;
					int dNum = 0;
					int hNum = 0;
					// Accuracy is counted overall and per class: label 1 falls into the d counters
					// and label 0 into the h counters. The log below reports h as class1 and d as
					// class2.
					for(int i = 0; i < dataSetSize; i++) {
						if(problem.y[i] == 1) {
							if(results[i] == 1) {
								correct++;
								dCorrect++;
							}
							dNum++;
						}
						else {
							if(results[i] == 0) {
								correct++;
								hCorrect++;
							}
							hNum++;
						}
					}
					// Dividing by a double avoids integer division. For example, 27 correct of 30
					// samples gives 90.0, and adding 90.0/numIters per iteration builds the mean.
					double accuracy = 100 * correct / (double)dataSetSize;
					double hAccuracy = 100 * hCorrect / (double)hNum;
					double dAccuracy = 100 * dCorrect / (double)dNum;
					avgAccuracy += accuracy/numIters;
					hAvgAccuracy += hAccuracy/numIters;
					dAvgAccuracy += dAccuracy/numIters;
					progress.incSubtaskProgress();
				}
				log.info(new StringBuffer("Average accuracy: ").append(accFormat.format(avgAccuracy)).append("%").append(" (class1: ").append(accFormat.format(hAvgAccuracy)).append("%, ").append("class2: ").append(accFormat.format(dAvgAccuracy)).append("%)").toString());
				// Only a strictly better mean accuracy moves the best pair, so later cells with
				// equal accuracy never replace an earlier one.
				if(avgAccuracy > bestAccuracy) {
					bestAccuracy = avgAccuracy;
					bestGamma = gamma;
					bestC = C;
					log.info(new StringBuffer("Best accuracy so far: ").append(paramFormat.format(bestAccuracy)).append(", ").append("gamma = ").append(paramFormat.format(gamma)).append(", C = ").append(C).toString());
					// A perfect accuracy ends the whole grid search
					if(Math.abs(avgAccuracy-100) < EPS)
						break grid;
				}
				progress.subtaskCompleted();
			}
		}
		log.info(new StringBuffer("Best accuracy: ").append(accFormat.format(bestAccuracy)).append(", ").append("gamma = ").append(paramFormat.format(bestGamma)).append(", C = ").append(paramFormat.format(bestC)).toString());
		// The winning pair is put back into param so the final svm_train uses it on the full data
		// set without cross-validation.
		param.gamma = bestGamma;
		param.C = bestC;
		// The results are stored in props, which is passed to the SVMModel below, so the chosen
		// values travel with the saved model.
		props.setProperty(PROPERTY_NAME_GAMMA_BEST, paramFormat.format(bestGamma));
		props.setProperty(PROPERTY_NAME_C_BEST, paramFormat.format(bestC));
		// The accuracy is truncated, not rounded, to two decimals: 93.3379 becomes "93.33%".
		props.setProperty(PROPERTY_NAME_ACCURACY_BEST, new StringBuffer(Double.toString(Math.floor(bestAccuracy*100) / 100)).append("%").toString());
		if(isInterrupted())
			return null;
		// One full training run on all samples, counted as the single progress unit of the "Grid
		// training" subtask.
		svm_model model = svm.svm_train(problem, param);
		progress.incSubtaskProgress();
		if(isInterrupted())
			return null;
		progress.subtaskCompleted();

		// The m/z range is built from the feature m/z values and the "bin.step" property, so props
		// must contain that key.
		return new SVMModel(model, new MZRange(mzVals, props.getDouble("bin.step")), props, dimension);
	}
	
	/**
	 * Shared by validateProps, which uses it to name the offending property in exceptions, and by
	 * getPropertyDefs. The three info entries have no default and are filled in by trainModel.
	 */
	private static final ModelPropertyDefs propertyDefs = new DefaultModelPropertyDefs(new ModelPropertyNode[] {
		new InfoTrainerPropertyDef(PROPERTY_NAME_GAMMA_BEST, "Best Gamma", null),
		new InfoTrainerPropertyDef(PROPERTY_NAME_C_BEST, "Best C", null),
		new InfoTrainerPropertyDef(PROPERTY_NAME_ACCURACY_BEST, "Best Accuracy", null),
		new DefaultModelPropertyGroup("grp-gamma", null, new ModelPropertyNode[] {
				new RealTrainerPropertyDef(PROPERTY_NAME_GAMMA_START, "Gamma from", 0.1),
				new RealTrainerPropertyDef(PROPERTY_NAME_GAMMA_END, "Gamma to", 2),
				new RealTrainerPropertyDef(PROPERTY_NAME_GAMMA_STEP, "Gamma step", 0.1)	
		}),
		new DefaultModelPropertyGroup("grp-gamma-exp", null, new ModelPropertyNode[] {
				new BoolTrainerPropertyDef(PROPERTY_NAME_GAMMA_USE_EXP, "Use exponential gamma steps", false),
				new RealTrainerPropertyDef(PROPERTY_NAME_GAMMA_EXP_BASE, "Gamma exponent base", 2)
		}),
		new DefaultModelPropertyGroup("grp-c", null, new ModelPropertyNode[] {
				new RealTrainerPropertyDef(PROPERTY_NAME_C_START, "C from", 0.1),
				new RealTrainerPropertyDef(PROPERTY_NAME_C_END, "C to", 30),
				new RealTrainerPropertyDef(PROPERTY_NAME_C_STEP, "C step", 0.1),
				new BoolTrainerPropertyDef(PROPERTY_NAME_NORMALIZE, "Normalize data", true)	
		}),
		new DefaultModelPropertyGroup("grp-c-exp", null, new ModelPropertyNode[] {
				new BoolTrainerPropertyDef(PROPERTY_NAME_C_USE_EXP, "Use exponential C steps", false),
				new RealTrainerPropertyDef(PROPERTY_NAME_C_EXP_BASE, "C exponent base", 2)
		}),
		new DefaultModelPropertyGroup("grp-xv", null, new ModelPropertyNode[] {
				new IntegerTrainerPropertyDef(PROPERTY_NAME_XV_FOLDS, "Cross-validation folds", IntegerIntervalFactory.createClosedRay(2), 10),
				new IntegerTrainerPropertyDef(PROPERTY_NAME_XV_ITERATIONS, "Number of iterations", IntegerIntervalFactory.createClosedRay(1), 10)				
		})
	});
		
	/**
	 * Returns the single static table, so all instances expose the same definitions.
	 */
	public ModelPropertyDefs getPropertyDefs() {
		return propertyDefs;
	}

	/**
	 * Returns false; in this class cross-validation happens only inside the grid loop of
	 * trainModel.
	 */
	public boolean allowsCrossValdation() {
		return false;
	}

}
