/*
 * Exposes a double array as a DoubleVector, keeping the reference so later writes to the array
 * show through.
 */
package org.dortemex.ind.proclassify.core.math;

public class ArrayVector implements DoubleVector {
	
	private double values[];
	
	public ArrayVector(double values[]) {
		this.values = values;
	}

	public int size() {
		return values.length;
	}

	public double get(int idx) {
		return values[idx];
	}
	
}
