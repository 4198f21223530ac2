package at.ixdavan.genome.utils.optim;

/** A container class for all optimization routines. */
public class Optimizer {

	/**
	 * Each method here only forwards its arguments, in order, to one helper class; results come
	 * back through the DoubleHolder arguments or the return value.
	 */
	static public void fitCurve(double points[], int sample_size, DoubleHolder ax, DoubleHolder fa){
		CurveFitter.fitCurve(points, sample_size, ax, fa);
	}

	static public double integrate(double a, double b, double tolerance, ScalarFunction func, double ftol, DoubleHolder var)throws IllegalArgumentException{
		return (Integrator.integrate(a, b,tolerance, func, ftol, var));
	}

	static public void updateSimplex(DoubleHolder p[], DoubleHolder pbar[], int N, DoubleHolder pr[], int choice,
	 DoubleHolder pem, DoubleHolder ppre, DoubleHolder pslow, DoubleHolder eps, DoubleHolder psspre, DoubleHolder ssprec){

		SimplexUpdater.updateSimplex(p, pbar, N, pr, choice, pem, ppre, pslow, eps, psspre, ssprec);
	}

	static public void updateSimplexValues(double pval[], double pbar[], int N, double pr[], double pem[], 
	DoubleHolder pext, DoubleHolder ppre, DoubleHolder pslow, DoubleHolder eps, DoubleHolder psspre, DoubleHolder ssprec){
		SimplexValueUpdater.updateSimplexValues(pval, pbar, N, pr, pem, pext, ppre, pslow, eps, psspre, ssprec);
	}

	static public double transformValue(double a){
		return ValueTransformer.transformValue(a);
	}

	static public double powerOf(double g, double n)throws IllegalArgumentException{
		return (Power.powerOf(g, n));
	}

	static public void refineBracket(DoubleHolder ax, double diff, double sign, DoubleHolder cx)throws IllegalArgumentException
	{
		BracketRefiner.refineBracket(ax, diff, sign, cx);
	}

	static public void bracketPoint(DoubleHolder ax, double diff, double sign, DoubleHolder fa)throws IllegalArgumentException
	{
		PointBracketer.bracketPoint(ax, diff, sign, fa);
	}

	/**Brackets a minimum of the function 'func', starting from the first two points. On return the first three
	  * holders bracket the minimum and the next three hold the function values at these points.*/
	static public void findMinimum(DoubleHolder eps, DoubleHolder ppre, DoubleHolder ax, DoubleHolder psspre, DoubleHolder pext, DoubleHolder ssprec, ScalarFunction func)
	{
		// The holders map by position: eps, ppre and ax become the three bracket points, and
		// psspre, pext and ssprec their function values. eps and ppre must hold the two start
		// points.
		BrentSearch.brentSearch(eps, ppre, ax, psspre, pext, ssprec, func);
	}

	static public double minimizeCurve(ScalarFunction func, double ax, double bx, double cx)throws IllegalArgumentException
	{
		return CurveMinimizer.minimizeCurve(func, ax, bx, cx);
	}
}
