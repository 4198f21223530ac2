/*
 * Adapts a Spectrum to the chart DataSeries interface, giving each point by index with its
 * intensity as y.
 */
package org.dortemex.ind.proclassify.ui;

import org.dortemex.ind.proclassify.core.Spectrum;
import org.dortemex.ind.proclassify.ui.axis.DataSeries;

public class SpectrumSeries implements DataSeries {

	private Spectrum data = null;
	
	private String name;

	public SpectrumSeries(String name, Spectrum spectrum) {
		this.name = name;
		this.data = spectrum;
	}

	public String getName() {
		return name;
	}

	public boolean hasData() {
		if (data != null)
			return true;
		return false;
	}

	public int size() {
		return data.getSize();
	}

	/**
	 * A sorted spectrum uses its m/z value as x; otherwise x is the 1-based index, so point 0
	 * plots at x = 1.
	 */
	public double xAt(int number) {
		return data.isSorted() ? data.getMz(number) : (number + 1);
	}

	public double yAt(int number) {
		return data.getIntensity(number);
	}

	public void clearData() {
		this.data = null;
	}
	
	/**
	 * Axis label follows the same choice as xAt. Like size, xAt and yAt, it reads data, which is
	 * null after clearData, so check hasData first.
	 */
	public String name() {
		return data.isSorted() ? "M/z" : "Index";
	}

	public String units() {
		return "Intensity";
	}
}
