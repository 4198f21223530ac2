/*
 * Trains a two-class support vector classifier with an RBF kernel, using the bundled libsvm
 * classes. trainModel copies the rows of both class matrices into one svm_problem. Class 0 rows
 * come first and are labelled 0, then class 1 rows are labelled 1. It can scale each row to unit
 * length through SVMUtils.normalize, then sets fixed solver parameters plus gamma and C from the
 * model properties. It runs svm.svm_train and wraps the result in an SVMModel together with an
 * MZRange built from mzVals and "bin.step". Between steps isInterrupted is checked, and a set flag
 * makes trainModel return null instead of a model.
 */
package org.dortemex.ind.proclassify.plugin.libsvm;

import java.util.Map;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.core.MZRange;
import org.dortemex.ind.proclassify.core.math.DoubleMatrix;
import org.dortemex.ind.proclassify.model.AbstractModelTrainer;
import org.dortemex.ind.proclassify.model.BoolTrainerPropertyDef;
import org.dortemex.ind.proclassify.model.DefaultModelPropertyDefs;
import org.dortemex.ind.proclassify.model.DefaultModelPropertyGroup;
import org.dortemex.ind.proclassify.model.DoubleIntervalFactory;
import org.dortemex.ind.proclassify.model.ModelProperties;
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
 * ModelTrainer implementation.
 */
public class SVMTrainer extends AbstractModelTrainer {
	private Logger log = Logger.getLogger(getClass().getName());

	public static final String PROPERTY_NAME_C = "c";
	public static final String PROPERTY_NAME_GAMMA = "gamma";
	public static final String PROPERTY_NAME_NORMALIZE = "normalize";

	public SVMTrainer() {
	}

	public String getId() {
		return "libsvm";
	}

	public String getName() {
		return "LibSVM";
	}

	public void validateProps(Map propertyValues, int[] classNumSamples) {
		// TODO Validate properties
	}

	public TrainedModel trainModel(ModelProperties props, double[] mzVals,
			DoubleMatrix[] classMatrix, ProgressTracker progress) {
		// Training counts as one progress subtask of weight 1.0: the row-copy loop advances it and
		// subtaskCompleted closes it after svm_train returns.
		progress.startSubtask("Training SVM", 1.0);
		log.info("Starting SVM model training");

		int dataSetSize = classMatrix[0].getRowNum()
				+ classMatrix[1].getRowNum(); // TODO check whether we have the
		// correct number here
		int dimension = classMatrix[0].getColNum();
		// The column count comes from class 0 alone, so both matrices must have equal column
		// counts. class1Size splits the rows: for example, 3 class-0 rows and 2 class-1 rows give
		// labels 0,0,0,1,1, and problem row 4 reads classMatrix[1] row 1.
		int class1Size = classMatrix[0].getRowNum();

		if (log.isDebugEnabled())
			log.debug("Data preparation");

		// Create svm_problem
		svm_problem problem = new svm_problem();
		problem.l = dataSetSize;
		problem.y = new double[dataSetSize];
		problem.x = new svm_node[dataSetSize][];
		for (int i = 0; i < dataSetSize; i++) {
			problem.y[i] = (i < class1Size) ? 0 : 1;
			problem.x[i] = new svm_node[dimension];
			for (int j = 0; j < dimension; j++) {
				svm_node node = new svm_node();
				// Each row gets one node per column, zero values included, with index equal to the
				// column counted from 0.
				node.index = j;
				if (i < class1Size)
					node.value = classMatrix[0].get(i, j);
				else
					node.value = classMatrix[1].get(i - class1Size, j);
				problem.x[i][j] = node;
			}
			// The increments add up to 100.0 once every row has been copied.
			progress.incSubtaskProgress(100.0 / dataSetSize);
			// Checking after every row lets a cancel during a large copy stop within one row.
			if (isInterrupted())
				return null;
		}

		//			 Normalize, if necessary
		boolean doNormalize = props.getBool(PROPERTY_NAME_NORMALIZE);
		// Normalization rewrites the node values in problem.x in place, before the parameters are
		// built and training starts.
		if (doNormalize) {
			SVMUtils.normalize(problem);
			if (isInterrupted())
				return null;
		}

		// Parameter settings for libSVM.
		svm_parameter param = new svm_parameter();
		// The solver settings are fixed: C-SVC, RBF kernel, cache size 40.0, stopping tolerance
		// 0.001, shrinking on. Only gamma and C come from the properties.
		param.svm_type = svm_parameter.C_SVC;
		param.kernel_type = svm_parameter.RBF; // RBF kernel
		param.cache_size = 40.0;
		param.eps = 0.001; // 1e-3 tolerance of termination criterion
		param.shrinking = 1;

		param.gamma = props.getDouble(PROPERTY_NAME_GAMMA);
		param.C = props.getDouble(PROPERTY_NAME_C);

		if (isInterrupted())
			return null;

		// Train!
		svm_model model = svm.svm_train(problem, param);
		// Interruption is checked only before and after svm_train, not while it runs.
		progress.subtaskCompleted();

		if (isInterrupted())
			return null;

		// Create and return trained model
		TrainedModel trainedModel = new SVMModel(model, new MZRange(mzVals,
				props.getDouble("bin.step")), props,
				dimension);

		log.info("SVM model trained successfully");
		return trainedModel;
	}

	// Property Definitions
	private static final ModelPropertyDefs propertyTypes = new DefaultModelPropertyDefs(
			new ModelPropertyNode[] {
					new DefaultModelPropertyGroup(
							"grp-gamma",
							null,
							new ModelPropertyNode[] {
									new RealTrainerPropertyDef(
											PROPERTY_NAME_GAMMA,
											"Gamma",
											DoubleIntervalFactory
													.createOpenRay(0.0), 1.0),
									new RealTrainerPropertyDef(
											PROPERTY_NAME_C,
											"C",
											DoubleIntervalFactory
													.createOpenRay(0.0), 1.0),
									new BoolTrainerPropertyDef(
											PROPERTY_NAME_NORMALIZE,
											"Normalize data", true) }) });

	/**
	 * @see ModelTrainer#getPropertyDefs()
	 */
	public ModelPropertyDefs getPropertyDefs() {
		// Every SVMTrainer returns the same static definition tree: a group holding gamma and C
		// with default 1.0, and normalize with default true.
		return propertyTypes;
	}

	/**
	 * Returning true keeps this trainer in the list ModelTrainingPanel shows in cross-validation
	 * mode.
	 */
	public boolean allowsCrossValdation() {
		return true;
	}
}
