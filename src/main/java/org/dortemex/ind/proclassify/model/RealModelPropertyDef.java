/*
 * Defines a double-valued property entered in a text field, with an optional DoubleInterval range.
 * valueFromString only parses the text, and validate checks type and range separately. The
 * interval compares values with a small tolerance at its bounds, so values very near an excluded
 * bound count as outside. The class is package-private; RealTrainerPropertyDef fixes its step to
 * training.
 */
package org.dortemex.ind.proclassify.model;

class RealModelPropertyDef extends AbstractModelPropertyDef
{
	private double defaultValue;
	/**
	 * Null means no range, so any Double passes validate.
	 */
	private DoubleInterval interval;

	/**
	 * Creates an instance of a real based property def.
	 * 
	 * @param name
	 * @param label
	 * @param step
	 * @param intvl
	 * @param defaultValue
	 */
	public RealModelPropertyDef(String name, String label, int step, DoubleInterval intvl, double defaultValue)
	{
		super(name, label, step);
		this.interval = intvl;
		this.defaultValue = defaultValue;
	}

	/**
	 * Creates an instance of a real based property def. without interval.
	 * 
	 * @param name
	 * @param label
	 * @param step
	 * @param defaultValue
	 */
	public RealModelPropertyDef(String name, String label, int step, double defaultValue)
	{
		this(name, label, step, null, defaultValue);
	}

	/**
	 * @see org.dortemex.ind.proclassify.model.ModelPropertyDef#getInputType()
	 */
	public int getInputType()
	{
		return ModelPropertyDef.INPUT_TYPE_TEXTFIELD;
	}

	/**
	 * @see org.dortemex.ind.proclassify.model.ModelPropertyDef#validate(java.lang.Object)
	 */
	public void validate(Object obj) 
	{
		// Null fails this test, and so does an Integer such as new Integer(1); only Double values
		// are accepted.
		if (obj instanceof Double == false)
			throw new ModelPropertyDef.PropertyValidationException(new StringBuffer("'")
				.append(getLabel())
				.append("' value type mismatch").toString(), this);
		
		double val = ((Double)obj).doubleValue();
		
		if (interval != null)
		{
			// The bin step property uses an excluded left bound of 0. The value 0.0, or 1e-11,
			// which lies within the tolerance, gives "must be greater than 0.0".
			if (interval.isSmaller(val))
				throw new ModelPropertyDef.PropertyValidationException(new StringBuffer("'")
					.append(getLabel())
					.append("' value must ")
					.append(interval.isLeftBoundIncluded() ? "not be smaller" : "be greater")
					.append(" than ")
					.append(interval.getLeftBound())
					.toString(), this);
		
			// For KS alpha, whose closed range is 0 to 1, the value 1.2 gives "must not be greater
			// than 1.0".
			if (interval.isGreater(val))
				throw new ModelPropertyDef.PropertyValidationException(new StringBuffer("'")
					.append(getLabel())
					.append("' value must ")
					.append(interval.isRightBoundIncluded() ? "not be greater" : "be smaller")
					.append(" than ")
					.append(interval.getRightBound())
					.toString(), this);
		}
	}

	/**
	 * @see org.dortemex.ind.proclassify.model.ModelPropertyDef#valueFromString(java.lang.String)
	 */
	public Object valueFromString(String value) throws ModelPropertyDef.PropertyValidationException
	{
		try
		{
			// Text such as "" or "abc" throws NumberFormatException, which becomes a validation
			// error naming the raw text and the label.
			double v = Double.parseDouble(value);
			return new Double(v);
		}
		catch (NumberFormatException e) 
		{
			throw new ModelPropertyDef.PropertyValidationException(new StringBuffer("'")
				.append(value)
				.append("' is not a valid value for '")
				.append(getLabel())
				.append("'")
				.toString(), this);
		}
	}

	public Object getDefaultValue()
	{
		return new Double(defaultValue);
	}

	public String getDescription()
	{
		// Without an interval the result ends after "between "; for the bin step ray it reads
		// "Real value between 0.0 and Infinity", because the right bound is positive infinity.
		return new StringBuffer("Real value between ")
			.append(
					interval != null ?
					new StringBuffer(String.valueOf(interval.getLeftBound()))
						.append(" and ")
						.append(interval.getRightBound())
						.toString() : "")
			.toString();
	}
}
