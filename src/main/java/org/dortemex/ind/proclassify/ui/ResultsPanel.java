/*
 * Shows one classification result in a closable panel with two tabs: a sortable table with one row
 * per classified sample, and an HTML summary of the run and the model settings used. The result
 * field is the shared state: showResult stores it, refreshes the summary label and fires table
 * events, and the nested table model reads the same field on every call, reporting zero rows while
 * it is null. createContentPanel must have run before showResult, which uses the table without a
 * check. Class id 1 maps to the project's second sample class and every other id to the first,
 * both for the icon and for the name.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.dortemex.ind.proclassify.core.ClassificationResult;
import org.dortemex.ind.proclassify.core.Constants;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.ReportItem;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.ui.widgets.SortableTableModel;
import org.dortemex.ind.proclassify.ui.widgets.StyledTable;

/**
 * This component displays the result of a classification as
 * a table of sample names and assigned class memberships
 * and a summary tab.
 */
public class ResultsPanel extends ClosablePanel {
    private JTable table;
    private JLabel summaryLabel;
    /**
     * Null until showResult and again after reset; the table model reads it directly through its
     * panel reference.
     */
    private ClassificationResult result;
    private ReportItem reportItem;
    private ResultsTableModel tableModel;
	/**
	 * Created in createSummaryPane and used by refreshSummary, so it must exist before a non-null
	 * result is summarized.
	 */
	private DateFormat dateFormat;

	public ResultsPanel(ProClassify classify) {
		super(classify);
	}
	
	@Override
	public Object getShownItem() {
		return this.reportItem;
	}


	@Override
	protected JPanel createContentPanel() {
		JPanel content = new JPanel(new BorderLayout());
		JTabbedPane tabbedPane = new JTabbedPane();
		JPanel samplesPanel = createSamplesPanel();
		tabbedPane.addTab("Classified Samples", samplesPanel);
		tabbedPane.addTab("Summary", createSummaryPane());
		tabbedPane.setSelectedComponent(samplesPanel);
		content.add(tabbedPane, BorderLayout.CENTER);
		return content;
	}

	/**
	 * Only the result is cleared, so the table model then reports zero rows. The report item, title
	 * and summary text stay as they are, and no table event is fired.
	 */
	public void reset() {
		result = null;
	}

	/**
	 * The report item must not be null because the title is built from its name. The summary is
	 * refreshed first, so the summary tab shows this result even before the table is redrawn.
	 */
	public void showResult(final ClassificationResult result, final ReportItem reportItem) {
		this.result = result;
		this.reportItem = reportItem;
		refreshSummary();
		if (tableModel != null) {
			tableModel.fireTableDataChanged();
			tableModel.fireTableStructureChanged();
		}
		
		// Widths are applied after the structure-change event, since a JTable that rebuilds its
		// columns on that event would discard widths set earlier; column 2 holds the class icon
		// and is pinned at 18 pixels.
		TableColumnModel tcm = table.getColumnModel();
		tcm.getColumn(0).setPreferredWidth(35);
		tcm.getColumn(0).setMaxWidth(50);
		
		tcm.getColumn(1).setPreferredWidth(220);
		
		tcm.getColumn(2).setPreferredWidth(18);
		tcm.getColumn(2).setMaxWidth(18);
		
		tcm.getColumn(3).setPreferredWidth(100);
		
		setTitle(this.reportItem.getName() + " - " + "Classification Report");
	}

	private Component createSummaryPane() {
		// Must be set before refreshSummary below, which formats the run date with it.
		dateFormat = DateFormat.getDateTimeInstance();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		summaryLabel = new JLabel();
		// With no result yet, the label is set to empty text; showResult refreshes it later.
		refreshSummary();
		panel.add(summaryLabel);
		JScrollPane scroll = new JScrollPane(panel);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		return scroll;
	}
	
