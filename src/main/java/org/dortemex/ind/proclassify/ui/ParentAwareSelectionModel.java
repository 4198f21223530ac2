package org.dortemex.ind.proclassify.ui;

import java.util.Objects;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Selection model that only allows multiple selected paths sharing the same parent.
 */
public class ParentAwareSelectionModel extends DefaultTreeSelectionModel {

	public ParentAwareSelectionModel() {
		super();
		// Discontiguous mode allows several paths to be selected. The same-parent rule is enforced
		// in addSelectionPath.
		setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
	}

	public void addSelectionPath(TreePath path) {
		// If the parent differs from the lead path's parent, the selection is first replaced by
		// this path alone, so the following add leaves only it selected. The root has no parent.
		if (leadPath != null && !Objects.equals(leadPath.getParentPath(), path.getParentPath()))
			setSelectionPath(path);
		super.addSelectionPath(path);
	}
}
