/*
 * A named node whose children are property definitions or nested groups, forming the tree that
 * ModelPropertyDefs walks.
 */
package org.dortemex.ind.proclassify.model;

import java.util.List;

/**
 * Represents a group of model properties.
 */
public interface ModelPropertyGroup extends ModelPropertyNode
{
	List getChildren();
	
	ModelPropertyNode getChild(String name);
	
	void addChild(ModelPropertyNode node);

	void addChildren(ModelPropertyNode[] nodes);

	void clearChildren();

	void replaceChild(ModelPropertyNode node, ModelPropertyDefs defs);
}