	private void refreshSummary() {
		if (result != null) {
			StringBuffer html = new StringBuffer();
			html.append("<html><head><style>"
						+ "body { margin:9px; }"
						+ " th { font-weight:bold; text-align:left; white-space:nowrap; }"
						+ "th.title { text-align:left; background-color:white; border-width:1px; border-color:#b0b0b0; border-style:solid; }"
						+ ".tres td { font-weight:normal; text-align:center; }"
						+ ".tres .tacc { color:red; }"
						+ "td { text-align:right; }"
						+ " .sep {font-size:5px; }"
						+ "</style>"
						+ "</head><body>");
			html.append("<table cellpadding=4 cellspacing=0 class=tsett>");
			// The timestamp is read as milliseconds since the epoch and shown in the default
			// locale's date-time format.
			html.append("<tr><th>Run Date:</th><td>")
				.append(dateFormat.format(new Date(result.getTimestamp())))
				.append("</td>")
				.append("</tr>");
			html.append("<tr>")
				.append("<th>Samples Classified:</th>")
				.append("<td>").append(result.getNumSamples()).append("</td>")
				.append("</tr>");
			html.append("<tr>")
				.append("<th>Dimension:</th>")
				.append("<td>").append(result.getDataDimension()).append("</td>")
				.append("</tr>");
			html.append("<tr>")
				.append("<th>Model Used:</th>")
				.append("<td>").append(result.getModelName()).append("</td>")
				.append("</tr>");
			html.append("</table>");

			html.append("<table cellpadding=4 cellspacing=0 class=tsett width=100%>");
			
			ModelProperties properties = result.getModelProperties();
			List dimProps = properties.getPropertyList(Constants.STEP_BINNING, Constants.STEP_WAVELET_TRANSFORM);
			List trainProps = properties.getPropertyList(Constants.STEP_TRAIN_MODEL);
			
			// Without dimension-reduction properties, the settings section is skipped and this
			// second table stays empty.
			if (dimProps != null) {
				html.append("<tr><td class=sep>&nbsp;</td></tr>").
					 append("<tr>").
					 append("<th colspan=2 class=title width=210>&nbsp;").append("Model Dimension Reduction Settings").append("</th>").
					 append("<td width=20>&nbsp;</td>").
					 append("<th colspan=2 class=title width=210>&nbsp;").append("Model Training Settings").append("</th>").
					 append("</tr>");
				
				// add rows to the two columns
				Iterator dimIt = dimProps.iterator();
				Iterator trainIt = trainProps.iterator();
				// The two settings lists fill side-by-side columns for as many rows as the longer
				// list, and the shorter side gets empty cells; e.g. 3 dimension and 5 training
				// entries give 5 rows, the last 2 with a blank left pair.
				while (dimIt.hasNext() || trainIt.hasNext()) {
					html.append("<tr>");
					if (dimIt.hasNext()) {
						ModelProperties.ListEntry le = (ModelProperties.ListEntry)dimIt.next();
						html.append("<th>").append(le.getDef().getLabel()).append(":").append("</th>");	
						html.append("<td>").append(le.getValue()).append("</td>");
					} else {
						html.append("<th>").append("</th>").append("<td>").append("</td>");
					}
					// add space between columns
					html.append("<td>&nbsp;</td>");
					if (trainIt.hasNext()) {
						ModelProperties.ListEntry le = (ModelProperties.ListEntry)trainIt.next();
						html.append("<th>").append(le.getDef().getLabel()).append(":").append("</th>");	
						html.append("<td>").append(le.getValue()).append("</td>");
					} else {
						html.append("<th>").append("</th>").append("<td>").append("</td>");
					}

					html.append("</tr>");
				}
			}
			html.append("</table>");
			html.append("</body></html>");
			summaryLabel.setText(html.toString());
		} else {
			// The label is cleared rather than left holding the previous run's summary.
			summaryLabel.setText("");
		}
	}

