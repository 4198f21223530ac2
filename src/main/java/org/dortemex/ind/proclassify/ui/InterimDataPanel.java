/*
 * Shows one labeled item's spectrum as it looks after each preprocessing step, with one tabbed
 * StepPanel per step and back/forward buttons to move between them. setInterimData works out how
 * many steps exist. A train sample gets every step up to the project's last completed step, capped
 * at the wavelet transform; a test sample gets only the original data. It then allocates an array
 * of empty slots and opens the original-data step. showStep builds a step's panel on its first
 * visit through loadStepData and caches it in that array. It adds the panel to a holder whose
 * SwitchLayout displays one child at a time, and keeps the selected tab when moving between steps.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.core.ArrayDataset;
import org.dortemex.ind.proclassify.core.Constants;
import org.dortemex.ind.proclassify.core.MSCRuntimeException;
import org.dortemex.ind.proclassify.core.MainProcess;
import org.dortemex.ind.proclassify.core.SimpleSpectrum;
import org.dortemex.ind.proclassify.core.Spectrum;
import org.dortemex.ind.proclassify.evaluation.LabeledItem;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.ProjectItem;
import org.dortemex.ind.proclassify.evaluation.TrainSample;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.ui.axis.SpectrumPlot;
import org.dortemex.ind.proclassify.ui.widgets.MessageDialog;
import org.dortemex.ind.proclassify.ui.widgets.SortableTableModel;
import org.dortemex.ind.proclassify.ui.widgets.StyledTable;
import org.dortemex.ind.proclassify.ui.widgets.SwitchLayout;

public class InterimDataPanel extends ClosablePanel {
        
    /**
     * Set by setInterimData and cleared by reset or StepPanel.dispose; StepPanel reads this field
     * directly for names, paths and its properties text.
     */
    private LabeledItem interimData;
    /**
     * Indexed by Constants.stepToIdx(step); a null slot is a step not yet loaded, and the array
     * length bounds how far forward navigation can go.
     */
    private StepPanel[] stepPanels;

    private JPanel stepHolder;
    /**
     * Null until showStep first displays a panel, and null again after reset; the title and the
     * kept tab index come from it.
     */
    private StepPanel currentStep;
    
    private JButton prevButton, nextButton;
    private ImageIcon backIcon, forwardIcon;
    
    /**
     * Every loaded StepPanel stays a child of stepHolder; this layout makes only the one passed to
     * showComponent visible.
     */
    private SwitchLayout stepLayout;

    public InterimDataPanel(ProClassify classifier) {
        super(classifier);
    }
    
    public Object getShownItem() {
        return interimData;
    }
        
    /**
     * SpringLayout pins the toolbar near the top right and the step holder at the top left, and
     * ties the panel's south and east edges to the holder so the panel takes the holder's size.
     */
    protected JPanel createContentPanel() {
        SpringLayout springLayout = new SpringLayout();
        JPanel panel = new JPanel(springLayout);
        
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        
        backIcon = new ImageIcon(getClass().getResource("/images/Back16.gif"));
        forwardIcon = new ImageIcon(getClass().getResource("/images/Forward16.gif"));                

        prevButton = new JButton(backIcon);
        prevButton.setToolTipText("Show Previous Step Interim Data");
        prevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Throwable is caught so that a failed load (IOException, or a runtime error such
                // as an unlocated sample file) is logged and shown in an error dialog instead of
                // escaping into the Swing event thread.
                try {
                    // showStep ignores a step whose index falls outside the loaded range, so
                    // stepping past either end leaves the view unchanged.
                    int step = Constants.prevStep(currentStep.getStep()); 
                    showStep(step);
                }
                catch (Throwable t) {
                    Logger.getLogger(getClass()).error("Exception: ", t);
                    MessageDialog.showError(getClassifier(), t);
                }
            }
        });
        toolBar.add(prevButton);
        
        nextButton = new JButton(forwardIcon);
        nextButton.setToolTipText("Show Next Step Interim Data");
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    int step = Constants.nextStep(currentStep.getStep()); 
                    showStep(step);
                }
                catch (Throwable t) {
                    Logger.getLogger(getClass()).error("Exception: ", t);
                    MessageDialog.showError(getClassifier(), t);
                }
            }
        });
        toolBar.add(nextButton);
        
        
        stepHolder = new JPanel();
        stepLayout = new SwitchLayout(stepHolder);
        stepHolder.setLayout(stepLayout);
        stepHolder.setOpaque(false);
        
        panel.add(toolBar);
        panel.add(stepHolder);
        
        // Offsets depend on menu bar visibility: with it, the toolbar sits 5 px inside the right
        // edge and the holder starts 12 px down; without it, 2 px past the edge and 9 px down.
        boolean menuBarVisible = getClassifier().getLookAndFeelSwitcher().isMenuBarVisible();

        springLayout.putConstraint(SpringLayout.NORTH, toolBar, 1, SpringLayout.NORTH, panel);
        springLayout.putConstraint(SpringLayout.EAST, toolBar, menuBarVisible ? -5 : 2, SpringLayout.EAST, panel);

        springLayout.putConstraint(SpringLayout.NORTH, stepHolder, menuBarVisible ? 12 : 9, SpringLayout.NORTH, panel);
        springLayout.putConstraint(SpringLayout.WEST, stepHolder, 0, SpringLayout.WEST, panel);
        springLayout.putConstraint(SpringLayout.SOUTH, panel, 0, SpringLayout.SOUTH, stepHolder);
        springLayout.putConstraint(SpringLayout.EAST, panel, 0, SpringLayout.EAST, stepHolder);
                
        return panel;
    }
    
    /**
     * Prefixes the item name, so an item named S7 at STEP_BINNING gives "S7: after binning", and
     * an unknown step gives "S7: ". interimData must be set before this is called.
     */
    private String stepTitle(int step) {
        String title;
        switch (step) {
        case Constants.STEP_NONE:
            title = "original data"; break;
        case Constants.STEP_BINNING:
            title = "after binning"; break;
        case Constants.STEP_KS_TEST_FILTER:
            title = "after KS-test filtering"; break;
        case Constants.STEP_CV_RESTRICTION:
            title = "after CV restriction"; break;
        case Constants.STEP_WAVELET_TRANSFORM:
            title = "after wavelet transform"; break;
        default:       
            title = "";
        }
        return new StringBuffer().append(interimData.getName()).append(": ").append(title).toString();
    }
    
    protected void refreshTitle() {
        if (currentStep != null) {
            setTitle(stepTitle(currentStep.getStep()));
        }
    }
    
    /**
     * Only the panel currently shown is removed from the holder; after this, showStep does nothing
     * until setInterimData allocates a new array.
     */
    public void reset() {
        interimData = null;
        stepPanels = null;
        if (currentStep != null) {
            stepHolder.remove(currentStep);
            stepHolder.revalidate();
            currentStep = null;
        }        
    }
    
    /**
     * Step count example: a train sample whose project has completed steps beyond the wavelet
     * transform is capped there, giving stepToIdx(STEP_WAVELET_TRANSFORM) + 1 panels.
     */
    public void setInterimData(LabeledItem interimData) throws IOException {
        this.interimData = interimData;
        
        // Item types other than train and test samples keep 0, so no array is allocated and no
        // step is shown.
        int numSteps = 0;
        
        switch (interimData.getType()) {        
        case ProjectItem.TYPE_TRAIN_SAMPLE:
            int lastCompletedStep = getClassifier().getProject().getLastCompletedStep();
            if (lastCompletedStep > Constants.STEP_WAVELET_TRANSFORM) {
                lastCompletedStep = Constants.STEP_WAVELET_TRANSFORM;
            }
            // stepToIdx turns the last step id into its array position; adding 1 turns that last
            // index into a count.
            numSteps = Constants.stepToIdx(lastCompletedStep) + 1;
            break;
        case ProjectItem.TYPE_TEST_SAMPLE:
            numSteps = 1;
            break;
        }
        
        if (numSteps > 0) {
            stepPanels = new StepPanel[numSteps];
            // Opening always starts at the original data, which loadStepData reads from the raw
            // sample file.
            showStep(Constants.STEP_NONE);
        }       
        
        refreshTitle();
    }
    
    /**
     * Builds the panel for a step on first request and reuses the cached one afterwards, then
     * makes it current, updates the buttons and title, and switches the holder to it.
     */
    protected void showStep(int step) throws IOException {
        if (stepPanels != null) {
            int stepIdx = Constants.stepToIdx(step);
            if (stepIdx >= 0 && stepIdx < stepPanels.length) {
                StepPanel stepPanel = null;
                
                if (stepPanels[stepIdx] == null) {
                    // The cursor is restored in finally even if loading throws; the step then
                    // stays uncached and the exception reaches the caller.
                    setCursor(ProClassify.waitCursor);
                    try {
                        Spectrum stepData = loadStepData(step);
                        stepPanel = new StepPanel(this, step, interimData, stepData);
                    } finally {
                        setCursor(ProClassify.defaultCursor);
                    }
                    
                    stepPanels[stepIdx] = stepPanel;
                    stepHolder.add(stepPanel);
                }
                else {
                    stepPanel = stepPanels[stepIdx];
                }
                
                if (stepPanel != null) {
                    // The tab is kept across steps: viewing "Table" (index 1) and pressing next
                    // opens the next step on "Table" too.
                    int tab = 0;
                    if (currentStep != null) {
                        tab = currentStep.getSelectedTab();
                    }
                    currentStep = stepPanel;
                    currentStep.selectTab(tab);

                    // Back is disabled at index 0 and forward at the last index; together with the
                    // range check above, this keeps navigation inside the array.
                    prevButton.setEnabled(stepIdx > 0);
                    nextButton.setEnabled(stepIdx < (stepPanels.length - 1));
                    
                    refreshTitle();

                    stepLayout.showComponent(currentStep);
                    stepHolder.revalidate();
                    stepHolder.repaint();
                }
            }
        }
    }
    
    /**
     * Original data, and any step of a non-train item, is read from the raw sample file named by
     * the sample file locator. Later steps of a train sample read that sample's row from the main
     * process's interim matrix file for the step.
     */
    protected Spectrum loadStepData(int step) throws IOException {
        Project project = getClassifier().getProject();
        Spectrum stepData = null;

        if (step <= Constants.STEP_NONE || interimData.getType() != ProjectItem.TYPE_TRAIN_SAMPLE) {
            String sampleName = project.getItemPath(interimData);
            String sampleFileName = getClassifier().getSampleFileLocator().transform(sampleName);
            // A locator result of null becomes a runtime exception naming the sample; it travels
            // up through showStep to the button handler's error dialog.
            if (sampleFileName == null) throw new MSCRuntimeException(new StringBuffer("Sample file '").append(sampleName).append("' couldn't be found.").toString());

            stepData = SimpleSpectrum.load(sampleFileName);
        }
        else {
            // This branch is reached only for TYPE_TRAIN_SAMPLE items, which is what the cast
            // relies on.
            TrainSample sample = (TrainSample) interimData;
            MainProcess process = getClassifier().getMainProcess();
            
            double[] mzValues = null;
            
            int idx;
            int type;
            // Both branches look up the same sample index. Only the matrix type differs: 1 for
            // class id 1, 0 for everything else.
            if (sample.getClassId() == 1) {
                idx = project.indexOfTrainSample(sample);
                type = 1;                
            }
            else {
                idx = project.indexOfTrainSample(sample);
                type = 0;                
            }
            
            // m/z values are loaded only for steps before the wavelet transform; at that step null
            // is passed to ArrayDataset.loadFromFile.
            if (step < Constants.STEP_WAVELET_TRANSFORM) {
                mzValues = process.loadInterimMZValues(step);
            }
            // idx picks the sample's row and type picks which matrix file of the step is read.
            stepData = ArrayDataset.loadFromFile(process.getInterimMatrixDataFileName(step, type), idx, mzValues);
        }

        return stepData;
    }
    
    /**
     * Reports zero columns while no spectrum is set and three once one is set; the third has an
     * empty name, Object class and null values.
     */
    private static class PeakTableModel extends AbstractTableModel {
        private Spectrum spectrum;
        
        PeakTableModel() {
            
        }
        
        public void setSpectrum(Spectrum spectrum) {
            this.spectrum = spectrum;
            // The structure event is needed as well as the data event, because the column count
            // goes from 0 to 3 and column 0's name and class depend on isSorted.
            fireTableDataChanged();
            fireTableStructureChanged();
        }
        
        public void clearSpectrum() {
            // No table event is fired here; only the reference is dropped.
            this.spectrum = null;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }
        public int getColumnCount() {
            if (spectrum == null) return 0;
            return 3; 
        }
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
            // Sorted spectra show m/z in column 0; unsorted ones show a 1-based row number
            // instead.
            case 0: return spectrum.isSorted() ? "M/z" : "Index";
            case 1: return "Intensity";
            default:
                return "";
            }
        }
        /**
         * Static caches shared by all instances, so each Class.forName lookup runs at most once;
         * each result is the same object as Double.class, Integer.class or Object.class.
         */
        static Class doubleClassCache, integerClassCache, objectClassCache;
        public Class getColumnClass(int columnIndex) {
            Class columnClass = null;
            switch (columnIndex) {
            case 0:
                if (spectrum.isSorted()) {
                    if ((columnClass = doubleClassCache) == null) {
                        try {
                            columnClass = Class.forName("java.lang.Double");
                        }
                        catch (ClassNotFoundException x) {
                            throw new NoClassDefFoundError(x.getMessage());
                        }
                        doubleClassCache = columnClass;
                    }                
                }
                else {
                    if ((columnClass = integerClassCache) == null) {
                        try {
                            columnClass = Class.forName("java.lang.Integer");
                        }
                        catch (ClassNotFoundException x) {
                            throw new NoClassDefFoundError(x.getMessage());
                        }
                        integerClassCache = columnClass;
                    }                
                }
                break;
            case 1:
                if ((columnClass = doubleClassCache) == null) {
                    try {
                        columnClass = Class.forName("java.lang.Double");
                    }
                    catch (ClassNotFoundException x) {
                        throw new NoClassDefFoundError(x.getMessage());
                    }
                    doubleClassCache = columnClass;
                }                
                break;
            default:
                if ((columnClass = objectClassCache) == null) {
                    try {
                        columnClass = Class.forName("java.lang.Object");
                    }
                    catch (ClassNotFoundException x) {
                        throw new NoClassDefFoundError(x.getMessage());
                     }
                     objectClassCache = columnClass;
                 }
                 break;
            }
            return columnClass;
        }
        
        public int getRowCount() { 
            return spectrum != null ? spectrum.getSize() : 0;
        }

        public Object getValueAt(int rowIndex, int colIndex) {
            switch (colIndex) {
            case 0:
                if (spectrum.isSorted()) {
                    return new Double(spectrum.getMz(rowIndex));
                }
                // The row number is 1-based and prints with a trailing dot, so row index 2 shows
                // as "3.".
                return new RowIndex(rowIndex + 1);                    
            case 1:
                return new Double(spectrum.getIntensity(rowIndex));            
            default:
                return null;                
            }
        }
    }

    /**
     * Comparable so that sorting column 0 orders row numbers numerically: 2 against 10 gives -1,
     * whereas comparing the strings "2." and "10." would put 10 first.
     */
    private static class RowIndex implements Comparable {
        private int index;
        
        public RowIndex(int index) {
            this.index = index;
        }
        
        public String toString() {
            return new StringBuffer(Integer.toString(index)).append(".").toString();
        }

        public int compareTo(Object other) {
            // The other index is widened to double; the result is only ever -1, 0 or 1.
            double oIndex = ((RowIndex) other).index;
            if (oIndex == index) {
                return 0;    
            }
            return ((index > oIndex) ? 1 : -1);
        }
    }
    
    /**
     * One panel per step with Plot, Table and Properties tabs over the same spectrum; owner gives
     * access to the classifier, the project and the shown item.
     */
    static class StepPanel extends JPanel {
        private Spectrum spectrum;
        private JScrollPane scrollPane;
        private PeakTableModel tableModel;
        StyledTable table; SortableTableModel tableWrapper;
        
        private SpectrumPlot plot;
        private SpectrumSeries plotSeries;
        
        private JLabel propertiesLabel;
        
        private final int step;
        private JTabbedPane tabs;
        
        final InterimDataPanel owner;
        
        public StepPanel(InterimDataPanel owner, int step, LabeledItem interimData, Spectrum spectrum) {
            super();
            
            this.owner = owner;
            this.step = step;
            this.spectrum = spectrum;
            
            setLayout(new BorderLayout());
            setOpaque(false);
            
            // The series is named with the same step title as the window, e.g. "S7: after
            // binning".
            plotSeries = new SpectrumSeries(owner.stepTitle(step), spectrum);
            plot = new SpectrumPlot(plotSeries);
            plot.setDirectory(owner.getClassifier().getProjectDirectory());
            plot.setFileName(owner.interimData.getName());
            plot.setPlotTitle(owner.interimData.getName());
            // The original data and the wavelet transform get an infinite bin width; the other
            // steps use the project's "bin.step" model property.
            if (step == Constants.STEP_NONE || step == Constants.STEP_WAVELET_TRANSFORM) {
                plot.setBinWidth(Double.POSITIVE_INFINITY);
            }
            else {
                plot.setBinWidth(owner.getClassifier().getProject().getModelProperties().getDouble("bin.step"));
            }
            
            JPanel plotHolder = new JPanel(new BorderLayout());
            plotHolder.add(plot, BorderLayout.CENTER);
                                    
            tabs = new JTabbedPane();
            tabs.setOpaque(false);
            tabs.addTab("Plot", plotHolder);
            tabs.addTab("Table", createTablePanel());
            tabs.addTab("Properties", createPropertiesPanel());
            
            add(tabs, BorderLayout.CENTER);
            
            updateProperties();
        }
        
        public int getStep() {
            return step;
        }
        
        public int getSelectedTab() {
            return tabs.getSelectedIndex();
        }
        
        public void selectTab(int idx) {
            tabs.setSelectedIndex(idx);
        }
        
        /**
         * Also clears the owner's interim data, so the owner's getShownItem returns null
         * afterwards.
         */
        public void dispose() {
            // Also drops the spectrum held by the plot series and the table model.
            spectrum = null;
            plotSeries.clearData();
            tableModel.clearSpectrum();
            owner.interimData = null;
        }
        
        private JPanel createTablePanel() {
            SpringLayout springLayout = new SpringLayout();
            
            JPanel panel = new JPanel(springLayout);

            tableModel = new PeakTableModel(); 
            tableWrapper = new SortableTableModel(tableModel);
            tableWrapper.addSortListener(new SortableTableModel.SortListener() {
                // Model index of the selected row, captured in sortCleared, so the same peak can
                // be selected again once rows are reordered.
                int modelRow;
                 
                public void beforeSort() {
                    setCursor(ProClassify.waitCursor);
                }
                
                public void sortCleared() {
                    int vr = table.getSelectedRow();
                    // -1 means nothing was selected; restoreSelection then only resets the cursor.
                    modelRow = (vr != -1 ? tableWrapper.toModelRow(vr) : -1); 
                }
                
                private void restoreSelection() {
                    if (modelRow > -1) {
                        // Maps the saved model row back to its new view position, then selects and
                        // centres that row.
                        int row = tableWrapper.toViewRow(modelRow);
                        table.changeSelection(row, 1, false, false);
                        
                        table.centerCell(row, 0);
                        table.repaint();
                    }
                    // Runs whether or not a row was restored, undoing the wait cursor set in
                    // beforeSort.
                    setCursor(ProClassify.defaultCursor);
                }
                
                public void afterSort() {
                    restoreSelection();
                }

                public void sortDisabled() { 
                    restoreSelection();
                }
            });
            
            table = new StyledTable(tableWrapper);
            tableWrapper.setHeader(table.getTableHeader());

            // Setting the spectrum after the table exists lets the structure event build the
            // columns; the count read just below depends on it.
            tableModel.setSpectrum(spectrum);
            
            // With a spectrum set, this is column 2, the blank third column, which is made
            // unsortable.
            tableWrapper.setColumnSortable(table.getColumnCount() - 1, false);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            
            scrollPane = new JScrollPane(table);

           springLayout.putConstraint(SpringLayout.NORTH, scrollPane, 5, SpringLayout.NORTH, panel);
           springLayout.putConstraint(SpringLayout.WEST, scrollPane, 5, SpringLayout.WEST, panel);
           springLayout.putConstraint(SpringLayout.EAST, panel, 5, SpringLayout.EAST, scrollPane);
           springLayout.putConstraint(SpringLayout.SOUTH, panel, 5, SpringLayout.SOUTH, scrollPane);       
            
           TableColumnModel columnModel = table.getColumnModel();
            // The first two columns are capped at 200 px; with AUTO_RESIZE_LAST_COLUMN, the blank
            // last column takes up any extra width.
            columnModel.getColumn(0).setPreferredWidth(100);
            columnModel.getColumn(0).setMaxWidth(200);
            columnModel.getColumn(1).setPreferredWidth(100);
            columnModel.getColumn(1).setMaxWidth(200);
           
            panel.add(scrollPane);
            return panel;
        }
        
        private JPanel createPropertiesPanel() {
            JPanel propertiesPanel = new JPanel();
            propertiesPanel.setLayout(new BoxLayout(propertiesPanel, BoxLayout.Y_AXIS));
            propertiesLabel = new JLabel();
            propertiesPanel.add(propertiesLabel);
            return propertiesPanel;
        }
        
        /**
         * Builds HTML for a JLabel: size and intensity range always, the m/z range only for sorted
         * spectra, and file name and size only at STEP_NONE. It then appends a table of the model
         * parameters for this step.
         */
        private void updateProperties() {
            Project project = owner.getClassifier().getProject();
            
            // At STEP_NONE the spectrum came from SimpleSpectrum.load in loadStepData, which is
            // what the SimpleSpectrum cast for the file length relies on.
            StringBuffer propertiesText = new StringBuffer(new StringBuffer().
                    append("<html><head><style>body { margin:10px; }th { font-weight:bold; text-align:left; white-space:nowrap; }td { ").
                    append("font-weight:normal; }th.title { text-align:left; background-color:white; border-width:1px; ").
                    append("border-color:#b0b0b0; border-style:solid; }td.sep { font-size:5px; }</style></head><body>").
                    append("<table cellpadding=7 cellspacing=0>").
                    append("<tr><th>Dimension:</th><td>").append(spectrum.getSize()).append("</td>").
                    append("</tr>").
                    append("<tr>").
                    append("<th>Intensity Range:</th>").
                    append("<td>").append(spectrum.getMinIntensity()).append(" - ").append(spectrum.getMaxIntensity()).append("</td>").
                    append("</tr>").                    
                    append(spectrum.isSorted() ? new StringBuffer().
                    append("<tr><th>M/z Range:</th>").
                    append("<td>").append(spectrum.getMinMz()).append(" - ").append(spectrum.getMaxMz()).append("</td>").
                    append("</tr>").toString() : "").                    
                    append((step == Constants.STEP_NONE) ? new StringBuffer().
                    append("<tr>").
                    append("<th>File Name:</th>").
                    append("<td>").append(project.getItemPath((ProjectItem) owner.interimData)).append("</td>").
                    append("</tr>").
                    append("<tr>").
                    append("<th>File Size:</th>").
                    append("<td>").append(((SimpleSpectrum) spectrum).getFileLength()).append(" bytes</td>").
                    append("</tr>").toString() : "").
                    append("</table>").toString());
                            
            // A null or empty list leaves out the parameter section; STEP_NAME is indexed by the
            // step id itself, not by stepToIdx.
            List propertyList = owner.getClassifier().getProject().getModelProperties().getPropertyList(step);                    
            if (propertyList != null && propertyList.size() > 0) {                
                propertiesText.append("<table cellpadding=4 cellspacing=0 class=tsett width=100%>");

                propertiesText.append(new StringBuffer().
                        append("<tr>").
                        append("<td class=sep colspan=2>&nbsp;</td>").
                        append("</tr>").                        
                        append("<tr><th colspan=2 class=title width=210>&nbsp;").
                        append(Constants.STEP_NAME[step]).append(" Parameters</th>").
                        append("</tr>").toString());
                
                // One row per entry: the label from the entry's definition, then its value, both
                // appended into the HTML as they are.
                for (Iterator i = propertyList.iterator(); i.hasNext(); ) {
                    ModelProperties.ListEntry p = (ModelProperties.ListEntry) i.next();
                    propertiesText.append("<tr>");
                    
                    propertiesText.append(new StringBuffer().append("<th>").append(p.getDef().getLabel()).append(":</th>").toString());                    
                    propertiesText.append(new StringBuffer().append("<td>").append(p.getValue()).append("</td>").toString());
                    
                    propertiesText.append("</tr>");
                    
                }
                propertiesText.append("</table>");
            }
            
            propertiesText.append("</body></html>");     
            propertiesLabel.setText(propertiesText.toString());        
        }
    }
}
