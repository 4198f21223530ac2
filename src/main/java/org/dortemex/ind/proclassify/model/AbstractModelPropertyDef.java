/*
 * Base for property definitions, holding the name, label and step a property belongs to;
 * subclasses supply the input type, default, parsing and validation.
 */
package org.dortemex.ind.proclassify.model;

public abstract class AbstractModelPropertyDef implements ModelPropertyDef {

	private String label;	
	private int step;
	private String name;
	
	public AbstractModelPropertyDef(String name, String label, int step) {
		this.name = name;
		this.label = label;	
		this.step = step;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLabel() {
		return label;
	}		

	public int getStep() {
		return step;
	}

	/**
	 * For example, name "alpha", step 2 and a checkbox input give "alpha(2): checkbox".
	 */
	public String toString() {
		return new StringBuffer(String.valueOf(getName()))
					.append("(").append(getStep()).append("): ")
					.append(getInputTypeName())
					.toString();
	}

	public String getInputTypeName() {
		// Any input type other than the four constants maps to "unknown".
		switch (getInputType()) {
			case INPUT_TYPE_TEXTFIELD:
				return "textfield"; 
				
			case INPUT_TYPE_CHECKBOX:
				return "checkbox"; 
				
			case INPUT_TYPE_COMBO:
				return "combo"; 

			case INPUT_TYPE_SPINNER:
				return "spinner"; 
		}
		
		return "unknown";
	}

	public boolean isGroup() {
		return false;
	}
}
