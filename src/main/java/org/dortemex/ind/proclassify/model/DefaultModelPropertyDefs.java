/*
 * Keeps property definitions in two forms. propertyDefsTree lists the top-level nodes, groups and
 * definitions, in insertion order. propertyDefsMap indexes every non-group definition by name,
 * however deeply it is nested. Adding walks into groups to fill the map, traverse walks the tree
 * depth first, and replaceDefs swaps a group's contents while keeping the map in step. A repeated
 * name overwrites the map entry, while both nodes stay in the tree.
 */
package org.dortemex.ind.proclassify.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DefaultModelPropertyDefs implements ModelPropertyDefs {
	
	private Map propertyDefsMap;
	
	private List propertyDefsTree;

	public DefaultModelPropertyDefs() {		
		this(null);
	}

	public DefaultModelPropertyDefs(ModelPropertyNode[] propDefs) {
		this.propertyDefsTree = new LinkedList();
		this.propertyDefsMap = new HashMap();
		
		if (propDefs != null) {
			addPropertyDefs(propDefs);
		}
	}
	
	public void initDefaults(ModelProperties props) {
		// Defaults are set in map order, which is not fixed; each goes through setProperty, which
		// validates it and may notify listeners.
		Iterator iter = this.propertyDefsMap.values().iterator();
		
		while (iter.hasNext()) {
			ModelPropertyDef propDef = (ModelPropertyDef) iter.next();
			Object defaultValue = propDef.getDefaultValue();
			props.setProperty(propDef.getName(), defaultValue);
		}		
	}
	
	public ModelPropertyDef getPropertyDef(String name) {
		return (ModelPropertyDef) this.propertyDefsMap.get(name);
	}	
	
	public Iterator iterator() {
		return this.propertyDefsMap.values().iterator();
	}
	
	public Object traverse(NodeVisitor visitor) {
		return traverse(null, visitor, null);
	}

	public Object traverse(ModelPropertyNode node, NodeVisitor visitor) {
		return traverse(node, visitor, null);
	}

	private Object traverse(ModelPropertyNode node, NodeVisitor visitor, ModelPropertyNode parent) {
		Object result = null;
		
		// The walk is pre-order: a node is visited before its children, and a non-null result
		// stops the walk at once and is returned up through every level.
		if (node != null) result = visitor.visit(node);
		
		if (result != null) return result;
		
		// A null node stands for the root, whose children are the top-level list. goDown and goUp
		// bracket the children of the root and of each group, but not those of a group whose visit
		// already returned a result.
		if (node == null || node.isGroup()) {
			Iterator iter;
			
			if (node != null) {
				iter = ((ModelPropertyGroup) node).getChildren().iterator();
			}
			else {
				iter = propertyDefsTree.iterator();
			}
			
			visitor.goDown(node);
			
			while (result == null && iter.hasNext()) {
				result = traverse((ModelPropertyNode) iter.next(), visitor);
			}

			visitor.goUp(node, parent);
		}
		
		return result;		
	}
		
	public void addPropertyDefs(ModelPropertyNode [] defs) {		
		for (int i = 0; i < defs.length; i++) {
			addPropertyDef(defs[i]);
		}
	}
	
	public void addPropertyDef(ModelPropertyNode def) {
		addPropertyDef(def, null);
	}	
	
	private void addPropertyDef(ModelPropertyNode def, ModelPropertyNode parent) {
		// Only top-level nodes enter the tree list; nested nodes stay reachable through their
		// group's children.
		if (parent == null) this.propertyDefsTree.add(def);
		
		if (def.isGroup()) {					
			Iterator iter = ((ModelPropertyGroup) def).getChildren().iterator();
			
			while (iter.hasNext()) {
				ModelPropertyNode node = (ModelPropertyNode) iter.next();
				addPropertyDef(node, def);
			}
		}
		else {
			// Groups are not put in the map, so getPropertyDef with a group name returns null.
			this.propertyDefsMap.put(def.getName(), def);			
		}
	}
	
	public void replaceDefs(String name, final ModelPropertyDefs newDefs) {		
		ModelPropertyGroup group = findGroup(name);
		
		if (group != null) {
			// removing existing entries (from group level)
			traverse(group, new NodeVisitorAdapter() {
				public Object visit(ModelPropertyNode node) {					
					if (!node.isGroup()) {
						propertyDefsMap.remove(node.getName());
					}
					
					return null;
				}				
			});
			
			group.clearChildren();
			
			if (newDefs != null) {
				// The new top-level nodes become the group's children, then every definition in
				// newDefs is indexed. Nothing happens if no group has that name.
				newDefs.addDefsTo(group);
				newDefs.traverse(new NodeVisitorAdapter() {
					public Object visit(ModelPropertyNode node) {
						if (!node.isGroup()) {
							propertyDefsMap.put(node.getName(), node);
						}
						
						return null;
					}
				});
			}
		}
	}	

	public ModelPropertyGroup findGroup(final String name) {
		// Returns the first group in traversal order with that name, or null if there is none.
		return (ModelPropertyGroup) traverse(null, new NodeVisitorAdapter() {
			public Object visit(ModelPropertyNode node) {
				return (node.isGroup() && name.equals(node.getName())) ? node : null;
			}			
		});
	}

	public void addDefsTo(ModelPropertyGroup group) {
		Iterator iter = this.propertyDefsTree.iterator();
		
		while (iter.hasNext()) {
			ModelPropertyNode node = (ModelPropertyNode) iter.next();
			group.addChild(node);
		}				
	}	
}
