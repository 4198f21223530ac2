/*
 * Splits a DoubleMatrixImpl's rows into cross-validation folds without copying. A shuffled index
 * array orders the rows, and setFold marks one contiguous block of it as the held-out fold. The
 * DoubleMatrix methods expose every other row, while getSample and getSize reach the fold's rows.
 * permute reshuffles the array, and setFold must run before any row access.
 */
package org.dortemex.ind.proclassify.core;

import org.dortemex.ind.proclassify.core.math.DoubleMatrix;
import org.dortemex.ind.proclassify.core.math.DoubleVector;

public class FoldView implements DoubleMatrix {

    private DoubleMatrixImpl source;

    private int[] indices;

    private int foldStart;

    private int foldLength;

    private int foldCount;

    public FoldView(DoubleMatrixImpl source, int foldCount) {
        this.source = source;
        this.foldCount = foldCount;

        this.indices = new int[source.getRowNum()];

        for (int i = 0; i < indices.length; i++)
            indices[i] = i;
    }

    public void setFold(int foldIdx) {
        if (foldIdx > foldCount - 1)
            throw new IllegalArgumentException(
                    "Current fold must be less than the total fold number");

        // The first length % foldCount folds get one extra row: with 10 rows and 3 folds, the
        // folds cover positions 0-3, 4-6 and 7-9.
        this.foldLength = indices.length / foldCount;
        this.foldStart = foldIdx * foldLength;

        int restLen = indices.length % foldCount;

        if (restLen > 0) {
            if (foldIdx >= restLen) {
                foldStart += restLen;
            } else {
                foldLength++;
                foldStart += foldIdx;
            }
        }
    }

    public int getSize() {
        return foldLength;
    }

    public int getSampleIndex(int idx) {
        if (idx >= foldLength)
            throw new IllegalArgumentException(
                    "The given sample index exceeds the fold length");
        return indices[foldStart + idx];
    }

    public DoubleVector getSample(int idx) {
        return this.source.getRow(getSampleIndex(idx));
    }

    public int getRowNum() {
        return indices.length - this.foldLength;
    }

    public int getColNum() {
        return this.source.getColNum();
    }

    public double get(int row, int col) {
        int fullRow;
        // Training rows skip the fold block: with foldStart 4 and foldLength 3, row 4 maps to
        // position 7.
        if (row < foldStart)
            fullRow = row;
        else
            fullRow = row + foldLength;
        return this.source.get(indices[fullRow], col);
    }

    /**
     * Randomly permutes the row indices for further use in generation of
     * cv folds.
     */
    public void permute() {
        int n = indices.length;

        // Fisher-Yates shuffle: position i swaps with a random position in i..n-1.
        for (int i = 0; i < n - 1; i++) {
            int j = i + (int) (Math.random() * (n - i));
            int r = indices[i];
            indices[i] = indices[j];
            indices[j] = r;
        }
    }
}
