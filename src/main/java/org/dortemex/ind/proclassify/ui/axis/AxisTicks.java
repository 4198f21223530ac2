package org.dortemex.ind.proclassify.ui.axis;

/**
 * Picks the first tick and the tick spacing for two axes, A and B. Each axis has its own pixel
 * bounds and desired count.
 */
public class AxisTicks
{
	private static double tolerance = 0.0000001d;

	private int pixelStartA;
	private int pixelEndA;
	private int pixelStartB;
	private int pixelEndB;

	private int countA;
	private int countB;

	double minA, stepA, minB, stepB;

	public AxisTicks(int pixelStartA, int pixelEndA, int pixelStartB, int pixelEndB)
	{
		this.pixelStartA = pixelStartA;
		this.pixelEndA = pixelEndA;
		this.pixelStartB = pixelStartB;
		this.pixelEndB = pixelEndB;
	}

	public void setCounts(int countA, int countB)
	{
		this.countA = countA;
		this.countB = countB;
	}

	/**
	 * Given two intervals and desired number of points divide current intervals
	 * into segments with good locations. You are not guaranteed to get exactly
	 * numpoints segments but the closest match in the approprate magnitude
	 */
	public void computeTicks(double xmin, double xmax, double ymin, double ymax)
	{
		// A zero or negative count returns at once and leaves the previous results untouched.
		if (countA <= 0 || countB <= 0)
			return;

		// computeAxis returns through tickStart and tickStep, so each pair must be read before the
		// next call overwrites it.
		computeAxis(xmin, xmax, pixelStartA, pixelEndA, countA);
		this.minA = tickStart;
		this.stepA = tickStep;

		computeAxis(ymin, ymax, pixelStartB, pixelEndB, countB);
		this.minB = tickStart;
		this.stepB = tickStep;
	}

	/**
	 * This method controls where tick marks go on an axis. They are computed
	 * starting from 0, +/- multiples of power of 10.
	 */
	private void computeAxis(double tmin, double tmax, int start, int end, int count)
	{
		// A range narrower than tolerance gets a single tick at tmin with step 0.
		if (Math.abs(tmin - tmax) < tolerance)
		{
			tickStart = tmin;
			tickStep = 0;
			return;
		}

		// sort tmin, tmax if out of order
		if (tmax < tmin)
		{
			double val = tmin;
			tmin = tmax;
			tmax = val;
		}

		double range = tmax - tmin;

		// first guess at the number of segments
		int guess = Math.round(count / ((end + start) / 2f));

		// fall back to the start value alone if the first guess gives nothing
		if (guess <= 0)
		{
			// Count 20 with start 50 and end 450 gives round(20/250f) = 0, then round(20/50f) = 0,
			// so guess ends at 1.
			guess = Math.round(count / (float) start);
		}
		if (guess <= 0)
			guess = 1;

		// calc where the approx. number of points would wind up in the
		// data min/max range
		double est = range / guess;

		// now calc where the prev, curr, and next powers of 10 would wind up in
		// the min/max range
		double small = powerOfTen(est * 10);
		// small is one decade above medium and large is one decade below. For example, est 34
		// gives 100, 10 and 1.
		double medium = powerOfTen(est);
		double large = powerOfTen(est / 10);

		// If the number of points for a power of 10 are too differnet than
		// desired, then try to find a better one.
		double numSmall = (count / (range / small));
		// Each value equals count * step / range. The first one inside [start, end] wins, checked
		// small, then medium, then large.
		double numMedium = (count / (range / medium));
		double numLarge = (count / (range / large));
		double step = 0;
		if (numSmall >= start && numSmall <= end)
		{
			step = small;
		}
		else if (numMedium >= start && numMedium <= end)
		{
			step = medium;
		}
		else if (numLarge >= start && numLarge <= end)
		{
			step = large;
		}

		// need to scan for a multiple that will fit the bill
		if (step == 0)
		{
			if (numSmall <= start)
			{
				step = small;
				int multi = 2;

				// The ratio grows with every multiple and count is positive here, so the loop
				// ends.
				while ((count / (range / step)) < start)
				{
					step = small * multi++;
				}
			} // try medium
			else if (numMedium <= start)
			{
				step = medium;
				int multi = 2;

				while ((count / (range / step)) < start)
				{
					step = medium * multi++;
				}
			} // try large
			else if (numLarge <= start)
			{
				step = large;
				int multi = 2;

				while ((count / (range / step)) < start)
				{
					step = large * multi++;
				}
			}
		}

		// final garbage check if all else fails
		if (step == 0)
		{
			step = large;
		}

		// first tick: smallest multiple of the step not below the minimum
		tickStart = step * Math.ceil(tmin / step);
		// ceil rounds toward positive infinity. tmin -3.7 with step 2 gives ceil(-1.85) = -1, so
		// the first tick is -2.
		if (Math.abs(tickStart) <= tolerance)
		{
			tickStart = 0; // snap rounding noise to zero
		}

		// a single segment gets no step
		if (guess > 1)
		{
			tickStep = step;
		}
		else
		{
			tickStep = 0;
		}
	}

	public double getMinA()
	{
		return minA;
	}

	public double getStepA()
	{
		return stepA;
	}

	public double getMinB()
	{
		return minB;
	}

	public double getStepB()
	{
		return stepB;
	}

	private transient double tickStart; // for first tick - axis scaling
	private transient double tickStep; // delta between ticks

	/**
	 * Returns the largest power of ten not above |x|, keeping x's sign: 345 gives 100, -0.045
	 * gives -0.01. NaN, infinities and zero pass through unchanged.
	 */
	public static double powerOfTen(double x)
	{
		if (Double.isNaN(x))
		{
			return Double.NaN;
		}
		if (Double.isInfinite(x))
		{
			return x > 0 ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
		}
		if (x == 0)
		{
			return 0;
		}

		int signum;
		if (x < 0)
		{
			x = -x;
			signum = -1;
		}
		else
		{
			signum = 1;
		}

		double result = 1;
		if (x >= 1)
		{
			while (x >= 10)
			{
				x /= 10;
				result *= 10;
			}
		}
		else
		{
			while (x < 1)
			{
				x *= 10;
				result /= 10;
			}
		}
		return signum * result;
	}
}
