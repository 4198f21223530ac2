/*
 * Defines an integer property that is entered with a spinner and whose range may be limited by an
 * optional IntegerInterval. Text becomes a value through valueFromString, which only parses it.
 * validate then checks the value's type and compares it to both ends of the range, naming the
 * bound it breaks. The default is boxed as an Integer.
 */
package org.dortemex.ind.proclassify.model;

public class IntegerModelPropertyDef extends AbstractModelPropertyDef
{
	/**
	 * Null means the property has no range, so validate accepts any Integer.
	 */
	private IntegerInterval interval;
	private int defaultValue;

	/**
	 * @param name
	 * @param label
	 * @param step
	 * @param defaultValue
	 */
	public IntegerModelPropertyDef(String name, String label, int step, int defaultValue) 
	{
		// Delegates with a null range, so this definition has no range limits.
		this(name, label, step, null, defaultValue);
	}

	/**
	 * @param name
	 * @param label
	 * @param step
	 * @param range
	 * @param defaultValue
	 */
	public IntegerModelPropertyDef(String name, String label, int step, IntegerInterval range, int defaultValue) 
	{
		super(name, label, step);

		this.defaultValue = defaultValue;
		this.interval = range;
	}

	/* (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.ModelPropertyDef#getInputType()
	 */
	public int getInputType() 
	{
		return ModelPropertyDef.INPUT_TYPE_SPINNER;
	}

	public Object getDefaultValue() 
	{
		return new Integer(defaultValue);
	}

	public String getDescription() 
	{
		// Without a range only the fixed prefix is returned; with a closed range from 1 to 10 the
		// text is "Real value between 1 and 10". Inclusion flags are not shown.
		if (interval == null)
			return "Real value between ";
		
		return new StringBuffer("Real value between ")
			.append(interval.getLeftBound())
			.append(" and ")
			.append(interval.getRightBound())
			.toString();
	}
	
	public int getMinValue()
	{
		return interval.getLeftBound();
	}

	public int getMaxValue()
	{
		return interval.getRightBound();
	}
	
	public void validate(Object obj) 
	{
		// Null and non-Integer values fail this test, so the cast below cannot throw.
		if (obj instanceof Integer == false)
			throw new ModelPropertyDef.PropertyValidationException(new StringBuffer("'")
				.append(getLabel())
				.append("' value type mismatch").toString(), this);
		
		// without an interval every integer value is accepted
		if (interval == null)
			return;
		
		int val = ((Integer)obj).intValue();
		// isSmaller is true below the left bound, or at the bound when it is excluded. With an
		// excluded left bound of 0, the value 0 gives "must be greater than 0"; with an included
		// bound of 1, the value 0 gives "must not be smaller than 1".
		if (interval.isSmaller(val))
			throw new ModelPropertyDef.PropertyValidationException(new StringBuffer("'")
				.append(getLabel())
				.append("' value must ")
				.append(interval.isLeftBoundIncluded() ? "not be smaller" : "be greater")
				.append(" than ")
				.append(interval.getLeftBound())
				.toString(), this);
		
		// Mirrors the left check: the value equal to an excluded right bound is rejected with
		// "must be smaller than".
		if (interval.isGreater(val))
			throw new ModelPropertyDef.PropertyValidationException(new StringBuffer("'")
				.append(getLabel())
				.append("' value must ")
				.append(interval.isRightBoundIncluded() ? "not be greater" : "be smaller")
				.append(" than ")
				.append(interval.getRightBound())
				.toString(), this);
	}

	public Object valueFromString(String value) 
	{
		try 
		{
			// Text such as "", "1.5" or a number outside the int range throws
			// NumberFormatException, which becomes a validation error. No range check happens
			// here.
			int v = Integer.parseInt(value);
			return new Integer(v);
		} 
		catch (NumberFormatException e) 
		{
			throw new ModelPropertyDef.PropertyValidationException(new StringBuffer("'")
					.append(value)
					.append("' is not a valid value for '")
					.append(getLabel())
					.append("'").toString(), this);
		}
	}
}
