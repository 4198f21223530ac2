package org.dortemex.ind.proclassify.core.math;

/**
 * A view that divides each element by the Euclidean norm. Example: (3, 4) has alpha 5, so values
 * are read as 0.6 and 0.8.
 */
public class NormalizedVector implements DoubleVector { 
	
	private DoubleVector vector;
	
	private double alpha;
	
	public NormalizedVector(DoubleVector vector) {
		this.vector = vector;
		renormalize();
	}
	
	/**
	 * The norm is computed here only. Changes to the wrapped vector show through get, but the
	 * divisor stays stale until this is called again.
	 */
	public void renormalize() {		
		double alpha = 0.0;
		
		for (int i = 0; i < vector.size(); i++) {
			double value = vector.get(i);
			alpha += value*value;
		}
		
		this.alpha = Math.sqrt(alpha);
		
		// Only overflow of the sum of squares is rejected. An all-zero vector leaves alpha at 0,
		// and get then reads it as it is.
		if (Double.isInfinite(this.alpha)) {
			throw new RuntimeException("The data couldn't be normalized");
		}		
	}

	public int size() {		
		return vector.size();
	}

	public double get(int idx) {
		return alpha == 0 ? vector.get(idx) : vector.get(idx) / alpha;
	}

}
