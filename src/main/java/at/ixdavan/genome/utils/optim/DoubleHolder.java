package at.ixdavan.genome.utils.optim;

/**
 * A mutable double, so that routines can hand values back through their arguments.
 */
public class DoubleHolder {

	public double value;

	public DoubleHolder() {
	}

	public DoubleHolder(double value) {
		this.value = value;
	}
}
