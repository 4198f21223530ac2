package org.dortemex.ind.proclassify.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.text.NumberFormat;
import java.util.Vector;

import org.dortemex.ind.proclassify.core.math.ArrayVector;
import org.dortemex.ind.proclassify.core.math.DoubleMatrix;
import org.dortemex.ind.proclassify.core.math.DoubleVector;

/**
 * Implementation of {@link DoubleMatrix}.
 */
public class DoubleMatrixImpl implements DoubleMatrix {

	/** Where the values are. */
	private double[][] values;

	/** The number of columns in this matrix. */
	private int colCount;

	/** The number of rows in this matrix. */
	private int rowCount;

	/** Initializes a new empty matrix. */
	public DoubleMatrixImpl(int rows, int cols) {
		colCount = cols;
		rowCount = rows;
		values = new double[rows][cols];
	}

	/** Initializes the matrix with the given values. */
	public DoubleMatrixImpl(double[][] data) {
		// The array is used directly, not copied, so later changes to data show up in the matrix
		// and the reverse.
		values = data;
		rowCount = data.length;
		// The column count comes from the first row, so all rows must be the same length. An empty
		// array gives a 0 x 0 matrix.
		colCount = rowCount > 0 ? data[0].length : 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double get(int rowIndex, int colIndex) {
		return values[rowIndex][colIndex];
	}

	public void set(int rowIndex, int colIndex, double number) {
		values[rowIndex][colIndex] = number;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getColNum() {
		return colCount;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getRowNum() {
		return rowCount;
	}

	/**
	 * Returns a copy of the column at <code>colIndex</code>.
	 */
	public double[] getColumn(int colIndex) {
		double[] column = new double[rowCount];
		for (int i = 0; i < rowCount; i++) {
			column[i] = values[i][colIndex];
		}
		return column;
	}

	/**
	 * Returns the row at <code>rowIndex</code> as a vector.
	 */
	public DoubleVector getRow(int rowIndex) {
		return new ArrayVector(values[rowIndex]);
	}

	/**
	 * Removes the given columns by shifting the remaining ones to the left.
	 * The indices are expected in ascending order.
	 */
	public void removeColumns(int[] colIndices) {
		// Indices must be ascending and distinct. removedCount counts the columns removed so far, and
		// each run of kept columns shifts left by that count. Example: 5 columns, removing [1, 3],
		// moves column 2 to 1 and column 4 to 2. Slots past the new colCount keep stale values.
		if (colIndices.length == 0) return;
		int removedCount = 0;
		int col1 = colIndices[0];
		int col0 = col1;
		for (int i = 1; i < colIndices.length; i++) {
			col1 = colIndices[i];
			if (col1 - col0 > 1) {
				for (int j = 0; j < rowCount; j++) {
					System.arraycopy(values[j], col0 + 1, values[j], col0 - removedCount, col1 - col0 - 1);
				}
			}
			removedCount++;
			col0 = colIndices[i];
		}
		for (int j = 0; j < rowCount; j++) {
			System.arraycopy(values[j], col1 + 1, values[j], col1 - removedCount, colCount - col1 - 1);
		}
		colCount -= colIndices.length;
	}

	/**
	 * Scales every row to unit length.
	 */
	public void normalizeRows() {
		// fuer jede Zeile
		for (int i = 0; i < rowCount; i++) {
			// Restarbeit = 0
			double ssum = 0;
			// fuer jede Spalte
			for (int j = 0; j < colCount; j++) {
				// addiere die Quadrate
				ssum += values[i][j] * values[i][j];
			}
			// ziehe und speichere dann die Quadratwurzel (= die Laenge der
			// Linie)
			double sqrt = Math.sqrt(ssum);
			// noch mal
			double check = 0;
			// An all-zero row divides by 0 and becomes NaN; the check below is then false, so no
			// exception is thrown.
			for (int j = 0; j < colCount; j++) {
				// werde zur Einheitslinie, indem ich das Geteilte teile
				values[i][j] /= sqrt;
				// Restarbeit...
				check += values[i][j] * values[i][j];
			}
			// hmm, eigentlich sollte die Restarbeit 1 sein, aber er muss auf
			// 1e-
			// 07 genau sein
			if (check - 1 > 1e-07)
				throw new RuntimeException("Normalization error: " + check + " should be equal 1.0");
		}
	}

	/**
	 * Creates a matrix from reading a text file.
	 * 
	 * <p>
	 * The text form is characterized by lines with space-separated numbers.
	 * 
	 * @param reader
	 *            The source.
	 * @param format
	 * 					The number format.           
	 */         
	public static DoubleMatrixImpl read(BufferedReader reader, NumberFormat format) throws IOException {
		StreamTokenizer st = new StreamTokenizer(reader);
		// Every non-blank character becomes part of a word, so numbers are parsed by
		// Double.valueOf and not by the tokenizer.
		st.resetSyntax();
		st.wordChars(0, 255);
		st.whitespaceChars(0, ' ');
		st.eolIsSignificant(true);
		Vector cumulator = new Vector();
		// Leading blank lines are skipped.
		while (st.nextToken() == StreamTokenizer.TT_EOL)
			;
		if (st.ttype == StreamTokenizer.TT_EOF)
			throw new IOException("Unexpected EOF on matrix read.");
		do {
			cumulator.addElement(Double.valueOf(st.sval));
		} while (st.nextToken() == StreamTokenizer.TT_WORD);
		// The first row sets the column count, and every later row must match it exactly.
		int colCount = cumulator.size();
		double[] inProgress = new double[colCount];
		for (int i = 0; i < colCount; i++)
			inProgress[i] = ((Double) (cumulator.elementAt(i))).doubleValue();
		cumulator.removeAllElements();
		cumulator.addElement(inProgress);
		// The row loop stopped on an end of line, so a blank line here ends the matrix and any
		// rows after it are ignored.
		while (st.nextToken() == StreamTokenizer.TT_WORD) {
			inProgress = new double[colCount];
			cumulator.addElement(inProgress);
			int col = 0;
			do {
				if (col >= colCount)
					throw new IOException("Row " + cumulator.size() + " is too long.");
				inProgress[col++] = Double.valueOf(st.sval).doubleValue();
			} while (st.nextToken() == StreamTokenizer.TT_WORD);
			if (col < colCount)
				throw new IOException("Row " + cumulator.size() + " is too short.");
		}
		double[][] rows = new double[cumulator.size()][];
		cumulator.copyInto(rows);
		return new DoubleMatrixImpl(rows);
	}
	
	/**
	 * Writes the matrix as lines of space-separated numbers.
	 */
	public void write(PrintWriter writer) {
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				if (j > 0)
					writer.print(' ');
				// print(double) writes Double.toString output, which read parses back with
				// Double.valueOf.
				writer.print(values[i][j]);
			}
			writer.println();
		}
	}
}
