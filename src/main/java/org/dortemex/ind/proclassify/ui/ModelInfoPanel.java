/*
 * Closable panel that shows a trained model's metadata and settings as one HTML document inside a
 * single label on a "Model Properties" tab. createContentPanel builds the tab, and createInfoPanel
 * creates the label and the date format. showModelInfo, or showModel, which takes the info from a
 * TrainedModel, stores the model and its info, rebuilds the HTML in refreshInfo and sets the panel
 * title to the model name. refreshInfo writes into the label and formats with the date format, so
 * both must exist before a model is shown.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.dortemex.ind.proclassify.core.Constants;
import org.dortemex.ind.proclassify.evaluation.ModelItem;
import org.dortemex.ind.proclassify.model.InfoTrainerPropertyDef;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.model.TrainedModel;

/**
 * A panel to display detailed information about a Trained Model.
 */
public class ModelInfoPanel extends ClosablePanel {

	private ModelItem model;

	private JLabel infoLabel;
	private DateFormat dateFormat;

	private TrainedModel.TrainedModelInfo modelInfo;

	public ModelInfoPanel(ProClassify classifier) {
		super(classifier);
	}

	public Object getShownItem() {
		return model;
	}

	protected JPanel createContentPanel() {

		JPanel panel = new JPanel(new BorderLayout());

		JTabbedPane modelInfoTabs = new JTabbedPane();
		JScrollPane scrollPane = new JScrollPane(createInfoPanel());
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		modelInfoTabs.addTab("Model Properties", scrollPane);

		panel.add(modelInfoTabs, BorderLayout.CENTER);

		return panel;
	}

	private Component createInfoPanel() {
		dateFormat = DateFormat.getDateTimeInstance();

		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		infoLabel = new JLabel();

		panel.add(infoLabel);

		return panel;
	}

	/**
	 * Both arguments are dereferenced: refreshInfo reads the model's name and project path and the
	 * info's dimension, timestamp and properties, and the title is taken from the model's name.
	 */
	public void showModelInfo(ModelItem model, TrainedModel.TrainedModelInfo modelInfo) {

		this.model = model;
		this.modelInfo = modelInfo;

		refreshInfo();

		setTitle(this.model.getName());
	}

	public void showModel(ModelItem model, TrainedModel trainedModel) {
		showModelInfo(model, trainedModel.getTrainInfo());
	}

	public void reset() {
	}

	/**
	 * Builds the whole document afresh on each call and replaces the label text; a JLabel renders
	 * text that starts with <html> as HTML.
	 */
	private void refreshInfo() {
		String fileName = getClassifier().getProject().getItemPath(model);

		StringBuffer html = new StringBuffer(
			new StringBuffer("<html><head><style>")
				.append("body { margin:10px; }")
				.append("th { font-weight:bold; text-align:left; white-space:nowrap; }")
				.append("td { font-weight:normal; text-align:right; }")
				.append("th.title { text-align:left; background-color:white; border-width:1px; border-color:#b0b0b0; border-style:solid; }")
				.append("td.sep { font-size:5px; }")
				.append(".info { background-color:rgb(0,92,185); color:white; }")
				.append("</style></head><body>")
			.toString());

		html.append(new StringBuffer("<table cellpadding=4 cellspacing=0><tr><th>Model Name:</th><td>")
			.append(model.getName()).append("</td>")
			.append("</tr>")
			.append("<tr>").append("<th>Dimension:</th>").append("<td>").append(modelInfo.getDimension()).append("</td>").append("</tr>")
			.append("<tr>").append("<th>Train Date:</th>").append("<td>").append(dateFormat.format(new Date(modelInfo.getTimestamp()))).append("</td>").append("</tr>")
			.append("<tr>").append("<th>File Name:</th>").append("<td>").append(fileName).append("</td>").append("</tr>")
			.append("</table>")
		.toString());
			

		html.append("<table cellpadding=4 cellspacing=0 class=tsett width=100%>");

		ModelProperties modelProperties = modelInfo.getModelProperties();

		// Binning and wavelet-transform properties are listed together in the left "Dimension
		// Reduction" column, and training-step properties in the right column.
		List<ModelProperties.ListEntry> featureReductionProps = modelProperties.getPropertyList(Constants.STEP_BINNING, Constants.STEP_WAVELET_TRANSFORM);
		List<ModelProperties.ListEntry> trainProps = modelProperties.getPropertyList(Constants.STEP_TRAIN_MODEL);

		// Setting rows are only written when the dimension-reduction list is non-null; otherwise
		// the settings table is closed with no rows.
		if (featureReductionProps != null) {
			html.append("<tr><td class=sep>&nbsp;</td></tr><tr><th colspan=2 class=title width=210>&nbsp;Dimension Reduction Settings</th><td width=20>&nbsp;</td><th colspan=2 class=title width=210>&nbsp;Training Settings</th></tr>");

			Iterator<ModelProperties.ListEntry> i1 = featureReductionProps.iterator();
			Iterator<ModelProperties.ListEntry> i2 = trainProps.iterator();
			// Walks both lists in step, one row per index, and pads the shorter list with empty
			// cells. For example, 3 reduction entries and 5 training entries give 5 rows, and the
			// last 2 rows have empty left cells.
			while (i1.hasNext() || i2.hasNext()) {
				html.append("<tr>");
				if (i1.hasNext()) {
					ModelProperties.ListEntry prop = i1.next();
					html.append(new StringBuffer("<th>").append(prop.getDef().getLabel()).append(":</th>").toString());
					html.append(new StringBuffer("<td>").append(prop.getValue()).append("</td>").toString());
				} else {
					html.append("<th></th><td></td>");
				}
				html.append("<td>&nbsp;</td>");
				if (i2.hasNext()) {
					ModelProperties.ListEntry prop = i2.next();
					// Entries whose definition is an InfoTrainerPropertyDef use the "info" style,
					// which is white text on blue.
					if (prop.getDef() instanceof InfoTrainerPropertyDef) {
						html.append(new StringBuffer("<th class=info>").append(prop.getDef().getLabel()).append(":</th>").toString());
						html.append(new StringBuffer("<td class=info>").append(prop.getValue()).append("</td>").toString());
					} else {
						html.append(new StringBuffer("<th>").append(prop.getDef().getLabel()).append(":</th>").toString());
						html.append(new StringBuffer("<td>").append(prop.getValue()).append("</td>").toString());
					}
				} else {
					html.append("<th></th><td></td>");
				}
				html.append("</tr>");
			}
		}

		html.append("</table></body></html>");

		infoLabel.setText(html.toString());

	}

}
