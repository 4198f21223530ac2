/*
 * Boolean property definition shown as a checkbox, with a fixed default, text parsing and a type
 * check.
 */
package org.dortemex.ind.proclassify.model;

class BoolModelPropertyDef extends AbstractModelPropertyDef {

	private boolean defaultValue;
	
	public BoolModelPropertyDef(String name, String label, int step, boolean defaultValue) {
		super(name, label, step);
		this.defaultValue = defaultValue;
	}
	
	public int getInputType() {
		return ModelPropertyDef.INPUT_TYPE_CHECKBOX;
	}

	public Object getDefaultValue() {
		return defaultValue ? Boolean.TRUE : Boolean.FALSE;
	}

	public String getDescription() {
		return "Boolean value";
	}

	public Object valueFromString(String value) {
		// Only "true", "on" and "yes", in any case, give TRUE; null and any other text give FALSE,
		// so parsing never fails.
		return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("yes"))
				? Boolean.TRUE : Boolean.FALSE;
	}

	public void validate(Object value) {
		// Null passes this check, so a boolean property can be cleared.
		if (value != null && !(value instanceof Boolean)) {
			throw new PropertyValidationException("'" + getLabel() + "' value type mismatch", this);
		}
	}

}
