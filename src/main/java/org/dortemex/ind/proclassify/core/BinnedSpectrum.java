/*
 * Reads a spectrum text file of m/z and intensity lines and sums the intensities into bins of
 * width binWidth, keeping bin positions and summed intensities in two index-aligned lists. load
 * derives each bin's position from the m/z of the line that opens it. loadBinned instead takes its
 * positions from an MZRange and emits one entry per range value. Either loader replaces both
 * lists, so getMz, getIntensity, getIntensities, save and getSize need one of them to run first.
 */
package org.dortemex.ind.proclassify.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedSet;

import org.dortemex.ind.proclassify.util.ProgressTracker;

public class BinnedSpectrum {
    private ArrayList mzValues;

    private ArrayList intensityValues;

    private double binWidth;

    /**
     * When non-null, each bin position that binFile stores is also added here; loadBinned does not
     * touch it.
     */
    private transient SortedSet collector;

    private int expectedSize;

    public BinnedSpectrum(int size, double binWidth) {
        this.binWidth = binWidth;
        collector = null;
        this.expectedSize = size;
    }

    public void setCollector(SortedSet collector) {
        this.collector = collector;
    }

    public double getMz(int idx) {
        return ((Double) mzValues.get(idx)).doubleValue();
    }

    public double getIntensity(int idx) {
        return ((Double) intensityValues.get(idx)).doubleValue();
    }

    public double[] getIntensities() {
        double[] vals = new double[intensityValues.size()];

        for (int i = 0; i < intensityValues.size(); i++)
            vals[i] = ((Double) intensityValues.get(i)).doubleValue();

        return vals;
    }

    public void load(String filename) throws IOException, NumberFormatException {
        binFile(filename, null);
    }

    private void binFile(String filename, MZRange valueRange)
            throws IOException, NumberFormatException {
        mzValues = new ArrayList(expectedSize);
        intensityValues = new ArrayList(expectedSize);

        BufferedReader br = new BufferedReader(new FileReader(filename));
        try {
            String inputLine;
            int lineNo = 0;
            double prevBinPos = 0;
            boolean skipLineFl = false;

            while ((inputLine = br.readLine()) != null) {
                lineNo++;
                if (lineNo == 1 && SimpleSpectrum.HEADER.equalsIgnoreCase(inputLine)) {
                    // this is a header so skip
                    continue;
                }

                // Splitting at most once on runs of whitespace, commas, semicolons or colons
                // leaves the whole rest of the line as the intensity. A line with no second field
                // parses the empty string and throws NumberFormatException.
                String[] inputMatches = inputLine.split("[\\s,\\;\\:]+", 2);
                Double curMzVal = new Double(Double
                        .parseDouble(inputMatches[0]));
                Double curIntVal = new Double(Double
                        .parseDouble(inputMatches.length > 1 ? inputMatches[1]
                                : ""));

                double curMz = curMzVal.doubleValue();

                int numValues = mzValues.size();
                // A line less than binWidth above the current bin start joins that bin, and so
                // does a line with a smaller m/z, so input is expected in ascending m/z order.
                // Example with binWidth 0.5: 100.2 opens bin 100.0, 100.4 joins it (0.4 < 0.5),
                // and 100.6 opens bin 100.5.
                if (numValues != 0 && !(curMz - prevBinPos >= binWidth)) {
                    // A bin whose position fell outside valueRange was never stored, so its later
                    // lines are dropped rather than added to the previous stored bin.
                    if (!skipLineFl) {
                        double prevBinVal = ((Double) intensityValues
                                .get(numValues - 1)).doubleValue();
                        intensityValues.set(numValues - 1, new Double(prevBinVal
                                + curIntVal.doubleValue()));
                    }
                } else {
                    // Snaps the m/z down to a multiple of binWidth: 100.6 with width 0.5 gives
                    // floor(201.2) * 0.5 = 100.5.
                    double binPos = Math.floor(curMz / binWidth) * binWidth;
                    // The raw m/z becomes the bin position only when rounding leaves the snapped
                    // value a full width or more below it.
                    if (curMz - binPos < binWidth) {
                        curMzVal = new Double(binPos);
                        prevBinPos = binPos;
                    } else {
                        prevBinPos = curMz;
                    }

                    // MZRange.contains matches lone values only by exact equality, so a snapped
                    // position must equal the stored value to be kept.
                    if (valueRange == null || valueRange.contains(curMzVal.doubleValue())) {
                        mzValues.add(curMzVal);
                        intensityValues.add(curIntVal);

                        if (collector != null)
                            collector.add(curMzVal);

                        skipLineFl = false;
                    } else {
                        skipLineFl = true;
                    }
                }
            }
        } finally {
            br.close();
        }
    }

