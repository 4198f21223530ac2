package org.dortemex.ind.proclassify.ui.widgets;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Helpers that bring a node of a tree into view.
 */
public class TreeUtils
{
    /**
     * Expands the tree down to the node and scrolls so that it is visible.
     */
    public static void expandTo(JTree tree, DefaultMutableTreeNode node)
    {
        TreePath path = new TreePath(node.getPath());
        tree.expandPath(path);
        tree.scrollPathToVisible(path);
    }

    /**
     * Selects the node alone and scrolls so that it is visible.
     */
    public static void selectNode(JTree tree, DefaultMutableTreeNode node)
    {
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }
}
