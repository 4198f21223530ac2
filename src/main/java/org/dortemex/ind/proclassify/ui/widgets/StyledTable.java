/*
 * Table with a fixed look: bold 10-point Dialog font, alternating row backgrounds, and
 * renderer-drawn cell borders in place of grid lines, with numeric columns right-aligned and Icon
 * columns centered. It also caps the viewport width at the table's width, and centerCell scrolls a
 * cell toward the middle of its viewport.
 */
package org.dortemex.ind.proclassify.ui.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class StyledTable extends JTable {

	/**
	 * Restyles the label returned by DefaultTableCellRenderer on every call; since that one label
	 * paints every cell, each branch below sets alignment, background, border and foreground anew
	 * so no setting carries over from the previous cell.
	 */
	public static class StyledCellRenderer extends DefaultTableCellRenderer {
		/**
		 * Each border pairs a 1-pixel line in borderColor on the right, bottom, both or neither
		 * with 5 pixels of padding left and right.
		 */
		final static Border cellBorderRight = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0,0,0,1, StyledTable.borderColor), BorderFactory.createEmptyBorder(0, 5, 0, 5));
		
		final static Border cellBorderBottomRight = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0,0,1,1, StyledTable.borderColor), BorderFactory.createEmptyBorder(0, 5, 0, 5));
		
		final static Border cellBorderNone = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0,0,0,0, StyledTable.borderColor), BorderFactory.createEmptyBorder(0, 5, 0, 5));
		
		final static Border cellBorderBottom = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0,0,1,0, StyledTable.borderColor), BorderFactory.createEmptyBorder(0, 5, 0, 5));
	

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, 
								row, column); 
	
			label.setOpaque(true);
			label.setFont(StyledTable.font);
			label.setHorizontalTextPosition(SwingConstants.LEFT);
	
			// Uses the table's column class, so a model reporting Double or Integer gets right
			// alignment and Icon gets centering.
			Class<?> columnClass = table.getColumnClass(column);
			
			if (columnClass == Double.class) {
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			else if (columnClass == Integer.class) {
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			else if (columnClass == javax.swing.Icon.class) {
				label.setHorizontalAlignment(SwingConstants.CENTER);
			}
			else {
				label.setHorizontalAlignment(SwingConstants.LEFT);
			}
	
			// Even rows use rowColor and odd ones altRowColor, e.g. row 3 gives 3 % 2 = 1.
			if (row % 2 > 0) {
				label.setBackground(StyledTable.altRowColor);
			}
			else {
				label.setBackground(StyledTable.rowColor);
			}
	
	
	
			// Row and column are compared with the model's counts: in a 3-row, 4-column table cell
			// (2,1) gets bottom and right lines, (2,3) bottom only, (0,3) padding only and (0,0) a
			// right line.
			TableModel tm = table.getModel();
			int rows = tm.getRowCount();
			int columns =  tm.getColumnCount();
	
			if (row == rows - 1) { // last row?
				if (column == columns -1) { // last column?
					label.setBorder(StyledCellRenderer.cellBorderBottom);
				}
				else {
					label.setBorder(StyledCellRenderer.cellBorderBottomRight);
				}
			}
			else {
				// not last row
				if (column == columns -1) { // last column?
					label.setBorder(StyledCellRenderer.cellBorderNone);
				}
				else {
					label.setBorder(StyledCellRenderer.cellBorderRight);
				}		
			}
	
	
			if (isSelected) {
				label.setBackground(StyledTable.selectedColor);
				label.setForeground(StyledTable.selectedTextColor);
			}
			else {
				label.setForeground(StyledTable.textColor);
			}
	
			return label;
		}
	}


	/**
	 * Overrides setValue so an Icon value is shown as the icon with no text, and any other value
	 * clears the icon.
	 */
	static class IconCellRenderer extends StyledCellRenderer {
	
		public IconCellRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.CENTER); 
		}
	
		public void setValue(Object value) {
			setIcon((value instanceof Icon)? (Icon)value : null); 
		}
		
	}

	// constants
	public final static Font		font				= new Font("Dialog", Font.BOLD, 10);

	public final static Color	altRowColor			= new Color(237, 243, 254);
	public final static Color	rowColor			= Color.white;
	
	public final static Color	textColor			= Color.black;
	public final static Color	selectedColor		= new Color(60, 128, 222);
	public final static Color	selectedTextColor	= Color.white;	

	public final static Color	borderColor			= new Color(217, 217, 217);
	public final static Color	gridColor			= new Color(217, 217, 217); 
	
	public StyledTable(TableModel tableModel) {
		super(tableModel);
	
		// renderers
		StyledCellRenderer styleRenderer = new StyledCellRenderer();
	
		setDefaultRenderer(Object.class, styleRenderer);
		setDefaultRenderer(Double.class, styleRenderer);
		setDefaultRenderer(Integer.class, styleRenderer);
	
		IconCellRenderer iconRenderer = new IconCellRenderer();
		setDefaultRenderer(javax.swing.Icon.class, iconRenderer);
		
		// set general table properties
		setIntercellSpacing(new Dimension(0,0 ));
		// With zero spacing and grid lines off, the renderer's borders are the only lines between
		// cells.
		setShowHorizontalLines(false);
		setShowVerticalLines(false);
		setGridColor(StyledTable.gridColor);
		setRowHeight(17);
	
		// Columns keep their widths instead of being stretched to the viewport, so a wide table
		// scrolls horizontally.
		setAutoResizeMode(AUTO_RESIZE_OFF);
	
		// set table header
		JLabel headerRenderer = (JLabel)getTableHeader().getDefaultRenderer();
		headerRenderer.setPreferredSize(new Dimension(0, 20));
	
	}

    public Dimension getPreferredScrollableViewportSize() {
        Dimension dim = super.getPreferredScrollableViewportSize();
	    Dimension tablePreferredSize = getPreferredSize();
        // JTable's default is 450 by 400, so a table 300 pixels wide gets a 300 by 400 viewport.
        return new Dimension(Math.min(tablePreferredSize.width , dim.width), dim.height);
    }
	
	public void centerCell(int row, int col) {

        if (!(getParent() instanceof JViewport)) {
            return;
        }
        JViewport viewport = (JViewport) getParent();

            // This rectangle is relative to the table where the
            // northwest corner of cell (0,0) is always (0,0).
        Rectangle rect = getCellRect(row, col, true);

            // The location of the viewport relative to the table
        Rectangle viewRect = viewport.getViewRect();

            // Translate the cell location so that it is relative
            // to the view, assuming the northwest corner of the
            // view is (0,0)
        rect.setLocation(rect.x - viewRect.x, rect.y - viewRect.y);

            // Calculate location of rect if it were at the center of view
        int centerX = (viewRect.width - rect.width)/2;
        int centerY = (viewRect.height - rect.height)/2;

            // Fake the location of the cell so that scrollRectToVisible
            // will move the cell to the center
        if (rect.x < centerX) {
            // Example: view 400 wide, cell 100 wide at x 50: centerX is 150, made -150 since 50 <
            // 150, so the rect moves to x -100 and scrolling it into view shifts the cell to x
            // 150, the centred spot.
            centerX = -centerX;
        }
        if (rect.y < centerY) {
            centerY = -centerY;
        }
        rect.translate(centerX, centerY);

            // Scroll the area into view.
        viewport.scrollRectToVisible(rect);
    }
}
