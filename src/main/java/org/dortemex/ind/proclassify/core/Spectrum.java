/*
 * Indexed read access to a spectrum's m/z and intensity pairs and their bounds; SimpleSpectrum
 * implements it.
 */
package org.dortemex.ind.proclassify.core;

/**
 * Provides access to mass-spectrometry data.
 */
public interface Spectrum {
    public double getMz(int idx);

    public boolean isSorted();

    public double getIntensity(int mzIdx);

    public int getSize();

    public double getMaxMz();

    public double getMinMz();

    public double getMaxIntensity();

    public double getMinIntensity();
}
