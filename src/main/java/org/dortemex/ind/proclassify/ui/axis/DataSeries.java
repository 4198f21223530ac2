package org.dortemex.ind.proclassify.ui.axis;

/**
 * A named series with units, giving a lower and an upper value per position.
 */
public interface DataSeries
{
	public boolean hasData();

	public int size();

	public String name();

	public String units();

	public double lowerAt(int position);

	public double upperAt(int position);
}
