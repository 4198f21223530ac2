package org.dortemex.ind.proclassify.model;

import org.dortemex.ind.proclassify.core.Constants;

/**
 * Represents a real based trainer property of a model.
 */
public class RealTrainerPropertyDef extends RealModelPropertyDef 
{
	/**
	 * @param name
	 * @param label
	 * @param defaultValue
	 */
	public RealTrainerPropertyDef(String name, String label, double defaultValue) {
		// Without an interval any Double passes validation.
		super(name, label, Constants.STEP_TRAIN_MODEL, defaultValue);
	}

	/**
	 * @param name
	 * @param label
	 * @param intvl
	 * @param defaultValue
	 */
	public RealTrainerPropertyDef(String name, String label, DoubleInterval intvl, double defaultValue) {
		// The interval limits the accepted values, using DoubleIntervalImpl's tolerance.
		super(name, label, Constants.STEP_TRAIN_MODEL, intvl, defaultValue);
	}
}
