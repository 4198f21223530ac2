/*
 * Boolean property definition whose step is always Constants.STEP_TRAIN_MODEL.
 */
package org.dortemex.ind.proclassify.model;

import org.dortemex.ind.proclassify.core.Constants;

public class BoolTrainerPropertyDef extends BoolModelPropertyDef {

	public BoolTrainerPropertyDef(String name, String label, boolean defaultValue) {
		super(name, label, Constants.STEP_TRAIN_MODEL, defaultValue);
	}

}
