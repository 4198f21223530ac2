package org.dortemex.ind.proclassify.model;

/**
 * Represents a info property of a model.
 */
public class InfoModelPropertyDef extends StringModelPropertyDef {

	/**
	 * @param name
	 * @param label
	 * @param step
	 * @param info
	 */
	public InfoModelPropertyDef(String name, String label, int step, String info) {
		// The info text becomes the default value.
		super(name, label, step, info);
	}

	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.ModelPropertyDef#getInputType()
	 */
	public int getInputType() {
		// No input widget: the property is shown, not edited.
		return ModelPropertyDef.INPUT_TYPE_NONE;
	}

}
