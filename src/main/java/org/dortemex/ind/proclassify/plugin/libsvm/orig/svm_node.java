/*
 * A single feature entry in libsvm rows: an index and its value.
 */
package org.dortemex.ind.proclassify.plugin.libsvm.orig;

import java.io.Serializable;

public
class svm_node implements Serializable
{
	public int index;
	public double value;
}
