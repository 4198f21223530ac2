package org.dortemex.ind.proclassify.plugin.libsvm.orig;

import java.io.Serializable;

/**
 * A trained libsvm model. It is serialized into the model files, hence the fixed serial id.
 */
public
class svm_model implements Serializable
{
	private static final long serialVersionUID = -8642637231196646922L;

	libsvm.svm_model model;

	svm_model(libsvm.svm_model model)
	{
		this.model = model;
	}
}
