/*
 * Swing tree model that mirrors a project's contents. The root holds the project name, and fixed
 * folders hold training data, trained models and test samples, with a Reports folder holding
 * cross-validation and classification folders. buildTree creates those folders and fills them from
 * the project's lists. As a project Listener, onChange then appends one leaf for each add event.
 * onChange needs buildTree to have run first, because the folder fields stay null until then.
 */
package org.dortemex.ind.proclassify.ui;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.dortemex.ind.proclassify.evaluation.Listener;
import org.dortemex.ind.proclassify.evaluation.ModelItem;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.ProjectItem;
import org.dortemex.ind.proclassify.evaluation.ReportItem;
import org.dortemex.ind.proclassify.evaluation.TestSample;
import org.dortemex.ind.proclassify.evaluation.TrainSample;
import org.dortemex.ind.proclassify.evaluation.TypedItem;

public class ProjectTreeModel extends DefaultTreeModel implements Listener {

	private Project project;

	private DefaultMutableTreeNode trainingNode;
	private DefaultMutableTreeNode modelsNode;
	private DefaultMutableTreeNode testNode;
	private DefaultMutableTreeNode crossValidationNode;
	private DefaultMutableTreeNode classificationNode;

	public ProjectTreeModel(Project project) {
		// With asksAllowsChildren set to true, leaf status comes from each node's allowsChildren
		// flag: item nodes are created with false and folders with the default true.
		super(new DefaultMutableTreeNode(project.getName()), true);
		this.project = project;
	}

	public void buildTree() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();

		// The training and test folders hold TypedItem user objects, while the models, Reports and
		// report folders hold plain strings.
		trainingNode = new DefaultMutableTreeNode(new TypedItem(TypedItem.TYPE_TRAINING_FOLDER, "Training Data"));
		root.add(trainingNode);

		for (TrainSample sample : (List<TrainSample>)project.getTrainSamples())
			addTrainingData(sample);

		DefaultMutableTreeNode node;

		modelsNode = new DefaultMutableTreeNode("Trained Models");
		root.add(modelsNode);

		testNode = new DefaultMutableTreeNode(new TypedItem(TypedItem.TYPE_TEST_FOLDER, "Test Samples"));
		root.add(testNode);

		node = new DefaultMutableTreeNode("Reports");
		root.add(node);

		crossValidationNode = new DefaultMutableTreeNode("Cross-Validation");
		node.add(crossValidationNode);

		classificationNode = new DefaultMutableTreeNode("Classification");
		node.add(classificationNode);

		// Models and reports come from the project as names and are wrapped in ModelItem or
		// ReportItem here, while samples are stored as the project returns them.
		for (String item : (List<String>)project.getModels()) {
			addTrainedModel(item);
		}

		for (TestSample item : (List<TestSample>)project.getTestSamples()) {
			addTestSample(item);
		}

		for (String item : (List<String>)project.getReports()) {
			addCrossValidation(item);
		}

		for (String item : (List<String>)project.getClassifyReports()) {
			addClassification(item);
		}
	}

	/**
	 * eventData must have the type that each case casts it to: TrainSample, TestSample or String.
	 * Other event types are ignored.
	 */
	public void onChange(int eventType, Object eventData) {
		switch (eventType) {
			case Project.EVENT_TRAIN_ADDED: // training sample added
				addTrainingData((TrainSample)eventData);
				break;
			case Project.EVENT_TEST_ADDED: // test sample added
				addTestSample((TestSample)eventData);
				break;
			case Project.EVENT_MODEL_ADDED: // model trained
				addTrainedModel((String)eventData);
				break;
			case Project.EVENT_REPORT_ADDED: // cross-validation report created
				addCrossValidation((String)eventData);
				break;
			case Project.EVENT_CLASSIFY_REPORT_ADDED: // classification report created
				addClassification((String)eventData);
				break;
			default:
				break;
		}
	}

	public DefaultMutableTreeNode getTrainingNode() {
		return trainingNode;
	}

	public DefaultMutableTreeNode getModelsNode() {
		return modelsNode;
	}

	public DefaultMutableTreeNode getTestNode() {
		return testNode;
	}

	public DefaultMutableTreeNode getCrossValidationNode() {
		return crossValidationNode;
	}

	public DefaultMutableTreeNode getClassificationNode() {
		return classificationNode;
	}

	/**
	 * Inserting at getChildCount appends, which keeps the project's order. insertNodeInto also
	 * notifies the model's listeners, so a displayed tree updates.
	 */
	private void addTrainingData(TrainSample sample) {
		insertNodeInto(new DefaultMutableTreeNode(sample, false), trainingNode, trainingNode.getChildCount());
	}

	private void addTestSample(TestSample sample) {
		insertNodeInto(new DefaultMutableTreeNode(sample, false), testNode, testNode.getChildCount());
	}

	private void addTrainedModel(String modelName) {
		insertNodeInto(new DefaultMutableTreeNode(new ModelItem(modelName), false), modelsNode, modelsNode.getChildCount());
	}

	private void addCrossValidation(String reportName) {
		insertNodeInto(new DefaultMutableTreeNode(new ReportItem(ProjectItem.TYPE_CROSS_VALIDATION_REPORT, reportName), false), crossValidationNode, crossValidationNode.getChildCount());
	}

	private void addClassification(String reportName) {
		insertNodeInto(new DefaultMutableTreeNode(new ReportItem(ProjectItem.TYPE_CLASSIFY_REPORT, reportName), false), classificationNode, classificationNode.getChildCount());
	}
}
