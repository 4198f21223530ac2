package org.dortemex.ind.proclassify.model;

/**
 * Exact integer counterpart of DoubleIntervalImpl; no tolerance is needed.
 */
public class IntegerIntervalImpl implements IntegerInterval 
{
	private int left;
	private int right;
	private boolean leftIncluded;
	private boolean rightIncluded;	
	
	/**
	 * Creates an instance using the specified bound parameters.
	 * @param left the value for the lower (left) bound.
	 * @param leftIncluded flag if the bound is closed (= included in the interval).
	 * @param right the value for the upper (right) bound.
	 * @param rightIncluded flag if the bound is closed (= included in the interval).
	 */
	public IntegerIntervalImpl(int left, boolean leftIncluded, int right, boolean rightIncluded)
	{
		this.left = left;
		this.right = right;
		this.leftIncluded = leftIncluded;
		this.rightIncluded = rightIncluded;
	}
	
	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.IntegerInterval#getLeftBound()
	 */
	public int getLeftBound() {
		return left;
	}

	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.IntegerInterval#getRightBound()
	 */
	public int getRightBound() 
	{
		return right;
	}

	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.IntegerInterval#isLeftBoundIncluded()
	 */
	public boolean isLeftBoundIncluded()
	{
		return leftIncluded;
	}
	
	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.IntegerInterval#isRightBoundIncluded()
	 */
	public boolean isRightBoundIncluded()
	{
		return rightIncluded;
	}
	
	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.IntegerInterval#contains(int)
	 */
	public boolean contains(int v)
	{
		// Values at or below left can only match left itself, so a point [5, 5] contains 5 through
		// the else branch.
		if (v > left)
		{
			if (v < right)
				return true;
			
			if (rightIncluded && v == right)
				return true;
		}
		else
		{
			if (leftIncluded && v == left)
				return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.IntegerInterval#isSmaller(int)
	 */
	public boolean isSmaller(int v)
	{
		if (v < left)
			return true;
		
		// An open left bound counts the bound itself as smaller: (3, 7) reports 3 as smaller, but
		// not 4.
		if (!leftIncluded && v == left)
			return true;
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.IntegerInterval#isGreater(int)
	 */
	public boolean isGreater(int v)
	{
		if (v > right)
			return true;
		
		// An open right bound counts the bound itself as greater.
		if (!rightIncluded && v == right)
			return true;
		
		return false;	
	}
}
