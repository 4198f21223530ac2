package org.dortemex.ind.proclassify.model;

/**
 * Factory for creating Instances of <code>DoubleInterval</code>s.
 */
public class DoubleIntervalFactory 
{
	/**
	 * Creates a <code>DoubleInterval</code> implementation with closed bounds.
	 * @return the interval instance
	 */
	public static DoubleInterval createClosedRay(double value)
	{
		// Covers [value, +∞); +∞ itself is not contained, because the distance check against an
		// infinite bound yields NaN.
		return new DoubleIntervalImpl(value, true, Double.POSITIVE_INFINITY, true);
	}
	
	/**
	 * Creates a <code>DoubleInterval</code> implementation with open bounds.
	 * @return the interval instance
	 */
	public static DoubleInterval createOpenRay(double value)
	{
		// Only the left bound is open: value itself is excluded, and every larger finite value is
		// contained.
		return new DoubleIntervalImpl(value, false, Double.POSITIVE_INFINITY, true);
	}

	/**
	 * Creates a <code>DoubleInterval</code> implementation with closed bounds.
	 * @return the interval instance
	 */
	public static DoubleInterval createClosedInterval(double left, double right)
	{
		return new DoubleIntervalImpl(left, true, right, true);
	}
	
	/**
	 * Creates a <code>DoubleInterval</code> implementation with open bounds.
	 * @return the interval instance
	 */
	public static DoubleInterval createOpenInterval(double left, double right)
	{
		return new DoubleIntervalImpl(left, false, right, false);
	}

	/**
	 * Creates a <code>DoubleInterval</code> implementation with bounds definied by 
	 * the specified parameters.
	 * @return the interval instance
	 */
	public static DoubleInterval createInterval(double left, boolean leftIncluded, double right, boolean rightIncluded)
	{
		// Bounds are stored as given; callers must keep left <= right.
		return new DoubleIntervalImpl(left, leftIncluded, right, rightIncluded);
	}
}
