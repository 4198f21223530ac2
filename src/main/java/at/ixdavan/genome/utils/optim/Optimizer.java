package at.ixdavan.genome.utils.optim;

/** A container class for all optimization routines. */
public class Optimizer {

	/**
	 * Each method here only forwards its arguments, in order, to one helper class; results come
	 * back through the DoubleHolder arguments or the return value.
	 */
	static public double powerOf(double g, double n)throws IllegalArgumentException{
		return (Power.powerOf(g, n));
	}

	/**Brackets a minimum of the function 'func', starting from the first two points. On return the first three
	  * holders bracket the minimum and the next three hold the function values at these points.*/
	static public void findMinimum(DoubleHolder ax, DoubleHolder bx, DoubleHolder cx, DoubleHolder fa, DoubleHolder fb, DoubleHolder fc, ScalarFunction func)
	{
		// The holders map by position: ax, bx and cx become the three bracket points, and
		// fa, fb and fc their function values. ax and bx must hold the two start
		// points.
		BrentSearch.brentSearch(ax, bx, cx, fa, fb, fc, func);
	}

	static public double minimizeCurve(ScalarFunction func, double ax, double bx, double cx)throws IllegalArgumentException
	{
		return CurveMinimizer.minimizeCurve(func, ax, bx, cx);
	}
}
