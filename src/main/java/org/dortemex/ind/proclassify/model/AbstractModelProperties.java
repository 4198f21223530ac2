/*
 * Holds a model's property values in a map keyed by name, checked against a set of property
 * definitions. Each setter looks up the definition, lets it convert and validate the value, stores
 * it, and notifies listeners with the definition's step when the value changes. Values are
 * serialized but definitions and listeners are not, so after deserialization setModelPropertyDefs
 * must be called before any setter.
 */
package org.dortemex.ind.proclassify.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dortemex.ind.proclassify.core.MSCRuntimeException;

public abstract class AbstractModelProperties implements ModelProperties, Serializable {

	private static final long serialVersionUID = 7338976897312685434L;
	
	private Map propertyVals = new HashMap();
	private transient ModelPropertyDefs propertyDefs;
	private transient List changeListenerList;

	
	public AbstractModelProperties(ModelPropertyDefs propertyDefs) {
		this.propertyDefs = propertyDefs;
	}
	
	public void setModelPropertyDefs(ModelPropertyDefs propertyDefs) {
		this.propertyDefs = propertyDefs;
	}
	
	public ModelPropertyDefs getModelPropertyDefs() {
		return this.propertyDefs;
	}
	
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
		
		in.defaultReadObject();
		// A fresh DefaultModelPropertyDefs has no entries, so every setProperty throws until
		// setModelPropertyDefs installs the real definitions.
		this.propertyDefs = new DefaultModelPropertyDefs();
	}		
	
	public void initDefaults() {
		// DefaultModelPropertyDefs does this by calling setProperty with each default, so
		// validation runs and listeners may fire.
		this.propertyDefs.initDefaults(this);
	}

	/**
	 * Throws MSCRuntimeException for a name with no definition, so unknown names never reach the
	 * map.
	 */
	protected ModelPropertyDef requirePropertyDef(String name) {
		ModelPropertyDef propDef = this.propertyDefs.getPropertyDef(name);
		
		if (propDef == null) {
			throw new MSCRuntimeException(new StringBuffer("Property '").append(name).append("' is undefined for this model").toString());
		}
		
		return propDef;
	}

	public void addChangeListener(ModelPropertyChangeListener listener) {
		// The list is created on the first add and is null after deserialization, so calling
		// removeChangeListener before any add throws NullPointerException.
		if (this.changeListenerList == null) {
			this.changeListenerList = new ArrayList();
		}
		
		this.changeListenerList.add(listener);
	}
	
	public void setProperty(String name, Object value) {
		ModelPropertyDef propDef = requirePropertyDef(name);
		// Validation runs before the put, so a rejected value leaves the old value in place.
		propDef.validate(value);
		Object oldValue = this.propertyVals.put(name, value);
		firePropertyChanged(propDef.getStep(), name, oldValue, value);
	}
	
	public void setProperty(String name, String value) {
		ModelPropertyDef propDef = requirePropertyDef(name);
		// Text is converted by the definition first, e.g. "yes" becomes Boolean.TRUE for a boolean
		// property, and is then validated as in the Object overload.
		Object objValue = propDef.valueFromString(value);
		propDef.validate(objValue);
		Object oldValue = this.propertyVals.put(name, objValue);
		firePropertyChanged(propDef.getStep(), name, oldValue, objValue);
	}
	
	public Object getProperty(String name) {
		return this.propertyVals.get(name);
	}
		
	public double getDouble(String name) {
		// An unset name gives a NullPointerException on unboxing, and a value of another type
		// gives a ClassCastException; getInt and getBool behave the same way.
		return ((Double) this.propertyVals.get(name)).doubleValue();
	}

	public void setDouble(String name, double value) {
		setProperty(name, new Double(value));
	}
	
	public int getInt(String name) {
		return ((Integer) this.propertyVals.get(name)).intValue();
	}
	
	public void setInt(String name, int value) {
		setProperty(name, new Integer(value));
	}

	public String getString(String name) {
		return (String) this.propertyVals.get(name);
	}
	
	public void setString(String name, String value) {
		setProperty(name, value);
	}
	
	public boolean getBool(String name) {
		return ((Boolean) this.propertyVals.get(name)).booleanValue();
	}

	public void setBool(String name, boolean value) {
		setProperty(name, new Boolean(value));
	}
	
	public void removeChangeListener(ModelPropertyChangeListener listener) {
		this.changeListenerList.remove(listener);
	}
	
	protected void firePropertyChanged(int step, String key, Object oldValue, Object newValue) {
		
		if (this.changeListenerList == null) return;
		
		// Listeners are skipped when both values are the same reference or are equal. A change
		// from null to a value, or from a value to null, notifies them, and they run in
		// registration order.
		if (oldValue != newValue && (oldValue == null || !oldValue.equals(newValue))) {
			Iterator iter = this.changeListenerList.iterator();
			
			while (iter.hasNext()) {
				((ModelPropertyChangeListener) iter.next()).modelPropertyChanged(step, key, oldValue, newValue);
			}
		}
	}
	
	/**
	 * @param startStep First step to be listed
	 * @param endStep Last step to be listed
	 * @return List of {@link ModelProperties.ListEntry} elements, order by property def index 
	 */
	public List getPropertyList(final int startStep, final int endStep) {	
		// The visitor returns null for every node, so the traversal covers the whole tree. Each
		// definition whose step lies in [startStep, endStep] is paired with its current value,
		// which is null if never set.
		final List props = new ArrayList();
		
		propertyDefs.traverse(new ModelPropertyDefs.NodeVisitorAdapter() {
			public Object visit(ModelPropertyNode node) {
				if (!node.isGroup()) {
					ModelPropertyDef propDef = (ModelPropertyDef) node;					
					int step = propDef.getStep();
					
					if (startStep <= step && step <= endStep) {
						props.add(new ListEntry(propDef, getProperty(propDef.getName())));
					}
				}
				
				return null;
			}			
		});

		return props;
	}
	
	/**
	 * @param step Selected step
	 * @return List of {@link ModelProperties.ListEntry} elements, order by property def index 
	 */
	public List getPropertyList(int step) {
		return getPropertyList(step, step);
	}

	public Iterator iterator() {
		// Entries come in HashMap order, not definition order.
		return propertyVals.entrySet().iterator();
	}	
}
