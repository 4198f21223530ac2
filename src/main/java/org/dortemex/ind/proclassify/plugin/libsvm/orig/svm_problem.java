/*
 * Training set: l rows, label array y, node rows x.
 */
package org.dortemex.ind.proclassify.plugin.libsvm.orig;

import java.io.Serializable;

public
class svm_problem implements Serializable
{
	public int l;
	public double[] y;
	public svm_node[][] x;
}
