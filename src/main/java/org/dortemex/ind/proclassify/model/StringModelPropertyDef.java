/*
 * Defines a free-text property entered in a text field. Strings pass through unchanged, and
 * validate only rejects objects that are not Strings. InfoModelPropertyDef builds on it but shows
 * no input widget.
 */
package org.dortemex.ind.proclassify.model;

public class StringModelPropertyDef extends AbstractModelPropertyDef{

	/**
	 * May be null, as for the trainer property that ModelPropertiesImpl creates.
	 */
	private String defaultValue;

	public StringModelPropertyDef(String name, String label, int step, String defaultValue) {
		super(name, label, step);
		this.defaultValue = defaultValue;
	}

	@Override
	public int getInputType() 
	{
		return ModelPropertyDef.INPUT_TYPE_TEXTFIELD;
	}

	@Override
	public Object getDefaultValue() 
	{
		return defaultValue;
	}

	@Override
	public String getDescription() 
	{
		return "String";
	}

	@Override
	public Object valueFromString(String value) throws PropertyValidationException {
		// The text is kept exactly as given, with no parsing or trimming.
		return value;
	}

	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.ModelPropertyDef#validate(java.lang.Object)
	 */
	public void validate(Object obj) throws PropertyValidationException 
	{
		// Null is accepted, unlike in the integer and real definitions, so a property with no
		// value set passes.
		if ((obj != null) && (!(obj instanceof String)))
			throw new ModelPropertyDef.PropertyValidationException(new StringBuffer("'")
			.append(getLabel())
			.append("' value type mismatch").toString(), this);
	}
}
