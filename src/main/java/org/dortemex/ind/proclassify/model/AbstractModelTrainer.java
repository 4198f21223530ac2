/*
 * Base trainer holding an interrupt flag: interrupt sets it, reset clears it and isInterrupted
 * reports it; getVisPanel returns no component unless overridden.
 */
package org.dortemex.ind.proclassify.model;

import java.awt.Component;

public abstract class AbstractModelTrainer implements ModelTrainer {
	
	private boolean isInterrupted = false;	

	public void reset() {
		setInterrupted(false);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return this.getName();
	}

	public void interrupt() {		
		this.isInterrupted = true;
	}

	public boolean isInterrupted() {
		return isInterrupted;
	}	
	
	public void setInterrupted(boolean value) {
		isInterrupted = value;
	}	
	
	public Component getVisPanel() {
		return null;
	}		
}
