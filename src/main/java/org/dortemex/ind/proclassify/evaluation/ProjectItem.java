/*
 * Base type for project members: each holds a fixed integer type code and a mutable name, which
 * toString returns.
 */
package org.dortemex.ind.proclassify.evaluation;

import java.io.Serializable;

public abstract class ProjectItem implements Serializable {
	private static final long serialVersionUID = 3095754669551814789L;
	/**
	 * Project.getItemPath switches on these codes to build a file path per item kind and returns
	 * null for any other value.
	 */
	public static final int TYPE_TRAIN_SAMPLE=3;
	public static final int TYPE_TEST_SAMPLE=4;
	public static final int TYPE_MODEL=5;
	public static final int TYPE_CROSS_VALIDATION_REPORT=6;
	public static final int TYPE_CLASSIFY_REPORT=7;
	
	private String name;
	private int type;
	
	public ProjectItem(int type, String name) {
		this.type=type;
		this.name=name;
	}

	public int getType() {return type;}
	public void setName(String name) {this.name=name;}
	public String getName() {return name;}
	
	public String toString() {return name;}
}
