package org.dortemex.ind.proclassify.model;

import org.dortemex.ind.proclassify.core.Constants;

/**
 * Represents an integer based trainer property of a model.
 */
public class IntegerTrainerPropertyDef extends IntegerModelPropertyDef 
{

	/**
	 * @param name
	 * @param label
	 * @param defValue
	 */
	public IntegerTrainerPropertyDef(String name, String label, int defValue) 
	{
		// Without a range any Integer passes validation.
		super(name, label, Constants.STEP_TRAIN_MODEL, defValue);
	}

	public IntegerTrainerPropertyDef(String name, String label, IntegerInterval range, int defValue) 
	{
		// The range limits the values validate accepts.
		super(name, label, Constants.STEP_TRAIN_MODEL, range, defValue);
	}
}
