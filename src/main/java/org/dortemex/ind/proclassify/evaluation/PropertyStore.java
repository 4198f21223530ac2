package org.dortemex.ind.proclassify.evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A simple string property store and a listener interface to go with it.
 */

public class PropertyStore implements Serializable {
    private static final long serialVersionUID = -3850386043664052217L;
    
    /**
     * Values are Strings; getProperty casts them.
     */
    protected Map properties=new HashMap();
    /**
     * Transient and created on the first addListener call, so it is null after deserialization.
     */
    private transient List listeners;
    
    public PropertyStore() {
        
    }
    
    public interface PropertyListener {
    	public void onPropertyChanged(String property, String newValue);
    }
    
   /**
    * Sets a new value for a property. Listeners are notified only when
    * the value of an existing property changes.
    * @param property the name of the property
    * @param value the new value to set
    */
    public void setProperty(String property, String value) {
        // The first value stored under a key is silent; only a later, different value notifies
        // listeners.
        if (properties.containsKey(property)) {
        	if (!((String)properties.get(property)).equals(value)) {
		        properties.put(property, value);
		        notifyListeners(property, value);
        	}
        }
        else {
		    properties.put(property, value);
        }
    }
    
    /**
     * Gets the value of a property
     * @param property the name of the property
     * @return the value of the property, or null if it is not set
     */
    public String getProperty(String property) {
        return (String)properties.get(property);
    }
    
    /**
     * @return an iterator of the entries of the store
     */
    public Iterator getEntries() {
        // Iterates the live map. Iterator.remove deletes from the store, and adding a new key
        // during iteration makes the iterator fail fast.
        return properties.entrySet().iterator();
    }

    /**
	 * Add a listener interested in changes of this store
	 * @param listener the listener to add
	 */
	public void addListener(PropertyListener listener) {
		if (listeners==null) {
			listeners=new ArrayList();
		}
		
		listeners.add(listener);
	}
	
	/**
	 * Remove a listener. No more notifications will be sent to the listener
	 * @param listener the listener to remove
	 */
	public void removeListener(PropertyListener listener) {
	    // Must follow at least one addListener call, since the list is created there.
	    listeners.remove(listener);
	}
	
    /**
     * Notificate all listeners about a changed property.
     * @param property the name of the changed property
     * @param newValue the new value of the property
     */
	protected void notifyListeners(String property, String newValue) {
		if (listeners!=null) {
			Iterator i=listeners.iterator();
			
			while (i.hasNext()) {
				PropertyListener listener=(PropertyListener)i.next();
				listener.onPropertyChanged(property, newValue);
			}
		}
	}
    
}
