/*
 * Stores an ascending list of m/z values compactly. A run spaced by binStep becomes a start, a NaN
 * marker and an end, so a regular grid of any length costs three entries. contains, getValues and
 * the iterator all read this encoded list. getValues and the iterator expand runs back into single
 * values, and the iterator supplies bin positions to BinnedSpectrum.loadBinned.
 */
package org.dortemex.ind.proclassify.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class MZRange implements Serializable {
    private static final long serialVersionUID = -1619259646095238998L;

    /**
     * Each entry is a lone value, one of two adjacent grid values, or part of start, NaN, end for
     * three or more; {1.0, 1.5, 2.0, 2.5, 4.0} with binStep 0.5 becomes [1.0, NaN, 2.5, 4.0].
     */
    private ArrayList ranges;

    private double binStep;

    private int numVals;

    private static double EPS = 0.0000001;

    /**
     * A neighbour gap that differs from binStep by more than EPS closes the current run.
     */
    public MZRange(double[] mzVals, double binStep) {
        this.binStep = binStep;
        this.ranges = new ArrayList();

        numVals = mzVals.length;

        if (mzVals.length > 0) {
            int seriesLength = 1;
            double curSeriesStart = mzVals[0];

            for (int i = 1; i < mzVals.length; i++) {
                double curVal = mzVals[i];
                double prevVal = mzVals[i - 1];

                if (!(Math.abs(curVal - prevVal - binStep) > EPS)) {
                    seriesLength++;
                } else {
                    ranges.add(new Double(curSeriesStart));
                    if (seriesLength > 1) {
                        if (seriesLength > 2)
                            ranges.add(new Double(Double.NaN));
                        ranges.add(new Double(prevVal));
                    }
                    curSeriesStart = curVal;
                    seriesLength = 1;
                }
            }

            if (seriesLength > 1) {
                ranges.add(new Double(curSeriesStart));
                if (seriesLength > 2)
                    ranges.add(new Double(Double.NaN));
            }

            // The last input value is always appended, either closing the open run or standing
            // alone.
            ranges.add(new Double(mzVals[mzVals.length - 1]));
        }
    }

    public int getSize() {
        return numVals;
    }

    public double getBinStep() {
        return binStep;
    }

    /**
     * Lone values and two-value runs match only exactly, but any value between a marked run's
     * start and end returns true, even off the grid. For [1.0, NaN, 2.5, 4.0], 1.3 is contained
     * and 3.0 is not.
     */
    public boolean contains(double val) {
        if (ranges.size() > 0) {
            double rangeVal = ((Double) ranges.get(0)).doubleValue();
            if (rangeVal == val)
                return true;
            else if (rangeVal > val)
                return false;
            for (int i = 1; i < ranges.size(); i++) {
                double curRangeVal = ((Double) ranges.get(i)).doubleValue();

                if (curRangeVal == val)
                    return true;
                else if (curRangeVal > val) {
                    // If the entry before the first larger one is the NaN marker, val lies inside
                    // a run.
                    return Double.isNaN(rangeVal);
                }

                rangeVal = curRangeVal;
            }
        }

        return false;
    }

    public double[] getValues() {
        double[] values = new double[numVals];

        int j = 0;

        if (ranges.size() > 0) {
            // curRangeEnd holds the previous entry; when that is NaN, the current value closes a
            // marked run, which is then expanded.
            double curRangeStart = Double.NaN;
            double curRangeEnd = Double.NaN;

            int rangeIdx = 0;
            while (rangeIdx < ranges.size()) {
                double val = ((Double) ranges.get(rangeIdx)).doubleValue();

                if (!Double.isNaN(val)) {
                    if (Double.isNaN(curRangeStart)) {
                        curRangeStart = val;
                    } else if (Double.isNaN(curRangeEnd)) {

                        // Half a step of slack keeps a fractional binStep's rounding drift from
                        // dropping the end value or adding one past it.
                        for (double rangeVal = curRangeStart; rangeVal < val + binStep / 2; rangeVal += binStep)
                            values[j++] = rangeVal;

                        curRangeStart = Double.NaN;
                    } else {
                        // Two plain values in a row: the earlier one is emitted as it stands.
                        values[j++] = curRangeStart;
                        curRangeStart = val;
                    }
                }

                curRangeEnd = val;
                rangeIdx++;
            }

            if (!Double.isNaN(curRangeStart))
                values[j++] = curRangeStart;
        }

        return values;
    }

    public Iterator iterator() {
        return new Iterator() {
            private int position = 0;

            private double lastValue = Double.NaN;

            public boolean hasNext() {
                int rangesSize = ranges.size();

                if (rangesSize == 0)
                    return false;

                if (position < rangesSize)
                    return true;
                else if (position == rangesSize) {
                    double lastRange = ((Double) ranges.get(rangesSize - 1))
                            .doubleValue();
                    if (lastValue < lastRange)
                        return true;
                    else
                        return false;
                } else
                    return false;
            }

            // Inside a marked run, values are produced by adding binStep to the last result until
            // one is within EPS of the stored end. That stored end is then returned itself, and
            // the marker and end are skipped. A candidate past the end throws MSCRuntimeException.
            // Once the list is exhausted, next returns null.
            public Object next() {
                Double result = null;

                if (this.hasNext()) {
                    Double curRange = ((Double) ranges.get(position));
                    if (Double.isNaN(curRange.doubleValue())) {
                        Double nextRange = ((Double) ranges.get(position + 1));
                        double nextValue = nextRange.doubleValue();
                        double valueCandidate = lastValue + binStep;
                        if (Math.abs(valueCandidate - nextValue) < EPS) {
                            result = nextRange;
                            position += 2;
                        } else if (valueCandidate < nextValue) {
                            result = new Double(valueCandidate);
                        } else {
                            throw new MSCRuntimeException(
                                    "Range bounding value surpassed");
                        }
                    } else {
                        result = curRange;
                        position++;
                    }

                    if (!result.isNaN())
                        lastValue = result;
                }
                return result;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
