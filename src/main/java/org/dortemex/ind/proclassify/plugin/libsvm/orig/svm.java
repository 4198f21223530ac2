package org.dortemex.ind.proclassify.plugin.libsvm.orig;

/**
 * Hands training, cross-validation and prediction to libsvm, copying the nodes, problems and
 * parameters of this package into libsvm's.
 */
public
class svm
{
	public static svm_model svm_train(svm_problem prob, svm_parameter param)
	{
		return new svm_model(libsvm.svm.svm_train(toLibsvm(prob), toLibsvm(param)));
	}

	/**
	 * Stores in target[i] the label predicted for prob.x[i] by models trained on the other folds.
	 */
	public static void svm_cross_validation(svm_problem prob, svm_parameter param, int nr_fold, double[] target)
	{
		libsvm.svm.svm_cross_validation(toLibsvm(prob), toLibsvm(param), nr_fold, target);
	}

	public static double svm_predict(svm_model model, svm_node[] x)
	{
		return libsvm.svm.svm_predict(model.model, toLibsvm(x));
	}

	private static libsvm.svm_node[] toLibsvm(svm_node[] x)
	{
		libsvm.svm_node[] nodes = new libsvm.svm_node[x.length];
		for (int i = 0; i < x.length; i++)
		{
			nodes[i] = new libsvm.svm_node();
			nodes[i].index = x[i].index;
			nodes[i].value = x[i].value;
		}
		return nodes;
	}

	private static libsvm.svm_problem toLibsvm(svm_problem prob)
	{
		libsvm.svm_problem p = new libsvm.svm_problem();
		p.l = prob.l;
		p.y = prob.y;
		p.x = new libsvm.svm_node[prob.l][];
		for (int i = 0; i < prob.l; i++)
			p.x[i] = toLibsvm(prob.x[i]);
		return p;
	}

	private static libsvm.svm_parameter toLibsvm(svm_parameter param)
	{
		libsvm.svm_parameter p = new libsvm.svm_parameter();
		p.svm_type = param.svm_type;
		p.kernel_type = param.kernel_type;
		p.gamma = param.gamma;
		p.cache_size = param.cache_size;
		p.eps = param.eps;
		p.C = param.C;
		p.shrinking = param.shrinking;
		return p;
	}
}
