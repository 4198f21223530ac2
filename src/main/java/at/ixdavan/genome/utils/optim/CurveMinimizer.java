package at.ixdavan.genome.utils.optim;

/**
 * Brent's method: finds the minimum of a function inside a bracket, mixing parabolic steps with
 * golden-section steps.
 */
class CurveMinimizer {

	/** Relative tolerance on the abscissa; about the square root of the double precision. */
	private static final double TOL = 3.0e-8;
	/** Absolute tolerance, for a minimum at or near zero. */
	private static final double ZEPS = 1.0e-10;
	/** The golden-section fraction, (3 - sqrt(5)) / 2. */
	private static final double CGOLD = 0.3819660;
	private static final int ITMAX = 100;

	/**
	 * Returns the abscissa of the minimum of 'func' bracketed by 'ax', 'bx' and 'cx', as
	 * Optimizer.findMinimum gives them: bx lies between ax and cx, and func(bx) is below the
	 * values at both ends. After ITMAX steps the best point found so far is returned.
	 * @throws IllegalArgumentException when bx does not lie strictly between ax and cx.
	 */
	static public double minimizeCurve(ScalarFunction func, double ax, double bx, double cx) throws IllegalArgumentException {
		if ((bx - ax) * (cx - bx) <= 0.0) {
			throw new IllegalArgumentException("no bracket: " + bx + " is not between " + ax + " and " + cx);
		}
		double a = Math.min(ax, cx);
		double b = Math.max(ax, cx);
		// x is the best point so far, w the second best and v the previous value of w.
		double x = bx, w = bx, v = bx;
		double fx = func.evaluate(x), fw = fx, fv = fx;
		// d is the current step and e the step before the last one.
		double d = 0.0, e = 0.0;

		for (int iter = 0; iter < ITMAX; iter++) {
			double xm = 0.5 * (a + b);
			double tol1 = TOL * Math.abs(x) + ZEPS;
			double tol2 = 2.0 * tol1;
			if (Math.abs(x - xm) <= (tol2 - 0.5 * (b - a))) {
				return x;
			}
			boolean golden = true;
			if (Math.abs(e) > tol1) {
				// Parabola through x, w and v; its vertex is at x + p/q.
				double r = (x - w) * (fx - fv);
				double q = (x - v) * (fx - fw);
				double p = (x - v) * q - (x - w) * r;
				q = 2.0 * (q - r);
				if (q > 0.0) p = -p;
				q = Math.abs(q);
				double etemp = e;
				e = d;
				// The parabolic step is taken only when it falls inside the bracket and is less
				// than half the step before last.
				if (Math.abs(p) < Math.abs(0.5 * q * etemp) && p > q * (a - x) && p < q * (b - x)) {
					d = p / q;
					double u = x + d;
					if (u - a < tol2 || b - u < tol2) d = MathUtil.sign(tol1, xm - x);
					golden = false;
				}
			}
			if (golden) {
				e = (x >= xm) ? a - x : b - x;
				d = CGOLD * e;
			}
			double u = (Math.abs(d) >= tol1) ? x + d : x + MathUtil.sign(tol1, d);
			double fu = func.evaluate(u);
			if (fu <= fx) {
				if (u >= x) a = x; else b = x;
				v = w; fv = fw;
				w = x; fw = fx;
				x = u; fx = fu;
			} else {
				if (u < x) a = u; else b = u;
				if (fu <= fw || w == x) {
					v = w; fv = fw;
					w = u; fw = fu;
				} else if (fu <= fv || v == x || v == w) {
					v = u; fv = fu;
				}
			}
		}
		return x;
	}
}
