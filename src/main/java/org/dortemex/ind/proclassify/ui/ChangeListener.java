package org.dortemex.ind.proclassify.ui;

/** Implemented by object interested in changes to properties. */
public interface ChangeListener {
	/** Called when one of the properties has change. The property parameter
	 *  indicates which property has changed. */
	public void onChanged(int property);
}
