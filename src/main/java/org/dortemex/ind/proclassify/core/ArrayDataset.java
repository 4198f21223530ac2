/*
 * Holds one spectrum as two parallel arrays, intensities and optional m/z reference values, with
 * their precomputed minimum and maximum. The two static factories fill the arrays from one line of
 * a space-separated text file or from one row of a DoubleMatrixImpl. They track the extrema while
 * copying and write them directly into the private fields of the new instance, because the
 * constructor computes none.
 */
package org.dortemex.ind.proclassify.core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.dortemex.ind.proclassify.core.math.DoubleVector;

public class ArrayDataset implements Spectrum {
	private final double[] referenceValues;
	private final double[] m_values;
	
	private double minReference;
	private double maxReference;
	private double minValue;
	private double maxValue;
	
	/**
	 * Stores both arrays as given without copying and leaves the four extrema at 0.0; only the
	 * factories below set them.
	 */
	public ArrayDataset(double[] referenceValues, double[] values) {
		this.referenceValues = referenceValues;
		this.m_values = values;
	}
	
	/**
	 * Returns the m/z value at index i.
	 */
	public double getMz(int i) {
		return referenceValues[i];
	}
	
	/**
	 * Returns the intensity value at index i.
	 */
	public double getIntensity(int i) {
		return m_values[i];
	}
	
	/**
	 * Returns true if m/z values are available.
	 */
	public boolean isSorted() {
		// True only when a reference array was supplied; both factories pass null when refValues
		// is null.
		return referenceValues != null;
	}	
	
	/**
	 * Returns the maximum intensity value.
	 */
	public double getMaxIntensity() { return maxValue; }

	/**
	 * Returns the maximum m/z value.
	 */
	public double getMaxMz() { return maxReference; }
	
	/**
	 * Returns the minimum intensity value.
	 */
	public double getMinIntensity() { return minValue; }

	/**
	 * Returns the minimum m/z value.
	 */
	public double getMinMz() { return minReference; }
	
	public int getSize() { return m_values.length; }
	
	/**
	 * Reads the space-separated values of the given line of a file.
	 */
	public static ArrayDataset loadFromFile(String fileName, int line, double[] refValues) throws NumberFormatException, IOException {
		double[] values = null;
		double[] newRefValues = null;
		// Each sentinel starts at the opposite extreme so the first value read replaces it.
		// -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double. An
		// empty target line leaves these sentinels as the reported range.
		double minReference = Double.MAX_VALUE;
		double maxReference = -Double.MAX_VALUE;
		double minValue = Double.MAX_VALUE;
		double maxValue = -Double.MAX_VALUE;
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		String read = null;
		int i = 0;
		while ((read = reader.readLine()) != null) {
			// Lines are counted from zero, and reading stops once the requested line is parsed; if
			// the file has fewer lines, both arrays stay null.
			if (i == line) {
				StringTokenizer tokenizer = new StringTokenizer(read, " ");
				int pos = 0;
				double value; 
				if (refValues != null) {
					// Intensities are sized to the reference count, not the token count. With four
					// references and the line "1 5", values becomes [1, 5, 0, 0] and the intensity
					// range is 1 to 5, while the reference range spans all four entries.
					values = new double[refValues.length];
					newRefValues = new double[refValues.length];
					while(tokenizer.hasMoreTokens()) {
						values[pos] = value = Double.parseDouble(tokenizer.nextToken());
						if (value < minValue) minValue = value;
						if (value > maxValue) maxValue = value;
						value = refValues[pos];
						if (value < minReference) minReference = value;
						if (value > maxReference) maxReference = value;
						// The copy reads refValues at the current pos and only then advances it,
						// keeping token and reference indices aligned.
						newRefValues[pos] = refValues[pos++];
					}
					// Reference values past the last token are copied as well.
					for (; pos < refValues.length; pos++) {
						value = newRefValues[pos] = refValues[pos];
						if (value < minReference) minReference = value;
						if (value > maxReference) maxReference = value;
					}
				} else { 
					// Without references the token count is unknown, so values go into a list and
					// are then copied into an exact-size array.
					ArrayList list = new ArrayList();
					while(tokenizer.hasMoreTokens()) {
						value = Double.parseDouble(tokenizer.nextToken());
						list.add(new Double(value));
						if (value < minValue) minValue = value;
						if (value > maxValue) maxValue = value;
						pos++;
					}
					values = new double[list.size()];
					for (int p=0; p<list.size(); p++) { 
						values[p] = ((Double)list.get(p)).doubleValue();
					}
				}
				break;
			} else {
				i++;
			}
		}
		reader.close();
		ArrayDataset dataset = new ArrayDataset(newRefValues, values);
		dataset.minValue = minValue;
		dataset.maxValue = maxValue;
		dataset.minReference = minReference;
		dataset.maxReference = maxReference;
		return dataset;
	}
	
	public static ArrayDataset fromMatrixRow(DoubleMatrixImpl matrix, int row, double[] refValues) throws NumberFormatException, IOException {
		double[] values = null;
		double[] newRefValues = null;
		// Both the row values and the references are copied into new arrays. When refValues is
		// null, the reference extrema keep their sentinel values.
		DoubleVector vec = matrix.getRow(row);
		values = new double[vec.size()];
		double value;
		double minValue = Double.MAX_VALUE;
		double maxValue = -Double.MAX_VALUE;
		double minReference = Double.MAX_VALUE;
		double maxReference = -Double.MAX_VALUE;
		for (int i=0; i<values.length; i++)	{
			value = vec.get(i);
			values[i] = value;
			if (value < minValue) minValue = value;
			if (value > maxValue) maxValue = value;
		}
		if (refValues != null) {
			newRefValues = new double[refValues.length];
			for (int i=0; i<refValues.length; i++) {
				value = refValues[i];
				if (value < minReference) minReference = value;
				if (value > maxReference) maxReference = value;
				newRefValues[i] = refValues[i];
			}
		}
		ArrayDataset dataset = new ArrayDataset(newRefValues, values);
		dataset.minValue = minValue;
		dataset.maxValue = maxValue;
		dataset.minReference = minReference;
		dataset.maxReference = maxReference;
		return dataset;
	}
}
