/*
 * Settings panel where the user picks a model trainer and edits its parameters, which are then
 * written to the project's model properties. The constructor lists trainers from the plugin
 * manager, keeping in cross-validation mode only those whose allowsCrossValdation is true. It
 * preselects the trainer named by "trainer.name", or else the first in the list.
 * ParameterPanelBuilder walks the trainer's property-definition tree and adds a spinner, text
 * field or check box per definition, recording each in components by property name. saveSettings
 * reads those controls, validates each value and then all values together, and only after both
 * checks pass writes "trainer.name" and the values.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.dortemex.ind.proclassify.core.ModelTrainerRegistry;
import org.dortemex.ind.proclassify.model.IntegerModelPropertyDef;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.model.ModelPropertyDef;
import org.dortemex.ind.proclassify.model.ModelPropertyDefs;
import org.dortemex.ind.proclassify.model.ModelPropertyNode;
import org.dortemex.ind.proclassify.model.ModelTrainer;
import org.dortemex.ind.proclassify.evaluation.Project;

public class ModelTrainingPanel extends SettingsPanel {
	/** Value for <code>mode</code>: plain model training */
	public static final int MODE_TRAINING = 1;

	/** Value for <code>mode</code>: cross-validation */
	public static final int MODE_CROSS_VALIDATION = 2;

	private JComboBox trainerCombo;
	private JPanel paramsPanel;
	/**
	 * The trainer whose parameter controls are shown; it stays null only when the list of trainers
	 * is empty.
	 */
	private ModelTrainer trainer = null;
	/**
	 * Holds MODE_TRAINING or MODE_CROSS_VALIDATION; only the constructor's trainer filtering reads
	 * it.
	 */
	private int mode;
	/**
	 * Filled by ParameterPanelBuilder and cleared on every rebuild. saveSettings reads and stores
	 * only properties that have an entry here.
	 */
	private Map components = new HashMap(); // Maps property name to component
	/**
	 * String values gathered by the last saveSettings call and passed to validateProps.
	 */
	private Map values = new HashMap(); // Maps property name to value

	public ModelTrainingPanel(ProClassify aClassifier, int aMode) {
		super(aClassifier);
		mode = aMode;

		setPreferredSize(new Dimension(450, 230));

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		String trainerName = aClassifier.getProject()
				.getModelProperties().getString("trainer.name");

		// Initialise Trainer selection
		ModelTrainerRegistry trainers = aClassifier.getPluginManager();
		List modelTrainers = trainers.getTrainers();
		// The stored trainer is searched for within the filtered list. A stored trainer that does
		// not allow cross-validation is therefore not preselected, and the fallback below takes
		// the first one.
		if (mode == MODE_CROSS_VALIDATION) {
			// For cross-validation, we filter the list of trainers and show only
			// those which allow cross-validation
			Iterator trainerIter = modelTrainers.iterator();
			List crossValdationModelTrainers = new ArrayList(
					modelTrainers.size());
			while (trainerIter.hasNext()) {
				// This local variable shadows the field, hence the assignment through
				// this.trainer.
				ModelTrainer trainer = (ModelTrainer) trainerIter.next();
				if (trainer.allowsCrossValdation()) {
					crossValdationModelTrainers.add(trainer);
					if (trainer.getId().equals(trainerName))
						this.trainer = trainer;
				}
			}
			modelTrainers = crossValdationModelTrainers;
		} else if (trainerName != null) {
			// If this lookup leaves trainer null, the fallback below selects the first listed
			// trainer.
			this.trainer = trainers.findTrainer(trainerName);
		}

		JPanel combo = new JPanel();
		combo.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel lbl = new JLabel("Model Trainer:");
		trainerCombo = new JComboBox(modelTrainers.toArray());
		lbl.setLabelFor(trainerCombo);
		combo.add(lbl);
		combo.add(trainerCombo);

		add(combo, BorderLayout.NORTH);

		paramsPanel = new JPanel();

		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createTitledBorder("Model Parameters"));
		JScrollPane scroller = new JScrollPane(paramsPanel);
		scroller.setBorder(BorderFactory.createEmptyBorder());
		p.add(scroller, BorderLayout.CENTER);

		add(p);

		// With an empty list, trainer stays null, and neither a selection nor a parameter panel is
		// made.
		if (trainer == null && modelTrainers.size() > 0) {
			trainer = (ModelTrainer) modelTrainers.get(0);
		}

		if (trainer != null) {
			// The listener is added only afterwards, so this initial selection fires nothing, and
			// the panel is built once by the explicit call.
			trainerCombo.setSelectedItem(trainer);
			buildParameterPanel();
		}

		trainerCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev) {
				// Changing the selection fires DESELECTED for the old item and SELECTED for the
				// new one; reacting only to SELECTED rebuilds once.
				if (ev.getStateChange() != ItemEvent.SELECTED)
					return;

				ModelTrainer train = (ModelTrainer) ev.getItem();
				if (trainer != null) {
					// Without removing the old controls, the new trainer's rows would be appended
					// below the previous trainer's rows.
					paramsPanel.removeAll();
				}
				trainer = train;
				buildParameterPanel();
				if (trainer != null) {
					// The panel is already displayed, so its layout must be recomputed and redrawn
					// after its children change.
					paramsPanel.revalidate();
					paramsPanel.repaint();
				}
			}

		});
	}

	public String getPanelTitle() {
		return "Model Training";
	}

	private void buildParameterPanel() {
		ModelProperties props = classifier.getProject().getModelProperties();
		// Clearing stops a previous trainer's property names from lingering and being saved under
		// the new trainer.
		components.clear();

		// The builder takes each control's start value from the current model properties, or from
		// the definition's default when none is stored.
		trainer.getPropertyDefs().traverse(
				new ParameterPanelBuilder(props, paramsPanel));
	}

	public void saveSettings() {
		ModelProperties props = classifier.getProject().getModelProperties();

		values.clear();
		Iterator it = trainer.getPropertyDefs().iterator();
		while (it.hasNext()) {
			ModelPropertyDef def = (ModelPropertyDef) it.next();
			JComponent comp = (JComponent) components.get(def.getName());
			// Definitions that got no control are skipped here and again in the storing loop.
			if (comp == null)
				continue;

			try {
				String valueAsString = null;
				switch (def.getInputType()) {
				case ModelPropertyDef.INPUT_TYPE_SPINNER: // integer spinner
					valueAsString = ((JSpinner) comp).getValue().toString();
					break;
				case ModelPropertyDef.INPUT_TYPE_TEXTFIELD: // text field
					valueAsString = ((JTextField) comp).getText();
					break;
				case ModelPropertyDef.INPUT_TYPE_CHECKBOX: // check box
					valueAsString = Boolean.toString(((JCheckBox) comp)
							.isSelected());
					break;
				}

				values.put(def.getName(), valueAsString);
				// valueFromString parses the text and validate checks it. A failure moves focus to
				// that control and passes the exception to the caller.
				def.validate(def.valueFromString(valueAsString));

			} catch (ModelPropertyDef.PropertyValidationException ex) {
				// Focus the offending component and delegate the error to the
				// caller.
				comp.requestFocus();
				throw ex;
			}
		}

		// Validate again, considering all property values together
		Project proj = getClassifier().getProject();
		try {
			// Sample counts of classes 0 and 1 let the trainer check parameters against class
			// sizes.
			int[] numSamples = new int[2];
			numSamples[0] = proj.countSamplesByClass(0);
			numSamples[1] = proj.countSamplesByClass(1);
			trainer.validateProps(values, numSamples);
		} catch (ModelPropertyDef.PropertyValidationException ex) {
			((JComponent) components.get(ex.getPropertyDef().getName()))
					.requestFocus();
			throw ex;
		}

		// Validation successful: Set new values
		props.setProperty("trainer.name", ((ModelTrainer) trainerCombo
				.getSelectedItem()).getId());
		it = trainer.getPropertyDefs().iterator();
		while (it.hasNext()) {
			ModelPropertyDef def = (ModelPropertyDef) it.next();
			if (components.get(def.getName()) == null)
				continue;
			props
					.setProperty(def.getName(), (String) values.get(def
							.getName()));
		}
	}

	/**
	 * Visitor that turns the property tree into panels. Nodes at the outermost nesting level are
	 * stacked in one GridBagLayout column, and deeper levels become left-aligned flow rows. parent
	 * is the current container and depth is the current nesting level.
	 */
	private class ParameterPanelBuilder implements
			ModelPropertyDefs.NodeVisitor {
		private ModelProperties props;
		private JComponent parent;
		private int depth = 0;
		private GridBagConstraints lastConstraints;

		public ParameterPanelBuilder(ModelProperties props, JComponent parent) {
			this.props = props;
			this.parent = parent;

			// The layout is replaced because the constraints below only work with GridBagLayout.
			parent.setLayout(new GridBagLayout());

			GridBagConstraints cons = new GridBagConstraints();
			cons.anchor = GridBagConstraints.WEST;
			// With gridx fixed at 1 and gridy left at its relative default, each component added
			// with these constraints goes directly below the previous one in that column.
			cons.gridx = 1;
			cons.weightx = 1.0;
			cons.weighty = 0.0;
			cons.fill = GridBagConstraints.NONE;
			lastConstraints = cons;
		}

		public void goDown(ModelPropertyNode node) {
			// Entering depth 0 creates nothing. Entering depth 1 adds a row to the grid column,
			// and deeper levels nest flow rows inside the current row.
			if (depth > 0) {
				JPanel row = new JPanel(
						new FlowLayout(FlowLayout.LEFT, 6, 3));
				// We use GridBagLayout on the outermost level
				if (depth == 1)
					parent.add(row, lastConstraints);
				else
					parent.add(row);

				// Later visits add their controls to this row until goUp leaves it.
				parent = row;
			}
			depth++;
		}

		public void goUp(ModelPropertyNode startNode, ModelPropertyNode endNode) {
			// Leaving a nested level returns to the enclosing container. Leaving the outermost
			// level instead adds an empty panel with weighty 1.0, so the rows stay at the top.
			if (depth > 1)
				parent = (JComponent) parent.getParent();
			else {
				// Add a glue component to the outermost level, so that any
				// excess vertical space goes to it
				lastConstraints.weighty = 1.0;
				parent.add(new JPanel(), lastConstraints);
			}
			depth--;
		}

		public Object visit(ModelPropertyNode node) {
			// Groups get no control of their own; their rows come from goDown.
			if (node.isGroup())
				return null;

			ModelPropertyDef def = (ModelPropertyDef) node;
			JComponent control = null;

			boolean requiresLabel = true;
			Object value = props.getProperty(def.getName());

			switch (def.getInputType()) {
			case ModelPropertyDef.INPUT_TYPE_SPINNER: { // integer spinner
				IntegerModelPropertyDef propDef = (IntegerModelPropertyDef) def;
				SpinnerModel model;
				int origValue;
				// A stored spinner value must be an Integer; otherwise the definition's default is
				// used.
				if (value == null)
					origValue = ((Integer) propDef.getDefaultValue())
							.intValue();
				else
					origValue = ((Integer) value).intValue();
				model = new SpinnerNumberModel(origValue, propDef.getMinValue(),
						propDef.getMaxValue(), 1);

				JSpinner spinner = new JSpinner(model);
				JFormattedTextField txt = ((JSpinner.NumberEditor) spinner
						.getEditor()).getTextField();
				// Caps the editor width at 6 columns so wide ranges do not stretch the row.
				if (txt.getColumns() > 6)
					txt.setColumns(6);
				model.setValue(new Integer(origValue));

				control = spinner;
				break;
			}

			case ModelPropertyDef.INPUT_TYPE_TEXTFIELD: { // text field
				if (value == null)
					value = def.getDefaultValue();

				JTextField field = new JTextField(value.toString(), 7);
				control = field;
				break;
			}

			case ModelPropertyDef.INPUT_TYPE_CHECKBOX: { // check box
				if (value == null)
					value = def.getDefaultValue();

				// The check box shows the label itself, so no separate label is added.
				JCheckBox box = new JCheckBox(def.getLabel(),
						((Boolean) value).booleanValue());
				control = box;
				requiresLabel = false;
			}
			}

			if (control != null) {
				if (requiresLabel) {
					JLabel lbl = new JLabel(node.getLabel() + ":");
					lbl.setLabelFor(control);
					parent.add(lbl);
				}

				parent.add(control);

				// Registered under the property name, which is how saveSettings finds the control
				// and validation errors focus it.
				components.put(def.getName(), control);
			}

			return null;
		}
	}
}
