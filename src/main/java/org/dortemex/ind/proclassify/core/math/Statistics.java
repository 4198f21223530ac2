/*
 * Computes the sample mean, standard deviation and coefficient of variation of a double array.
 * Deviations use the n - 1 divisor, so a single value gives 0/0, which is NaN.
 */
package org.dortemex.ind.proclassify.core.math;

public class Statistics {
	
	public static double coefficientOfVariation(double values[]) {
		final int n = values.length;
		
		double mean = 0;
		for (int i = 0; i < n; i++) mean += values[i];
		mean /= n;
		
		double var = 0;
		for (int i = 0; i < n; i++) {
			double diff = values[i] - mean;
			var += diff*diff;
		}
		// For {1, 2, 3} the mean is 2, the squared deviations sum to 2 and sqrt(2 / 2) = 1, so the
		// result is 0.5; a zero mean gives an infinite or NaN result.
		var = Math.sqrt(var / (n - 1));
		
		return var/mean;
	}	

	public static double standardDeviation(double values[]) {

		double mean = Statistics.mean(values);
		final int n = values.length;
		
		double std = 0;
		
		for (int i = 0; i < n; i++) {
			double diff = values[i] - mean;
			std += diff*diff;
		}

		std /= (n - 1);
		std = Math.sqrt(std);

		return std;
	}

	public static double mean(double values[]) {
		final int n = values.length;
		double mean = 0.0;
		
		for (int i = 0; i < n; i++) {
			mean += values[i];
		}
		
		mean /= n;
		
		return mean;
	}	

}
