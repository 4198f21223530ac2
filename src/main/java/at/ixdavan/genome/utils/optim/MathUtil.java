package at.ixdavan.genome.utils.optim;

/**
 * Small helpers shared by the optimization routines.
 */
public class MathUtil {

	/**
	 * Shifts the values one place to the left: a takes b, b takes c and c takes d.
	 * With a == d, shift(d, a, b, d) swaps a and b.
	 */
	static public void shift(DoubleHolder a, DoubleHolder b, DoubleHolder c, DoubleHolder d) {
		a.value = b.value;
		b.value = c.value;
		c.value = d.value;
	}

	/** Returns the magnitude of a with the sign of b (a zero b counts as positive). */
	static public double sign(double a, double b) {
		return (b >= 0.0) ? Math.abs(a) : -Math.abs(a);
	}
}
