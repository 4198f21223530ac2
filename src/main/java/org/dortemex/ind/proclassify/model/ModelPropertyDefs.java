/*
 * Declares a tree of property definitions and groups. The tree can be searched by name, iterated
 * as a flat sequence, walked with a visitor, and have one group's contents swapped.
 */
package org.dortemex.ind.proclassify.model;

import java.util.Iterator;

/**
 * Represents the definitions of model properties in a test model.
 */
public interface ModelPropertyDefs 
{
	/**
	 * visit is called for each node, and goDown and goUp bracket a node's children; goUp also
	 * receives the parent.
	 */
	public static interface NodeVisitor
	{
		Object visit(ModelPropertyNode node);
		void goDown(ModelPropertyNode n);
		void goUp(ModelPropertyNode n, ModelPropertyNode parent);
	}

	/**
	 * The no-op defaults let a visitor override only the callbacks it needs.
	 */
	public static class NodeVisitorAdapter implements NodeVisitor
	{
		public Object visit(ModelPropertyNode node) 
		{
			return null;
		}

		public void goDown(ModelPropertyNode n) 
		{
			// do nothing
		}

		public void goUp(ModelPropertyNode n, ModelPropertyNode parent) 
		{
			// do nothing
		}
		
	}
	/**
	 * Sets defaults for the properties
	 * 
	 * @param toProps
	 */
	void initDefaults(ModelProperties toProps);
	
	ModelPropertyDef getPropertyDef(String name);
	
	void addPropertyDef(ModelPropertyNode prop);
	
	void addPropertyDefs(ModelPropertyNode[] props);
	
	ModelPropertyGroup findGroup(String name);
	
	Iterator iterator();

	Object traverse(NodeVisitor visitor);
	
	Object traverse(ModelPropertyNode startNode, NodeVisitor visitor);
	
	/**
	 * ModelPropertiesImpl passes null here when no trainer matches, clearing the trainer group.
	 */
	void replaceDefs(String groupName, ModelPropertyDefs defs);
	
	void addDefsTo(ModelPropertyGroup target);
}