    public void loadBinned(String filename, MZRange valueRange,
            ProgressTracker progress) throws IOException, NumberFormatException {

        // Progress is counted in percent, with each of the valueRange.getSize() bins adding 100 /
        // size.
        progress.startSubtask("Loading, binning and filtering sample", 1.0);
        progress.setSubtaskIncUnit(100.0 / valueRange.getSize());

        mzValues = new ArrayList(expectedSize);
        intensityValues = new ArrayList(expectedSize);

        BufferedReader br = new BufferedReader(new FileReader(filename));
        try {
            String inputLine;
            boolean lineAvailFl = false;
            double nextLineMz = Double.NaN;
            double nextLineVal = Double.NaN;

            Iterator rangeIterator = valueRange.iterator();

            // Each pass builds one bin starting at the next range value and sums file lines with
            // m/z in [curMz, curMz + binWidth).
            while (rangeIterator.hasNext()) {
                Double curMzVal = (Double) rangeIterator.next();
                double curMz = curMzVal.doubleValue();
                double binSum = 0;
                if (lineAvailFl) {
                    // A line read past the previous bin is used if it falls in this bin; if it
                    // lies beyond this bin it is kept for a later one and no line is read.
                    if (nextLineMz >= curMz && nextLineMz - curMz < binWidth) {
                        binSum += nextLineVal;
                    }
                    // A held line below this bin's start is dropped: its difference is negative,
                    // so the flag clears and reading resumes from the file.
                    lineAvailFl = !(nextLineMz - curMz < binWidth);
                }
                // lineNo restarts for each bin, so the header test applies to the first line read
                // for every bin, not only to the file's first line.
                int lineNo = 0;

                double inputMz = Double.NaN;

                while (!lineAvailFl && (inputLine = br.readLine()) != null) {
                    lineNo++;
                    if (lineNo == 1
                            && SimpleSpectrum.HEADER.equalsIgnoreCase(inputLine)) {
                        // this is a header so skip
                        continue;
                    }

                    String[] inputMatches = inputLine.split("[\\s,\\;\\:]+", 2);
                    inputMz = Double.parseDouble(inputMatches[0]);
                    Double inputVal = new Double(Double
                            .parseDouble(inputMatches.length > 1 ? inputMatches[1]
                                    : ""));

                    if (inputMz >= curMz) {
                        if (inputMz - curMz < binWidth) {
                            binSum += inputVal.doubleValue();
                        } else {
                            // The reader cannot step back, so the first line at or past the bin
                            // end is held for the following bins.
                            lineAvailFl = true;
                            nextLineMz = inputMz;
                            nextLineVal = inputVal.doubleValue();
                        }
                    }

                    if (!(inputMz - curMz < binWidth)) {
                        break;
                    }
                }

                mzValues.add(curMzVal);
                // A bin with no matching lines still gets an entry with sum 0, which keeps one
                // entry per range value.
                intensityValues.add(new Double(binSum));

                progress.incSubtaskProgress();
            }
        } finally {
            br.close();
        }

        progress.subtaskCompleted();
    }

    public void save(String filename) throws IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(filename));
        try {
            for (int i = 0; i < mzValues.size(); i++) {
                // No header is written, and tab is an accepted separator, so both loaders can read
                // the file back.
                bw.write(mzValues.get(i) + "\t" + intensityValues.get(i) + "\n");
            }
        } finally {
            bw.close();
        }
    }

    public int getSize() {
        return mzValues.size();
    }
}
