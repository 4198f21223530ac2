/*
 * Declares the store of a model's property values, keyed by property name and described by a
 * ModelPropertyDefs tree. It offers typed getters and setters, lists of ListEntry pairs filtered
 * by step, bulk loading from a map, and change notification.
 */
package org.dortemex.ind.proclassify.model;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents properties of a test model.
 */
public interface ModelProperties 
{
	/**
	 * Receives the property's step, its name, and its old and new values.
	 */
	public static interface ModelPropertyChangeListener
	{
		void modelPropertyChanged(int step, String propName, Object oldValue, Object newValue);
	}
	
	/**
	 * Immutable pair of a definition and its current value, used in the lists that getPropertyList
	 * returns.
	 */
	public static class ListEntry
	{
		private final ModelPropertyDef def;
		private final Object value;
		
		public ListEntry(ModelPropertyDef def, Object value)
		{
			this.def = def;
			this.value = value;
		}
		
		public ModelPropertyDef getDef()
		{
			return def;
		}
		
		public Object getValue()
		{
			return value;
		}
	}

	void setModelPropertyDefs(ModelPropertyDefs props);
	
	ModelPropertyDefs getModelPropertyDefs();

	Object getProperty(String name);
	
	void setProperty(String name, Object val);
	
	void setProperty(String name, String val);
	
	String getString(String name);
	
	void setString(String name, String val);

	int getInt(String name);

	void setInt(String name, int val);

	boolean getBool(String name);

	void setBool(String name, boolean val);
	
	double getDouble(String name);
	
	void setDouble(String name, double val);
	
	Iterator iterator();
	
	List getPropertyList(int startStep, int endStep);
	
	List getPropertyList(int step);
	
	/**
	 * ModelPropertiesImpl reads the map's values as Strings keyed by property name.
	 */
	void loadPropertyValues(Map values);
	
	void addChangeListener(ModelPropertyChangeListener changeListener);
	
	void removeChangeListener(ModelPropertyChangeListener changeListener);
	
}
