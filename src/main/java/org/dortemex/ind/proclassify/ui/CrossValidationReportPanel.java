/*
 * Shows a CrossValidationReport in two tabs. The Summary tab holds three HTML labels: run info,
 * per-class statistics with dimension reduction settings, and cross-validation plus training
 * settings. The Detailed Results tab holds a sortable table with one row per tested sample.
 * showResults stores the report and its item, rebuilds the labels through refreshContent, notifies
 * the table model and reapplies column widths. The nested ResultsTableModel reads rows straight
 * from the owner's sampleResults field, so the table always reflects the stored report.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.dortemex.ind.proclassify.core.Constants;
import org.dortemex.ind.proclassify.core.CrossValidationReport;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.ReportItem;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.ui.widgets.SortableTableModel;
import org.dortemex.ind.proclassify.ui.widgets.StyledTable;
import org.dortemex.ind.proclassify.util.Strings;

/**
 * The visual component used to show the results of a cross-validation run,
 * showing both overall results as well as detailed results for each test sample.
 */ 
public class CrossValidationReportPanel extends ClosablePanel
{
    /**
     * Assigned in createDetailsPanel during the superclass constructor; these fields have no
     * initializers, so that assignment survives.
     */
    private ResultsTableModel tableModel;
    
    private JTable resultsTable;
    /**
     * The report on display; it is null before showResults and after reset, and then the labels
     * are blanked and the table has no rows.
     */
    private CrossValidationReport sampleResults;
    private ReportItem reportItem;
    private JLabel summaryLabel, statisticsLabel, crossValidationLabel;
    /**
     * Created in createSummaryPanel with the default locale's date-time style and used only to
     * format the run timestamp.
     */
    private DateFormat dateFormat;
    
    public CrossValidationReportPanel(ProClassify classifier)
    {
        super(classifier);
    }

    /**
     * The report item passed to the last showResults call, or null if none has been shown.
     */
    public Object getShownItem()
    {
        return reportItem;
    }
    
    /**
     * Both tab builders run during the superclass constructor, so the labels, dateFormat,
     * tableModel and resultsTable all exist before showResults can be called.
     */
    protected JPanel createContentPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Summary", createSummaryPanel());
        tabbedPane.addTab("Detailed Results", createDetailsPanel());
        
        panel.add(tabbedPane, BorderLayout.CENTER);
       
