package org.dortemex.ind.proclassify.plugin.libsvm.orig;

/**
 * The training parameters the trainers set; svm hands them to libsvm.
 */
public
class svm_parameter
{
	/* svm_type */
	public static final int C_SVC = libsvm.svm_parameter.C_SVC;

	/* kernel_type */
	public static final int RBF = libsvm.svm_parameter.RBF;

	public int svm_type;
	public int kernel_type;
	public double gamma;	// for poly/rbf/sigmoid

	// these are for training only
	public double cache_size; // in MB
	public double eps;	// stopping criteria
	public double C;	// for C_SVC, EPSILON_SVR and NU_SVR
	public int shrinking;	// use the shrinking heuristics
}