	private JPanel createSamplesPanel() {
		SpringLayout layout = new SpringLayout();
		JPanel panel = new JPanel(layout);

		tableModel = new ResultsTableModel(this);
		SortableTableModel mod = new SortableTableModel(tableModel);
		mod.setColumnSortable(tableModel.getColumnCount() - 1, false); // the last column is not sortable
		table = new StyledTable(mod);
		mod.setHeader(table.getTableHeader());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		JScrollPane tableScroll = new JScrollPane(table);
		tableScroll.setPreferredSize(new Dimension(400, 300));

		// The scroll pane sits 10 pixels from the panel's top and left, and the panel's right and
		// bottom edges are tied 10 pixels beyond it, so the panel wraps the table with an even
		// 10-pixel margin.
		layout.putConstraint(SpringLayout.NORTH, tableScroll, 10, SpringLayout.NORTH, panel);
		layout.putConstraint(SpringLayout.WEST, tableScroll, 10, SpringLayout.WEST, panel);
		layout.putConstraint(SpringLayout.EAST, panel, 10, SpringLayout.EAST, tableScroll);
		layout.putConstraint(SpringLayout.SOUTH, panel, 10, SpringLayout.SOUTH, tableScroll);
		panel.add(tableScroll);

		return panel;
	}

	/**
	 * Serves rows straight from the panel's current result and holds no copy, so a new result
	 * shows once the panel fires table events.
	 */
	private static class ResultsTableModel extends AbstractTableModel {
		private ImageIcon class0Icon;
		private ImageIcon class1Icon;
		final ResultsPanel panel;
		
		ResultsTableModel(ResultsPanel panel) {
			this.panel = panel;
			// The icons are loaded once per model from the classpath.
			this.class0Icon = new ImageIcon(getClass().getResource("/images/Class0-16.gif"));
			this.class1Icon = new ImageIcon(getClass().getResource("/images/Class1-16.gif"));
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
		public int getColumnCount() {
			return 5;
		}

		public String getColumnName(int column) {
			switch(column) {
				case 0: return "N";
				case 1: return "Sample Name";
				case 2: return "";
				case 3: return "Assigned Class";
			}
			return null;
		}


		public Class getColumnClass(int column) {
			switch(column) {
				case 0: return Integer.class;
				case 1: return String.class;
				case 2: return Icon.class;
				case 3: return String.class;
			}
			return Object.class;
		}
		
		public int getRowCount() {
			// Zero rows while no result is shown, so the table asks for no cell values then.
			return panel.result != null ? panel.result.getNumSamples() : 0;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			switch(columnIndex) {
				// Numbers are 1-based, e.g. row index 0 shows as "1.".
				case 0: return new RowNumber(rowIndex + 1);
				case 1: return panel.result.getSampleName(rowIndex);
				// Only id 1 shows the class-1 icon; any other id, e.g. 0 or 2, gets the class-0
				// icon, matching the name in column 3.
				case 2: return panel.result.getClassId(rowIndex) == 1 ? class1Icon : class0Icon;
				case 3: {
					Project project = panel.getClassifier().getProject();
					return panel.result.getClassId(rowIndex) == 1 ? project.getSampleClassName(1) :
																	project.getSampleClassName(0);
				}
			}
			return null;
		}
	}

	/**
	 * Wraps a row number so it prints with a trailing dot yet compares by numeric value.
	 */
	private static class RowNumber implements Comparable {
		private int number;

		public RowNumber(int number) {
			this.number = number;
		}

		public String toString() {
			return Integer.toString(number) + ".";
		}

		public int compareTo(Object o) {
			// Compared as numbers: 2 against 10 gives -1, whereas the strings "2." and "10." would
			// order the other way.
			double number1 = number;
			double number2 = ((RowNumber)o).number;
			if (number1 == number2) {
				return 0;
			}
			return number1 > number2 ? 1 : -1;
		}
	}
}
