/*
 * Deletes the project tree's selected items after one confirmation. Each selected node whose user
 * object is a ProjectItem of a known type is removed from the project and then from the tree
 * model. Its file is deleted where it has one, and the main panel is cleared if it was showing
 * that item. Each item is handled in its own try block, so one failure is logged and shown and the
 * loop moves on to the next.
 */
package org.dortemex.ind.proclassify.ui.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.evaluation.ModelItem;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.ProjectItem;
import org.dortemex.ind.proclassify.evaluation.ReportItem;
import org.dortemex.ind.proclassify.evaluation.TestSample;
import org.dortemex.ind.proclassify.evaluation.TrainSample;
import org.dortemex.ind.proclassify.ui.ClosablePanel;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.widgets.MessageDialog;

/**
 * Performs deletion of the selected items from the project.
 * 
 */
public class DeleteAction extends AbstractAction
{
	private ProClassify mainWindow;
	
	public DeleteAction(ProClassify mainWindow)
	{
		this.mainWindow = mainWindow;

		putValue(Action.NAME, "Delete");
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/images/Delete16.gif")));
		putValue(Action.SHORT_DESCRIPTION, "Delete");
		putValue(Action.LONG_DESCRIPTION, "Delete");
		putValue(Action.ACTION_COMMAND_KEY, "del-command");
	}

	public void actionPerformed(ActionEvent e)
	{
		JTree tree = mainWindow.getProjectTree();
		
		// The count builds the question, e.g. 1 gives "delete 1 selected item?" and 3 gives
		// "delete 3 selected items?".
		int selectionCount = tree.getSelectionCount();
		String question = new StringBuffer("Are you sure you want to delete ")
			.append(selectionCount).append(" selected item")
			.append((selectionCount > 1 ? "s" : "")).append("?").toString();
		
		int result = MessageDialog.showConfirmDialog(mainWindow, question,
				"Confirm", JOptionPane.YES_NO_OPTION);
		
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		
		// Paths are read only after the user confirms; each one is processed independently.
		TreePath [] selectionPaths = tree.getSelectionPaths();
		for (int i = 0; i < selectionPaths.length; i++) {
			Project project = mainWindow.getProject();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectionPaths[i].getLastPathComponent();
			Object object = node.getUserObject();
			// Nodes whose user object is not a ProjectItem, such as group nodes, are skipped
			// silently.
			if (object instanceof ProjectItem) {
				try {
					ProjectItem projectItem = (ProjectItem)object;
					boolean removed = false;
					String fileName = null;
					switch (projectItem.getType()) {
					// The sample's path is computed after removeTrainSample, so getItemPath must
					// still resolve a removed item.
					case ProjectItem.TYPE_TRAIN_SAMPLE: // train sample
						TrainSample ts = (TrainSample)projectItem; 
						project.removeTrainSample(ts);
						// Samples have a file only when enabled (the project's own copy); models and
						// reports always have one.
						fileName = ts.getEnabled() ? project.getItemPath(ts) : null;
						removed = true;
						break;
					case ProjectItem.TYPE_TEST_SAMPLE: // test sample
						TestSample tss = (TestSample)projectItem;
						project.removeTestSample(tss);
						fileName = tss.getEnabled() ? project.getItemPath(tss) : null;
						removed = true;
						break;
					case ProjectItem.TYPE_MODEL: // model
						ModelItem item = (ModelItem)projectItem;
						project.removeModel(item.getName());
						fileName = project.getItemPath(item);
						removed = true;
						break;
					case ProjectItem.TYPE_CROSS_VALIDATION_REPORT: // report
						ReportItem si = (ReportItem)projectItem;
						project.removeReport(si.getName());
						fileName = project.getItemPath(si);
						removed = true;
						break;
					case ProjectItem.TYPE_CLASSIFY_REPORT: // classification report
						ReportItem csi = (ReportItem)projectItem;
						project.removeClassifyReport(csi.getName());
						fileName = project.getItemPath(csi);
						removed = true;
						break;
					}

					// removed stays false for a type matched by no case; such an item is left in
					// the project, the tree and on disk.
					if (removed)
					{
						mainWindow.getProjectTreeModel().removeNodeFromParent(node);
						
						if (fileName != null) {
							File file = new File(fileName);
							// A failed file delete is only reported; the item has already left the
							// project and the tree.
							boolean deleted = file.delete();
							if (!deleted) {
								MessageDialog.showProblem(mainWindow,
										new StringBuffer("Could not delete file '")
										.append(fileName).append("'.").toString());
							}
							
						}
						
						// the item is gone - so clear the main panel if it shows it
						ClosablePanel panel = mainWindow.getCurrentPanel();
						// Identity comparison: the panel is cleared only when it shows this exact
						// item object.
						if (panel != null && projectItem == panel.getShownItem()) {
							mainWindow.clearCurrentPanel();
						}
					}
				} catch (Throwable ex) {
					Logger.getLogger(this.getClass().getName()).error("Delete error", ex);
					MessageDialog.showError(mainWindow, ex);
				}
			}
		}
	}
}
