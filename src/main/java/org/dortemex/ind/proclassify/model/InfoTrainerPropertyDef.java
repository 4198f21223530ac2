package org.dortemex.ind.proclassify.model;

import org.dortemex.ind.proclassify.core.Constants;

/**
 * Represents a model trainers info property.
 */
public class InfoTrainerPropertyDef extends InfoModelPropertyDef {
	/**
	 * @param name
	 * @param label
	 * @param info
	 */
	public InfoTrainerPropertyDef(String name, String label, String info) {
		super(name, label, Constants.STEP_TRAIN_MODEL, info);

	}

	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.ModelPropertyDef#getInputType()
	 */
	public int getInputType() {
		// Same result as the inherited method, so trainer info properties are not editable either.
		return ModelPropertyDef.INPUT_TYPE_NONE;
	}
}
