/*
 * Tree cell renderer for the project tree. It picks each row's icon from the type of the node's
 * user object, uses bold text for non-leaf rows and paints selected rows over a blue gradient.
 * getTreeCellRendererComponent records the leaf flag and selection colours, then calls updateIcon.
 * paintComponent later reads that flag and the selected state to draw the background before the
 * default label painting.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.dortemex.ind.proclassify.evaluation.ProjectItem;
import org.dortemex.ind.proclassify.evaluation.TrainSample;

public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {

	private ImageIcon folderIcon;
	private ImageIcon class0Icon;
	private ImageIcon class1Icon;
	private ImageIcon testIcon;
	private ImageIcon modelIcon;
	private ImageIcon reportIcon;

	/**
	 * Leaf flag of the row most recently configured; paintComponent reads it to choose text
	 * antialiasing.
	 */
	private boolean leaf;

	private Color topLineColor = new Color(61,123,218);
	private Color gradientStartColor = new Color(89,153,229);
	private Color gradientEndColor = new Color(31,92,207);

	public ProjectTreeCellRenderer() {
		this.folderIcon = new ImageIcon(getClass().getResource("/images/Directory.gif"));
		this.class0Icon = new ImageIcon(getClass().getResource("/images/TreeLeafClass0.gif"));
		this.class1Icon = new ImageIcon(getClass().getResource("/images/TreeLeafClass1.gif"));
		this.testIcon = new ImageIcon(getClass().getResource("/images/TreeLeafTest.gif"));
		this.modelIcon = new ImageIcon(getClass().getResource("/images/Model16.gif"));
		this.reportIcon = new ImageIcon(getClass().getResource("/images/Report12.gif"));
	}

	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {

		// The superclass call sets the default text, colours and icon first, and the lines below
		// then override them.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		this.leaf = leaf;

		// Selected rows are made non-opaque and unselected rows opaque again, because the same
		// component is reused for every row.
		if (selected) {
			setForeground(Color.white);
			setOpaque(false);
			setBackgroundSelectionColor(new Color(0,92,185));
			setBorderSelectionColor(new Color(0,92,185));
		} else {
			setOpaque(true);
		}

		// The value is cast without a check, so every node in the tree must be a
		// DefaultMutableTreeNode.
		updateIcon(((DefaultMutableTreeNode)value).getUserObject());

		if (leaf)
			setFont(new Font("Dialog", Font.PLAIN, 11));
		else
			setFont(new Font("Dialog", Font.BOLD, 11));

		return this;
	}

	public void updateIcon(Object obj) {
		if (obj instanceof ProjectItem) {
			ProjectItem item = (ProjectItem)obj;
			switch (item.getType()) {
				case ProjectItem.TYPE_TRAIN_SAMPLE: // training sample
					// A class id other than 0 or 1 sets no icon here, so the icon chosen by the
					// superclass call stays.
					switch (((TrainSample)item).getClassId()) {
						case 0: setIcon(class0Icon); break;
						case 1: setIcon(class1Icon); break;
					}
					break;
				case ProjectItem.TYPE_TEST_SAMPLE: // test sample
					setIcon(testIcon);
					break;
				case ProjectItem.TYPE_MODEL: // trained model
					setIcon(modelIcon);
					break;
				case ProjectItem.TYPE_CROSS_VALIDATION_REPORT: // cross-validation report
				case ProjectItem.TYPE_CLASSIFY_REPORT: // classification report
					setIcon(reportIcon);
					break;
				// Item types not matched above, and user objects that are not ProjectItems such as
				// plain folder strings, get the folder icon and no tooltip.
				default:
					setIcon(folderIcon);
					setToolTipText(null);
			}
		} else {
			setIcon(folderIcon);
			setToolTipText(null);
		}
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g2 = (Graphics2D)graphics;

		// text antialiasing only for non-leaf nodes
		if (leaf)
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		else
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		int w = getWidth();
		int h = getHeight();

		// The top line and the vertical gradient start at x = 17, so the first 17 pixels of a
		// selected row are left unpainted. The gradient runs from the start colour at y = 1 to the
		// end colour at the bottom edge.
		if (selected) {
			g2.setColor(topLineColor);
			g2.drawLine(17, 0, w, 0);

			g2.setPaint(new GradientPaint(0.0f, 1.0f, gradientStartColor, 0.0f, h, gradientEndColor, false));
			g2.drawRect(17, 1, getWidth(), (getHeight() - 1));
			g2.fillRect(17, 1, getWidth(), (getHeight() - 1));
		}

		// Text and icon are painted last so they appear on top of the gradient.
		super.paintComponent(graphics);
	}

}
