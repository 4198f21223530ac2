package org.dortemex.ind.proclassify.model;

import org.dortemex.ind.proclassify.core.MSCRuntimeException;

/**
 * Represents a model property (definition).
 */
public interface ModelPropertyDef extends ModelPropertyNode
{
	/**
	 * Widget codes returned by getInputType.
	 */
	public static final int INPUT_TYPE_NONE = 0;
	public static final int INPUT_TYPE_TEXTFIELD = 1;
	public static final int INPUT_TYPE_CHECKBOX = 2;
	public static final int INPUT_TYPE_COMBO = 3;
	public static final int INPUT_TYPE_SPINNER = 4;

	/**
	 * Carries the definition whose value failed, so callers can tell which property to report.
	 */
	public static class PropertyValidationException extends MSCRuntimeException
	{
		private ModelPropertyDef propType;

		/**
		 * @param message
		 * @param propType
		 */
		public PropertyValidationException(String message, ModelPropertyDef propType) 
		{
			super(message);
			this.propType = propType;
		}
		public ModelPropertyDef getPropertyDef()
		{
			return propType;
		}
	}

	/**
	 * Provides information about the minimum change step of this 
	 * property in a GUI.
	 * @return
	 */
	public int getStep();

	/**
	 * Informs about the type of the widget used in the gui to enter the
	 * value for this property.
	 * 
	 * @return
	 */
	public int getInputType();

	/**
	 * Informs about the type of the widget used in the gui to enter the
	 * value for this property.
	 * 
	 * @return
	 */
	public String getInputTypeName();

	/**
	 * Returns the default value for this property.
	 * 
	 * @return
	 */
	public Object getDefaultValue();
	
	/**
	 * Returns information about the value.
	 * @return
	 */
	public String getDescription();

	/**
	 * Returns normally if the value is valid, otherwise throws.
	 * 
	 * @param value
	 */
	public void validate(Object value)
		throws PropertyValidationException;

	/**
	 * Creates the correct value for the given string.
	 * @param value
	 * @return
	 */
	public Object valueFromString(String value)
		throws PropertyValidationException;	

}
