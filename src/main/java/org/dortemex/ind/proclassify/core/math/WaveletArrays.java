/*
 * Prepares data for, and runs, a Daubechies-4 wavelet transform. resample and extractRow stretch
 * or cut values to a target length n by repeating end values, and nextPowerOfTwo picks such a
 * length. lowerHalf and upperHalf take n/2-long slices at an offset derived from the array length
 * and n. Daubechies4 works in place: each forward step turns a prefix into smooth and detail
 * halves, and each inverse step undoes one.
 */
package org.dortemex.ind.proclassify.core.math;

public class WaveletArrays {

	/**
	 * Longer targets are padded at both ends: with m = 3 and n = 7, count = 4 and the result is
	 * a0, a0, a0, a1, a2, a2, a2. Shorter targets keep only the first n values.
	 */
	public static double []resample(double a [], int n) {
		
		double result[] = new double[n];
		int m = a.length;
		
		// Returns the input array itself, not a new one, when it is empty or already has length n.
		if (m == 0 || m == n) return a;
			
		int count = n - m;
		
		for (int i = 0; i < n; i++) {
			int j;
			
			if (count <= 0) {
				j = i;
				
				if (j >= m) {
					break;
				}
			}
			else {
				// The first count/2 slots repeat a[0]; when count is odd, the extra padded slot
				// falls at the end, e.g. m = 3 and n = 6 give a0, a0, a1, a2, a2, a2.
				if (i < count/2) {
					j = 0;
				}
				else {
					if (i - count/2 < m) {
						j = i - count/2;
					}
					else {
						j = m - 1;
					}
				}
			}
						
			result[i] = a[j];
		}
    
		return result;
	}

	/**
	 * Returns the smallest power of two that is at least n, e.g. 5 gives 8; n <= 1 gives 1.
	 */
	public static int nextPowerOfTwo(int n) {
		int result = 1;
		
		while (result < n) {
			result = result << 1;
		}
		
		return result;
	}

	/**
	 * Applies the same padding as resample to one matrix row, always into a new array; a matrix
	 * with zero columns gives n zeros.
	 */
	public static double []extractRow(DoubleMatrix matrix, int row, int n) {
		double result[] = new double[n];

		int m = matrix.getColNum();

		if (m == 0) return result;
			
		int count = n - m;
		
		for (int i = 0; i < n; i++) {
			int j;
			
			if (count <= 0) {
				j = i;
				
				if (j >= m) {
					break;
				}
			}
			else {
				if (i < count/2) {
					j = 0;
				}
				else {
					if (i - count/2 < m) {
						j = i - count/2;
					}
					else {
						j = m - 1;
					}
				}
			}

			result[i] = matrix.get(row, j);
		}
    
		return result;
	}

	public static double []lowerHalf(double []a, int n) {
		double result[] = new double[n/2];
		// Copies n/2 values starting at (a.length - n)/4, e.g. length 16 with n = 8 copies
		// a[2..5], and upperHalf with the same inputs copies a[6..9].
		System.arraycopy(a, (a.length - n)/4, result, 0, n/2);
		return result;
	}

	public static double []upperHalf(double []a, int n) {
		double result[] = new double[n/2];
		System.arraycopy(a,  (a.length - n)/4 + n/2, result, 0, n/2);
		return result;
	}	
	
	/**
	 * Daubechies4 wavelet transform.
	 */
	public static class Daubechies4 {
		
		/**
		 * The low-pass taps are (1±√3)/(4√2) and (3±√3)/(4√2). The high-pass taps reverse them
		 * with alternating signs, and the reconstruction taps reorder both sets for the inverse
		 * step.
		 */
		private final static double SQRT3 = Math.sqrt(3.0);
		private final static double NORM = 4.0 * Math.sqrt(2.0);

		private final static double lowPass0 = ( 1.0 + SQRT3) / NORM;
		private final static double lowPass1 = ( 3.0 + SQRT3) / NORM;
		private final static double lowPass2 = ( 3.0 - SQRT3) / NORM;
		private final static double lowPass3 = ( 1.0 - SQRT3) / NORM;
		
		private final static double highPass0 = lowPass3;
		private final static double highPass1 = -lowPass2;
		private final static double highPass2 = lowPass1;
		private final static double highPass3 = -lowPass0;
		
		private final static double reconLow0 = lowPass2;
		private final static double reconLow1 = highPass2;
		private final static double reconLow2 = lowPass0;
		private final static double reconLow3 = highPass0;
		
