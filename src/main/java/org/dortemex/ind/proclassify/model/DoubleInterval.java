/*
 * Interval of doubles with left and right bounds, each open or closed, plus membership and
 * comparison queries.
 */
package org.dortemex.ind.proclassify.model;

public interface DoubleInterval {
	
	public double getLeftBound();
	public boolean isLeftBoundIncluded();
	public double getRightBound();
	public boolean isRightBoundIncluded();
	
	public boolean contains(double value);
	public boolean isSmaller(double value);
	public boolean isGreater(double value);
	
}
