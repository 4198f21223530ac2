/*
 * Common base of definitions and groups; isGroup tells the two node kinds apart.
 */
package org.dortemex.ind.proclassify.model;

public interface ModelPropertyNode
{
	public static final int NODE_TYPE_PROPERTY_DEF = 1;
	public static final int NODE_TYPE_PROPERTY_GROUP = 2;
	
	boolean isGroup();
	
	String getName();
	
	String getLabel();
}
