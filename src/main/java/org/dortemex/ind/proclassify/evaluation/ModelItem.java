/*
 * Project item for a classifier model whose file name is its name plus ".mod".
 */
package org.dortemex.ind.proclassify.evaluation;

public class ModelItem extends ProjectItem {
	
	public ModelItem(String name) {
		super(TYPE_MODEL, name);
	}

	public String getModelFileName() {
		return new StringBuffer(String.valueOf(getName()))
					.append(".mod")
					.toString();
	}
	
}