		private final static double reconHigh0 = lowPass3;
		private final static double reconHigh1 = highPass3;
		private final static double reconHigh2 = lowPass1;
		private final static double reconHigh3 = highPass1;
		
		/**
		 * Transforms input data by Daubechies4 wavelet transform.
		 */
		public static void forwardTransform(double[] data, int levels) {
			int n = data.length;

			// levels == 0 runs steps on prefix lengths n, n/2, ... down to 4, e.g. 16, 8, 4; a
			// positive levels caps the count, so levels = 2 on length 16 runs 16 and 8.
			if (levels == 0) {
				for (int i = n; i >= 4; i >>= 1) {
					forwardStep(data, i);
				}
			}
			else { // levels > 0
				for (int i = n; i >= 4 && levels > 0; i >>= 1, levels--) {
					forwardStep(data, i);
				}
			}
		}

		public static void inverseTransform(double[] data, int levels) {
			int n = data.length;
			
			if (levels == 0) {
				// Undoes a full forward pass by stepping through prefixes 4, 8, ... up to n.
				for (int i = 4; i <= n; i <<= 1) {
					inverseStep(data, i);
				}
			}
			else { // levels > 0
				int i;
				
				// Halves i levels - 1 times, stopping below 4, to reach the smallest prefix the
				// forward pass touched. For example, n = 16 and levels = 2 end at 8, then inverse
				// steps run on 8 and 16.
				for (i = n; i >= 4 && levels > 1; i >>= 1, levels--) {					
				}

				while (i <= n) {					
					inverseStep(data, i);
					i <<= 1;
				}
								
			}			
		}

		/**
		 * Transforms a[0..n) in place, writing smooth coefficients to the first half and detail to
		 * the second. The final pair wraps around, using a[n-2], a[n-1], a[0] and a[1]. Prefixes
		 * shorter than 4 are left unchanged.
		 */
		private static void forwardStep(double[] a, int n) {
			if (n < 4) return;

			int n2 = n >> 1;

			// Output goes to a scratch array because each output pair reads four inputs that
			// earlier outputs would otherwise overwrite.
			double[] b = new double[n];
			
			int i, j;
			for (i = j = 0; i < n-3; j++) {
				b[j] = (a[i] * lowPass0) + (a[i+1] * lowPass1) + (a[i+2] * lowPass2) + (a[i+3] * lowPass3);
				b[j+n2] = (a[i] * highPass0) + (a[i+1] * highPass1) + (a[i+2] * highPass2) + (a[i+3] * highPass3);
				
				i += 2;
			}

			b[j] = (a[n-2] * lowPass0) + (a[n-1] * lowPass1) + (a[0] * lowPass2) + (a[1] * lowPass3);
			b[j+n2] = (a[n-2] * highPass0) + (a[n-1] * highPass1) + (a[0] * highPass2) + (a[1] * highPass3);

			for (i = 0; i < n; i++) {
				a[i] = b[i];
			}			
		}

		/**
		 * Interleaves smooth a[i] and detail a[i+n2] back into n samples. b[0] and b[1] come from
		 * the wrapped pair (last smooth, last detail, first smooth, first detail), matching the
		 * wrap in forwardStep, and the loop fills b[2..n).
		 */
		private static void inverseStep(double[] a, int n) {
			if (n < 4) return;

			int n2 = n >> 1;
			int n2Plus1 = n2 + 1;
			
			double[] b = new double[n];

			b[0] = (a[n2-1] * reconLow0) + (a[n-1] * reconLow1) + (a[0] * reconLow2) + (a[n2] * reconLow3);
			b[1] = (a[n2-1] * reconHigh0) + (a[n-1] * reconHigh1) + (a[0] * reconHigh2) + (a[n2] * reconHigh3);	

			int i;

			for (i = 0; i < n2-1; i++) {
				b[2 + 2*i] = (a[i] * reconLow0) + (a[i+n2] * reconLow1) 
							 + (a[i+1] * reconLow2) + (a[i+n2Plus1] * reconLow3);
                                                          
				b[2 + 2*i+1] = (a[i] * reconHigh0) + (a[i+n2] * reconHigh1) 
									   + (a[i+1] * reconHigh2) + (a[i+n2Plus1] * reconHigh3);
			}
			
			for (i = 0; i < n; i++) {
				a[i] = b[i];
			}			
		}

	}
}
