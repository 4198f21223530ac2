/*
 * Named, labeled tree node holding an ordered list of child nodes. It always reports itself as a
 * group, and getChildren returns the live list, so changes made through it alter the group.
 */
package org.dortemex.ind.proclassify.model;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DefaultModelPropertyGroup implements ModelPropertyGroup {

	private String name;	
	private String label;
	private List children;
	
	public DefaultModelPropertyGroup(String name, String label) {
		this(name, label, null);
	}
	
	public DefaultModelPropertyGroup(String name, String label, ModelPropertyNode[] children) {
		this.name = name;
		this.label = label;
		this.children = new LinkedList();
		
		if (children != null) {
			addChildren(children);
		}
	}
	
	public boolean isGroup() {
		return true;
	}

	public String getName() {
		return name;
	}
	
	public String getLabel() {
		return label;
	}
	
	public List getChildren() {
		return this.children;
	}
	
	public void addChild(ModelPropertyNode child) {
		this.children.add(child);
	}

	public void addChildren(ModelPropertyNode[] childList) {
		for (int i = 0; i < childList.length; i++) {
			addChild(childList[i]);
		}		
	}

	/**
	 * Linear search that returns the first child with that name, or null.
	 */
	public ModelPropertyNode getChild(String name) {
		Iterator iter = this.children.iterator();		
		
		while (iter.hasNext()) {			
			ModelPropertyNode node = (ModelPropertyNode) iter.next();
			
			if (node.getName().equals(name)) {
				return node;
			}
		}
		
		return null;
	}

	public void clearChildren() {
		this.children.clear();		
	}
	
	public String toString() {
		return new StringBuffer("group: ").append(getName()).toString();
	}

	public void replaceChild(ModelPropertyNode child, ModelPropertyDefs defs) {
		// The defs object takes the child's position; a child not in the list gives index -1, and
		// List.set then throws IndexOutOfBoundsException.
		int idx = this.children.indexOf(child);		
		this.children.set(idx, defs);		
	}	
}
