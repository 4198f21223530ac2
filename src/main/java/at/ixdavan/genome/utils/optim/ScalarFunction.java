package at.ixdavan.genome.utils.optim;

/**
 * A real function of one real variable, as the optimization routines evaluate it.
 */
public interface ScalarFunction {

	/** Returns the function value at x. */
	double evaluate(double x);
}
