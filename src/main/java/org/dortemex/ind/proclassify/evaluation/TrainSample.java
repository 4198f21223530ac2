/*
 * Training sample that also records its sample class id, which Project uses for per-class counts
 * and for its input subdirectory.
 */
package org.dortemex.ind.proclassify.evaluation;

import java.io.Serializable;

public class TrainSample extends LabeledItem implements Serializable {
	private static final long serialVersionUID = 4373450893563966514L;
	private int classId;
	  
	public TrainSample(String name, int classId, String label, boolean enabled) {
	  	super(TYPE_TRAIN_SAMPLE, name, label, enabled);
		this.classId = classId; 
	}
	
	public int getClassId() {
		return classId;
	}
}
