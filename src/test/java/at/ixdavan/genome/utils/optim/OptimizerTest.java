/*
 * Checks that Optimizer.findMinimum widens the starting points 0 and 1 into a bracket a < b < c
 * for (x-10)^2 with f(b) lowest of the three, and that minimizeCurve on that bracket returns 10
 * within 1e-6.
 */
package at.ixdavan.genome.utils.optim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptimizerTest {

	/** Brackets the minimum of (x-10)^2 from 0 and 1 (a parabolic step beyond cx), then finds it. */
	@Test
	public void bracketsAndFindsMinimumOfParabola() {
		ScalarFunction f = new ScalarFunction() {
			public double evaluate(double x) {
				return (x - 10) * (x - 10);
			}
		};
		// Only a and b get starting values; c and all three function values are read only after
		// findMinimum.
		DoubleHolder a = new DoubleHolder(0), b = new DoubleHolder(1), c = new DoubleHolder();
		DoubleHolder fa = new DoubleHolder(), fb = new DoubleHolder(), fc = new DoubleHolder();
		Optimizer.findMinimum(a, b, c, fa, fb, fc, f);
		assertTrue(a.value + " " + b.value + " " + c.value, a.value < b.value && b.value < c.value);
		assertTrue(fb.value <= fa.value && fb.value <= fc.value);
		assertEquals(10.0, Optimizer.minimizeCurve(f, a.value, b.value, c.value), 1e-6);
	}
}
