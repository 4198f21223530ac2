/*
 * Project item for a report whose file name suffix is chosen by its type code.
 */
package org.dortemex.ind.proclassify.evaluation;

public class ReportItem extends ProjectItem {
	
	public ReportItem(int type, String name) {
		super(type, name);
	}

	public String getFileName() {
		if (getType()==TYPE_CROSS_VALIDATION_REPORT) {
			return new StringBuffer(String.valueOf(getName()))
						.append(".rpx")
						.toString();
		}
		else if (getType()==TYPE_CLASSIFY_REPORT) {
			return new StringBuffer(String.valueOf(getName()))
						.append(".rpc")
						.toString();
		}
		
		// Any type code other than the two report kinds yields no file name.
		return null;
	}
	
}
