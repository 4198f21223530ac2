/*
 * In-memory Spectrum backed by two index-aligned lists of Double. The static load builds it from a
 * text file of m/z and intensity lines and also records value bounds and the file's byte length.
 * The constructor only stores the given lists, so min, max and fileLength stay 0 unless load sets
 * them.
 */
package org.dortemex.ind.proclassify.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SimpleSpectrum implements Spectrum {
    /**
     * Compared case-insensitively with the first line only, here and in BinnedSpectrum, to skip a
     * header.
     */
    public static final String HEADER = "M/Z,Intensity";
    private final ArrayList mzValues;

    private final ArrayList intensityValues;

    private double minMz;

    private double maxMz;

    private double minIntensity;

    private double maxIntensity;

    private long fileLength;

    /**
     * Keeps the lists passed in, not copies of them.
     */
    public SimpleSpectrum(ArrayList mzValues, ArrayList intensityValues) {
        this.mzValues = mzValues;
        this.intensityValues = intensityValues;
    }

    public double getMz(int idx) {
        return ((Double) mzValues.get(idx)).doubleValue();
    }

    public double getIntensity(int idx) {
        return ((Double) intensityValues.get(idx)).doubleValue();
    }

    public boolean isSorted() {
        return true;
    }

    /**
     * Min and max are tracked while reading. For a file with no data lines the minima stay
     * Double.MAX_VALUE and the maxima -Double.MAX_VALUE.
     */
    public static SimpleSpectrum load(String filename)
            throws NumberFormatException, IOException {
        ArrayList mzValues = new ArrayList();
        ArrayList intensityValues = new ArrayList();
        double minMz = Double.MAX_VALUE;
        double maxMz = -Double.MAX_VALUE;
        double minIntensity = Double.MAX_VALUE;
        double maxIntensity = -Double.MAX_VALUE;

        BufferedReader br = new BufferedReader(new FileReader(filename));
        String inputLine;
        int lineNo = 0;
        while ((inputLine = br.readLine()) != null) {
            lineNo++;
            if (lineNo == 1 && SimpleSpectrum.HEADER.equalsIgnoreCase(inputLine)) {
                // this is a header so skip
                continue;
            }

            // At most one split on whitespace, commas, semicolons or colons, so the intensity is
            // the rest of the line and must parse as a single number. A missing second field
            // throws NumberFormatException.
            String[] inputMatches = inputLine.split("[\\s,\\;\\:]+", 2);

            double curMzVal = Double.parseDouble(inputMatches[0]);
            double curIntVal = Double
                    .parseDouble(inputMatches.length > 1 ? inputMatches[1]
                            : "");

            // Bounds are updated line by line, and values are kept in file order without sorting.
            if (curMzVal < minMz)
                minMz = curMzVal;
            if (curMzVal > maxMz)
                maxMz = curMzVal;
            if (curIntVal < minIntensity)
                minIntensity = curIntVal;
            if (curIntVal > maxIntensity)
                maxIntensity = curIntVal;

            mzValues.add(new Double(curMzVal));
            intensityValues.add(new Double(curIntVal));
        }
        br.close();

        SimpleSpectrum s = new SimpleSpectrum(mzValues, intensityValues);

        s.minMz = minMz;
        s.maxMz = maxMz;
        s.minIntensity = minIntensity;
        s.maxIntensity = maxIntensity;
        // Size of the file in bytes, read after parsing.
        s.fileLength = new File(filename).length();

        return s;
    }

    public double getMaxIntensity() {
        return maxIntensity;
    }

    public double getMaxMz() {
        return maxMz;
    }

    public double getMinIntensity() {
        return minIntensity;
    }

    public double getMinMz() {
        return minMz;
    }

    public int getSize() {
        return mzValues.size();
    }

    public long getFileLength() {
        return fileLength;
    }
}