        return panel;
    }

    /**
     * Stores the report, rebuilds the three summary labels and notifies the table. Requires a
     * non-null report item, since the title reads its name.
     */
    public void showResults(CrossValidationReport results, ReportItem reportItem)
    {
        this.sampleResults = results;
        this.reportItem = reportItem;

        // The labels are rebuilt first; the table is notified afterwards, and it reads the same
        // sampleResults field.
        refreshContent();
        
        if (tableModel != null)
        {
            tableModel.fireTableDataChanged();
            tableModel.fireTableStructureChanged();
        }
        
        // Column widths are set again on every showResults, after the change notifications. Column
        // 0 is the narrow class-icon column, column 1 the sample name, and columns 2 to 5 are
        // capped at small fixed widths.
        TableColumnModel cmodel = resultsTable.getColumnModel();
        cmodel.getColumn(0).setPreferredWidth(18);
        cmodel.getColumn(0).setMaxWidth(18);
        cmodel.getColumn(1).setPreferredWidth(150);
        cmodel.getColumn(2).setPreferredWidth(60);
        cmodel.getColumn(2).setMaxWidth(60);
        cmodel.getColumn(3).setPreferredWidth(60);
        cmodel.getColumn(3).setMaxWidth(60);
        cmodel.getColumn(4).setPreferredWidth(60);
        cmodel.getColumn(4).setMaxWidth(60);
        cmodel.getColumn(5).setPreferredWidth(65);
        cmodel.getColumn(5).setMaxWidth(65);

        
        setTitle(this.reportItem.getName() + " - " + " Cross-Validation Report");
    }
    
    /**
     * Only the report reference is cleared. reportItem, the label text and the table view stay as
     * they are until the content is refreshed or the model notifies the table.
     */
    public void reset()
    {
        this.sampleResults = null;
    }

    /**
     * Places summaryLabel at the top; statisticsLabel and crossValidationLabel both sit directly
     * below it, side by side and top-aligned, with the cross-validation label 5 px to the right of
     * the statistics.
     */
    private Component createSummaryPanel()
    {
        dateFormat = DateFormat.getDateTimeInstance();
        
        JPanel panel = new JPanel();
        SpringLayout layout = new SpringLayout();
        panel.setLayout(layout);

        summaryLabel = new JLabel();
        statisticsLabel = new JLabel();
        statisticsLabel.setVerticalAlignment(SwingConstants.TOP);
        crossValidationLabel = new JLabel();
        crossValidationLabel.setVerticalAlignment(SwingConstants.TOP);

        panel.add(summaryLabel);
        panel.add(statisticsLabel);
        panel.add(crossValidationLabel);
        
        layout.putConstraint(SpringLayout.NORTH, summaryLabel, 5, SpringLayout.NORTH, panel);
        layout.putConstraint(SpringLayout.WEST, summaryLabel, 5, SpringLayout.WEST, panel);

        layout.putConstraint(SpringLayout.NORTH, statisticsLabel, 0, SpringLayout.SOUTH, summaryLabel);
        layout.putConstraint(SpringLayout.WEST, statisticsLabel, 5, SpringLayout.WEST, panel);

        layout.putConstraint(SpringLayout.NORTH, crossValidationLabel, 0, SpringLayout.SOUTH, summaryLabel);
        layout.putConstraint(SpringLayout.WEST, crossValidationLabel, 5, SpringLayout.EAST, statisticsLabel);

        return panel;
    }
    
    private JPanel createDetailsPanel()
    {
        SpringLayout layout = new SpringLayout();
        JPanel mainPanel = new JPanel(layout);

        // The raw model is wrapped for header-click sorting, and its last column (index 6) is
        // excluded from sorting. The header can only be wired after the table exists, because it
        // comes from the table.
        this.tableModel = new ResultsTableModel(this);
        SortableTableModel sortableModel = new SortableTableModel(tableModel);
        sortableModel.setColumnSortable(tableModel.getColumnCount() - 1, false);
        resultsTable = new StyledTable(sortableModel);
        sortableModel.setHeader(resultsTable.getTableHeader());
        resultsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        resultsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(resultsTable);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        
        layout.putConstraint(SpringLayout.NORTH, scrollPane, 10, SpringLayout.NORTH, mainPanel);
        layout.putConstraint(SpringLayout.WEST, scrollPane, 10, SpringLayout.WEST, mainPanel);
        // Tying the panel's east and south edges to the scroll pane makes the panel's preferred
        // size equal the 400x300 scroll pane plus 10 px margins.
        layout.putConstraint(SpringLayout.EAST, mainPanel, 10, SpringLayout.EAST, scrollPane);
        layout.putConstraint(SpringLayout.SOUTH, mainPanel, 10, SpringLayout.SOUTH, scrollPane);

        mainPanel.add(scrollPane);
        
        return mainPanel;
    }

    
    /**
     * Each updater blanks its own label when no report is stored, so calling this after reset
     * empties the summary tab.
     */
    private void refreshContent()
    {
        updateRunInfo();
        updateStatistics();
        updateCrossValidationSettings();
    }
    
    /**
     * A shared stylesheet prefix: the .tres rows center result cells, and .tacc colors the total
     * accuracy red.
     */
    private String getHtmlHeader()
    {
        return "<html><head><style>"+
            "body { margin:5px; } " +
            "th { font-weight:bold; text-align:left; white-space:nowrap; }" +
            "th.title { text-align:left; background-color:white; border-width:1px; border-color:#b0b0b0; border-style:solid; }" +
            "td { text-align:right; } " +
            ".tres td { font-weight:normal; text-align:center; }" +
            ".tres .tacc { color:red; }" +
            "</style></head><body>";
    }

    private String getHtmlFooter()
    {
        return "</body></html>";
    }

    /**
     * Formats the report's millisecond timestamp through dateFormat, next to the sample count and
     * data dimension.
     */
    private void updateRunInfo()
    {
        if (sampleResults == null)
        {
            summaryLabel.setText("");
            return;                                 
        }

        StringBuffer info = new StringBuffer();
        info.append(getHtmlHeader())
            .append("<table cellpadding=4 cellspacing=0 width=100%>")
            .append("<tr>")
            .append("<th>Run Date:</th>")
            .append("<td>")
            .append(dateFormat.format(new Date(sampleResults.getTimestamp())))
            .append("</td>")
            .append("</tr>")
            .append("<tr>")
            .append("<th>Samples Tested:</th>")
            .append("<td>")
            .append(sampleResults.getSampleCount())
            .append("</td>")
            .append("</tr>")
            .append("<tr>")
            .append("<th>Dimension:</th>")
            .append("<td>").append(sampleResults.getDataDimension())
            .append("</td>")
            .append("</tr>")
            .append("</table>")
            .append(getHtmlFooter());
            
        summaryLabel.setText(info.toString());      
    }

    /**
     * Builds one row for each of classes 0 and 1, using the capitalized class names from the
     * project, plus a "Both" row of totals. Accuracy values are appended exactly as the report
     * returns them, with no formatting here.
     */
    private void updateStatistics()
    {
        if (sampleResults == null)
        {
            statisticsLabel.setText("");
            return;                                 
        }
        
        Project project = this.getClassifier().getProject();
        ModelProperties settings = sampleResults.getModelProperties();
        
        StringBuffer buff = new StringBuffer();
        
        buff.append(getHtmlHeader())
            .append("<table cellpadding=4 cellspacing=0 width=100%>")
            .append("<tr>")
            .append("<th colspan=4 class=title>&nbsp;Test Statistics</th>")
            .append("</tr>")
            .append("<tr>")
            .append("<th>&nbsp;</th>")
            .append("<th>Correct</th>")
            .append("<th>Wrong</th>")
            .append("<th>Accuracy</th>")
            .append("</tr>")
            .append("<tr class=tres>")
            .append("<th>")
            .append(Strings.capitalize(project.getSampleClassName(0)))
            .append("</th>")
            .append("<td>")
            .append(sampleResults.getCorrectForClass(0))
            .append("</td>")
            .append("<td>")
            .append(sampleResults.getWrongForClass(0))
            .append("</td>")
            .append("<td>")
            .append(sampleResults.getClassAccuracy(0))
            .append("</td>")
            .append("</tr>")
            .append("<tr class=tres>")
            .append("<th>")
            .append(Strings.capitalize(project.getSampleClassName(1)))
            .append("</th>")
            .append("<td>")
            .append(sampleResults.getCorrectForClass(1))
            .append("</td>")
            .append("<td>")
            .append(sampleResults.getWrongForClass(1))
            .append("</td>")
            .append("<td>")
            .append(sampleResults.getClassAccuracy(1))
            .append("</td>")
            .append("</tr>")
            .append("<tr class=tres>")
            .append("<th>Both</th>")
            .append("<td>")
            .append(sampleResults.getTotalCorrect())
            .append("</td>")
            .append("<td>")
            .append(sampleResults.getTotalWrong())
            .append("</td>")
            .append("<td class=tacc>")
            .append(sampleResults.getTotalAccuracy())
            .append("</td>")
            .append("</tr>");
    
        // Gathers the entries of the binning and wavelet-transform steps; when the list is null,
        // the whole reduction section is left out.
        List reductionSettings = settings.getPropertyList(Constants.STEP_BINNING, Constants.STEP_WAVELET_TRANSFORM);
        if (reductionSettings != null)
        {
            buff.append("<tr><td class=sep colspan=4>&nbsp;</td></tr>")
                .append("<tr><th colspan=4 class=title>&nbsp;Dimension Reduction Settings</th></tr>");

            // Every element is cast to ListEntry, and each entry renders as its definition label
            // and value across the four-column table.
            for (Iterator iter = reductionSettings.iterator(); iter.hasNext();)
            {
                ModelProperties.ListEntry entry = (ModelProperties.ListEntry)iter.next();
                buff.append("<tr>")
                    .append("<th colspan=3>")
                    .append(entry.getDef().getLabel())
                    .append(":")
                    .append("</th>")
                    .append("<td>")
                    .append(entry.getValue())
                    .append("</td>")
                    .append("</tr>");
            }
        }

        buff.append("</table>").append(getHtmlFooter());
        statisticsLabel.setText(buff.toString());
    }

    private void updateCrossValidationSettings()
    {
        if (sampleResults == null)
        {
            crossValidationLabel.setText("");
            return;
        }

        StringBuffer buff = new StringBuffer();
        buff.append(getHtmlHeader());
        buff.append("<table cellpadding=4 cellspacing=0 width=100%>");
        
        ModelProperties settings = sampleResults.getModelProperties();
        buff.append("<tr><th colspan=2 class=title>&nbsp;Cross-Validation Settings</th></tr>");

        // Each element is an id/value pair: element 0 must be a String id, which Constants
        // translates to a label, and element 1 is appended through its string form.
        Object[][] xvSettings = sampleResults.getTestSettings();
        for (int i = 0; i < xvSettings.length; i++)
        {
            buff.append("<tr>");
            buff.append("<th>");
            buff.append(Constants.xvSettingIdToString((String)xvSettings[i][0]));
            buff.append(":");
            buff.append("</th>");
            buff.append("<td>");
            buff.append(xvSettings[i][1]);
            buff.append("</td>");
            buff.append("</tr>");
        }
        
        // The training section appears only when the model properties return a non-null list for
        // the training step.
        List trainingSettings = settings.getPropertyList(Constants.STEP_TRAIN_MODEL);
        if (trainingSettings != null)
        {
            buff.append("<tr><td class=sep colspan=2>&nbsp;</td></tr><tr><td class=sep colspan=2>&nbsp;</td></tr><tr><th colspan=2 class=title>&nbsp;Model Training Settings</th></tr>");
            for (Iterator iter = trainingSettings.iterator(); iter.hasNext();)
            {
                ModelProperties.ListEntry entry = (ModelProperties.ListEntry)iter.next();
                buff.append("<tr>")
                    .append("<th>")
                    .append(entry.getDef().getLabel())
                    .append(":")
                    .append("</th>")
                    .append("<td>")
                    .append(entry.getValue())
                    .append("</td>")
                    .append("</tr>");
            }
        }

        buff.append("</table>");
        buff.append(getHtmlFooter());

        crossValidationLabel.setText(buff.toString());
    }

    /**
     * Read-only model with 7 columns whose row count and cell values come from the owner's current
     * report.
     */
    private static class ResultsTableModel extends AbstractTableModel
    {
        private ImageIcon class1Icon;
        private ImageIcon class0Icon;
        
        /**
         * Holds the panel rather than the report, so a later showResults is seen without
         * rebuilding the model.
         */
        final CrossValidationReportPanel owner;
        
        ResultsTableModel(CrossValidationReportPanel owner)
        {
            this.owner = owner;
            class0Icon = new ImageIcon(this.getClass().getResource("/images/Class0-16.gif"));
            class1Icon = new ImageIcon(this.getClass().getResource("/images/Class1-16.gif"));
        }
        
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
        
        public int getColumnCount()
        {
            return 7;
        }
        
        public String getColumnName(int column)
        {
            switch (column)
            {
                case 0: return "";
                case 1: return "Sample";
                case 2: return "Correct";
                case 3: return "Wrong";
                case 4: return "Total";
                case 5: return "Accuracy";
                default : return null;
            }
        }
        
        public Class getColumnClass(int column)
        {
            switch (column)
            {
                case 0: return Icon.class;
                case 1: return String.class;
                case 2: 
                case 3: 
                case 4: return Integer.class;
                case 5: return Double.class;
                default : return Object.class;
            }
        }
        
        public int getRowCount()
        {
            // Zero rows while no report is stored; getValueAt dereferences sampleResults directly,
            // so it relies on this to avoid being asked for cells without a report.
            return owner.sampleResults != null ? owner.sampleResults.getSampleCount() : 0;
        }
        
        public Object getValueAt(int row, int column)
        {
            switch (column)
            {
                // Class id 1 gets the class-1 icon; any other id gets the class-0 icon.
                case 0: return owner.sampleResults.getClassId(row) == 1 ? class1Icon : class0Icon;
                case 1: return owner.sampleResults.getSample(row);
                // Counts are wrapped so that zero displays as "-" while still sorting numerically.
                case 2: return new SortableCount(owner.sampleResults.getCorrect(row));
                case 3: return new SortableCount(owner.sampleResults.getWrong(row));
                // The total is the sum of correct and wrong, for example 3 and 1 give 4.
                case 4: return new SortableCount(owner.sampleResults.getCorrect(row) + owner.sampleResults.getWrong(row));
                case 5: return owner.sampleResults.getAccuracy(row);
                default : return null;
            }
        }
    }

    /**
     * Wraps an int count so it displays "-" for non-positive values but orders by its numeric
     * value.
     */
    private static class SortableCount implements Comparable
    {
        private int count;
        
        public SortableCount(int count)
        {
            this.count = count;
        }

        public String toString()
        {
            return this.count > 0 ? Integer.toString(this.count) : "-";
        }

        public int compareTo(Object other)
        {
            double val = ((SortableCount)other).count;
            // Compares only with another SortableCount, for example 3 against 5 gives -1 and equal
            // counts give 0.
            return val == count ? 0 : (count > val ? 1 : -1);
        }
    }
}
