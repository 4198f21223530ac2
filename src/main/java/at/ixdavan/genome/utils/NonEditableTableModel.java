/*
 * A table model that refuses editing for every cell, whatever the row or column.
 */
package at.ixdavan.genome.utils;

import javax.swing.table.DefaultTableModel;

class NonEditableTableModel extends DefaultTableModel {
    public boolean isCellEditable(int rowIndex, int mColIndex) {
	return false;
    }
}
