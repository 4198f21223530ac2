package org.dortemex.ind.proclassify.model;

/**
 * Represents a integer based interval.<br>
 * <br>
 * Following interval types are possible (except the empty interval):
 * <ul>
 * <li>Point: left = right bound, both bounds included</li>
 * <li>Closed rays: left = Integer.MIN_VALUE to n or n to 
 * Integer.MAX_VALUE, bounds included (negative <> positive)</li>
 * <li>Open Rays: left = Integer.MIN_VALUE to n or n to Integer.MAX_VALUE, 
 * bounds excluded (negative <> positive)</li>
 * <li>closed interval, left < right, bounds included</li>
 * <li>open interval, left < right, bounds excluded</li>
 * <li>combined way: left < right, left bound included, right bound
 * excluded and vice versa</li>
 * </ul>
 */
public interface IntegerInterval 
{
	/**
	 * Returns the lower bound of the interval.
	 * @return the lower bound.
	 */
	int getLeftBound();
	
	/**
	 * Returns true if the left bound is included in the interval.
	 * @return true if the bound is included.
	 */
	boolean isLeftBoundIncluded();
	
	/**
	 * Returns the upper bound of the interval.
	 * @return the upper bound.
	 */
	int getRightBound();
	
	/**
	 * Returns true if the upper bound is included in the interval.
	 * @return true if the bound is included.
	 */
	boolean isRightBoundIncluded();
	
	/**
	 * Returns true if the value is contained in the interval.
	 * @param v the value to check
	 * @return true if the value is contained
	 */
	boolean contains(int v);
	
	/**
	 * Returns true if the value is smaller, than the interval.
	 * @param v the value to check
	 * @return true if the value is smaller than the interval.
	 */
	boolean isSmaller(int v);
	
	/**
	 * Returns true if the value is greater than the interval.
	 * @param v the value to check
	 * @return true if the value is greater than the interval.
	 */
	boolean isGreater(int v);
}
