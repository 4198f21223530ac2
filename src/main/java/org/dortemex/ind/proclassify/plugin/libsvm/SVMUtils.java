package org.dortemex.ind.proclassify.plugin.libsvm;

import org.dortemex.ind.proclassify.core.MSCRuntimeException;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm_problem;

/**
 * Helpers that prepare an svm_problem before training.
 */
public class SVMUtils {
	public static void normalize(svm_problem problem) {
		// Normalizes each vector to unit length, so that x * x = 1.0
		int dataSetSize = problem.x.length;

		// An empty problem is left untouched. Every row is assumed to have as many nodes as row 0.
		if (dataSetSize > 0) {
			int dimension = problem.x[0].length;
			for (int i = 0; i < dataSetSize; i++) {
				double sum = 0.0;
				for (int j = 0; j < dimension; j++) {
					double val = problem.x[i][j].value;
					sum += val * val;
				}

				// alpha is the Euclidean length of the row; for example, (3, 4) has length 5 and
				// becomes (0.6, 0.8).
				double alpha = Math.sqrt(sum);
				// An all-zero row has no length and stays as it is.
				if (alpha == 0)
					continue;
				sum = 0.0;
				for (int j = 0; j < dimension; j++) {
					problem.x[i][j].value /= alpha;
					double val = problem.x[i][j].value;
					sum += val * val;
				}

				// The squared length is recomputed after scaling and compared against 1.0 with a
				// tolerance of 1e-7.
				if (sum - 1.0 > 0.0000001)
					throw new MSCRuntimeException(
							"Normalization error: "
									+ sum
									+ " should be equal 1.0");
			}
		}
	}
}
