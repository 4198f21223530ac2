package org.dortemex.ind.proclassify.ui.axis;

/**
 * A named series with units, giving an x and a y value per position.
 */
public interface DataSeries
{
	public boolean hasData();

	public int size();

	public String name();

	public String units();

	public double xAt(int position);

	public double yAt(int position);
}
