/*
 * Runs a two-sample Kolmogorov-Smirnov test. kolmogorovSmirnovPValue finds the largest gap between
 * the two empirical distribution functions, and ksPValue turns that gap into a p-value through the
 * alternating series in kolmogorovSeries. The last p-value and its inputs are kept in static
 * fields, so a repeat call with the same gap and sizes skips the series.
 */
package org.dortemex.ind.proclassify.core.math;

public class KolmogorovSmirnov {

	// Cache for last calculated value
	private static transient double cachedValue = -1.0;
	private static transient double cachedDistance;
	private static transient int cachedSize1, cachedSize2;

	/**
	 * The series stops once a term is at most this fraction of the previous term's magnitude, or
	 * at most absoluteTolerance times the running sum.
	 */
	private static final double relativeTolerance = 1.0e-3;
	private static final double absoluteTolerance = 1.0e-8;
	
	/**
	 * Compares the p-value returned by kolmogorovSmirnovPValue, not the raw maximum gap.
	 */
	public static boolean exceedsPValue(
			double values1[], 
			double values2[],  
			double alpha) {		
		
		// A true result means the two samples are not distinguished at significance level alpha.
		return KolmogorovSmirnov.kolmogorovSmirnovPValue(values1, values2) > alpha;
	}
	
	public static double kolmogorovSmirnovPValue(double values1[], double values2[]) {
	    double maxDist = 0.0;
	    
	    // The gap between the two step functions is constant between consecutive sample points, so
	    // checking every sample of both arrays finds its maximum.
	    for (int i = 0; i < values1.length; i++) {	       
	        double dist = Math.abs(
	        		KolmogorovSmirnov.empiricalCdf(values1, values1[i]) - 
	        		KolmogorovSmirnov.empiricalCdf(values2, values1[i]));
	        
	        if (dist > maxDist) maxDist = dist;
	    }

	    for (int i = 0; i < values2.length; i++) {	        
	        double dist = Math.abs(
	        		KolmogorovSmirnov.empiricalCdf(values1, values2[i]) - 
	        		KolmogorovSmirnov.empiricalCdf(values2, values2[i]));
	        
	        if (dist > maxDist) maxDist = dist;
	    }
	    
	    return KolmogorovSmirnov.ksPValue(maxDist, values1.length, values2.length);
	}

	private static double empiricalCdf(double samples[], double t) {
	    // Gives the fraction of samples strictly below t, e.g. {1, 2, 3} at t = 2 gives 1/3; an
	    // empty array gives 0/0, which is NaN.
	    int n = samples.length;
	    double cdf = 0.0;
	    
	    for (int i = 0; i < n; i++) {	    
	        cdf += (samples[i] < t ? 1.0 : 0.0);
	    }
	    
	    cdf /= n;
	    
	    return cdf;
	}

	/**
	 * The cached p-value is reused only when the gap and both sizes match exactly, and the initial
	 * -1.0 makes the first call always compute.
	 */
	private static double ksPValue(double distance, int size1, int size2) {	

	    // Check if we have the same values
	    if (KolmogorovSmirnov.cachedValue >= 0.0 && KolmogorovSmirnov.cachedDistance == distance && 
	    	KolmogorovSmirnov.cachedSize1 == size1 && KolmogorovSmirnov.cachedSize2 == size2) {

	    	return KolmogorovSmirnov.cachedValue;
	    }

	    // With sizes 8 and 8, L = sqrt(64 / 16) = 2, so the series argument is (2 + 0.12 + 0.055)
	    // = 2.175 times the gap.
	    double L = Math.sqrt((double) size1 * size2 / (size1 + size2));
	    double newVal = kolmogorovSeries((L + 0.12 + 0.11 / L) * distance);

	    KolmogorovSmirnov.cachedValue = newVal;
	    KolmogorovSmirnov.cachedDistance = distance;
	    KolmogorovSmirnov.cachedSize1 = size1;
	    KolmogorovSmirnov.cachedSize2 = size2;

	    return newVal;
	}

	private static double kolmogorovSeries(double x) {
	    double factor = 2.0;
	    double lastTerm = 0.0;
	    double sum = 0.0;
	    // Sums 2 Σ (-1)^(j-1) exp(-2 j² x²) for j = 1..100, with factor flipping sign on each
	    // term. If neither tolerance is met within 100 terms, 1.0 is returned; for example at x =
	    // 0 every term has magnitude 2, so the loop never stops early.
	    double a = -2.0 * x * x;

	    for (int j = 1; j <= 100; j++) {   
	        double term = factor * Math.exp(a * j * j);
	        sum += term;
	        double aux = Math.abs(term);

	        // On the first term lastTerm is 0, so the relative test passes only for a zero term.
	        if (aux <= KolmogorovSmirnov.relativeTolerance * lastTerm || aux <= KolmogorovSmirnov.absoluteTolerance * sum) {
	            return sum;
	        }
	        
	        factor = -factor;
	        lastTerm = aux;  
	    }

	    return 1.0;
	}
    
}
