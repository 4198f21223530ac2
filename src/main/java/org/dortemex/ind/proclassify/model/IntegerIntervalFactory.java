package org.dortemex.ind.proclassify.model;

/**
 * Factory for creating Instances of <code>IntegerInterval</code>s.
 */
public class IntegerIntervalFactory 
{
	/**
	 * Creates a <code>IntegerInterval</code> implementation with closed bounds.
	 * @return the interval instance
	 */
	public static IntegerInterval createClosedRay(int value)
	{
		// Integer.MAX_VALUE stands in for +∞ and is included, so isGreater never returns true for
		// this ray.
		return new IntegerIntervalImpl(value, true, Integer.MAX_VALUE, true);
	}
	
	/**
	 * Creates a <code>IntegerInterval</code> implementation with open bounds.
	 * @return the interval instance
	 */
	public static IntegerInterval createOpenRay(int value)
	{
		// Left bound open: value itself is excluded, and value + 1 is the smallest member.
		return new IntegerIntervalImpl(value, false, Integer.MAX_VALUE, true);
	}

	/**
	 * Creates a <code>IntegerInterval</code> implementation with closed bounds.
	 * @return the interval instance
	 */
	public static IntegerInterval createClosedInterval(int left, int right)
	{
		return new IntegerIntervalImpl(left, true, right, true);
	}
	
	/**
	 * Creates a <code>IntegerInterval</code> implementation with open bounds.
	 * @return the interval instance
	 */
	public static IntegerInterval createOpenInterval(int left, int right)
	{
		return new IntegerIntervalImpl(left, false, right, false);
	}

	/**
	 * Creates a <code>IntegerInterval</code> implementation with bounds definied by 
	 * the specified parameters.
	 * @return the interval instance
	 */
	public static IntegerInterval createInterval(int left, boolean leftIncluded, int right, boolean rightIncluded)
	{
		// Bounds are stored as given; callers must keep left <= right.
		return new IntegerIntervalImpl(left, leftIncluded, right, rightIncluded);
	}
}
