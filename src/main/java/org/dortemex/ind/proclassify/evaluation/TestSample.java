/*
 * Test sample identified by its label alone, so Project's list lookups treat samples with equal
 * labels as duplicates.
 */
package org.dortemex.ind.proclassify.evaluation;

import java.io.Serializable;

public class TestSample extends LabeledItem implements Serializable {
	private static final long serialVersionUID = 9045778978978987913L;

	public TestSample(String name, String label, boolean enabled) {
		super(TYPE_TEST_SAMPLE, name, label, enabled);
	}
	
	public boolean equals(Object obj) {
		TestSample testSample=(TestSample)obj;
		return getLabel().equals(testSample.getLabel());
	}
	
	public int hashCode() {
		return getLabel().hashCode();
	}
}
