package org.dortemex.ind.proclassify.model;

/**
 * Interval of doubles whose bound checks allow a tolerance of EPS.
 */
public class DoubleIntervalImpl implements DoubleInterval 
{
	// tolerance used when comparing double values with the bounds
	private static final double EPS = 1.0E-10;
	
	private double left;
	private double right;
	private boolean leftIncluded;
	private boolean rightIncluded;	
	
	/**
	 * Creates an instance using the specified bound parameters.
	 * @param left the value for the lower (left) bound.
	 * @param leftIncluded flag if the bound is closed (= included in the interval).
	 * @param right the value for the upper (right) bound.
	 * @param rightIncluded flag if the bound is closed (= included in the interval).
	 */
	public DoubleIntervalImpl(double left, boolean leftIncluded, double right, boolean rightIncluded)
	{
		this.left = left;
		this.leftIncluded = leftIncluded;
		this.right = right;
		this.rightIncluded = rightIncluded;
	}
	
	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.DoubleInterval#contains(double)
	 */
	public boolean contains(double v)
	{
		// A closed bound matches within EPS on either side, so [0, 1] contains 1 + 5e-11 and
		// -5e-11. NaN fails every comparison and is never contained.
		if (v > left)
		{
			if (v < right)
				return true;
			
			if (rightIncluded && Math.abs(v - right) < EPS)
				return true;
		}
		else
		{
			if (leftIncluded && Math.abs(v - left) < EPS)
				return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.DoubleInterval#isSmaller(double)
	 */
	public boolean isSmaller(double v)
	{
		if (v < left)
			return true;
		
		// An open left bound counts values within EPS of it as smaller, so (0, +∞) reports 0 as
		// smaller.
		if (!leftIncluded && Math.abs(v - left) < EPS)
			return true;
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.DoubleInterval#isGreater(double)
	 */
	public boolean isGreater(double v)
	{
		if (v > right)
			return true;
		
		// Mirror of isSmaller: an open right bound counts values within EPS of it as greater.
		if (!rightIncluded && Math.abs(v - right) < EPS)
			return true;
		
		return false;	
	}
	
	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.DoubleInterval#getLeftBound()
	 */
	public double getLeftBound()
	{
		return left;
	}

	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.DoubleInterval#isLeftBoundIncluded()
	 */
	public boolean isLeftBoundIncluded()
	{
		return leftIncluded;
	}

	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.DoubleInterval#getRightBound()
	 */
	public double getRightBound()
	{
		return right;
	}

	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.DoubleInterval#isRightBoundIncluded()
	 */
	public boolean isRightBoundIncluded()
	{
		return rightIncluded;
	}
}
