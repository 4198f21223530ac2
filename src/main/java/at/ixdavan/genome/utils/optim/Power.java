package at.ixdavan.genome.utils.optim;

/**
 * Real powers.
 */
class Power {

	/**
	 * Returns g to the power n.
	 * @throws IllegalArgumentException when the power has no real value: a negative base with a
	 * non-integer exponent, or a zero base with a negative exponent.
	 */
	static public double powerOf(double g, double n) throws IllegalArgumentException {
		if (g < 0.0 && n != Math.floor(n)) {
			throw new IllegalArgumentException("negative base " + g + " with non-integer exponent " + n);
		}
		if (g == 0.0 && n < 0.0) {
			throw new IllegalArgumentException("zero base with negative exponent " + n);
		}
		return Math.pow(g, n);
	}
}
