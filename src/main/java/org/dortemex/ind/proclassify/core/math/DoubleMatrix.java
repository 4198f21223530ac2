/*
 * Read access to a matrix of doubles by row and column index.
 */
package org.dortemex.ind.proclassify.core.math;

public interface DoubleMatrix {
	
	public int getRowNum();
	public int getColNum();
	public double get(int row, int col);
	
}
