/*
 * Kernel matrix access: column values, the diagonal, and index swapping.
 */
package org.dortemex.ind.proclassify.plugin.libsvm.orig;

abstract class QMatrix
{
	abstract double[] get_Q(int column, int len);
	abstract double[] get_QD();
	abstract void swap_index(int i, int j);
}
