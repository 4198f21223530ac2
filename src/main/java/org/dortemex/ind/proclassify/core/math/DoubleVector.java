/*
 * Read access to a fixed-length sequence of doubles by index.
 */
package org.dortemex.ind.proclassify.core.math;

public interface DoubleVector {
	
	public int size();
	public double get(int idx);
	
}
