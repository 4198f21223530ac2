/*
 * Collects cross-validation outcomes per sample in parallel arrays indexed by sample position: the
 * sample label, its class id, and how often it was classified correctly or wrongly. recordCorrect
 * and recordWrong also bump running totals. Accuracies per sample, per class and overall are
 * derived from these counts as Percentage fractions. save writes the counts, the test settings and
 * the non-null model properties as XML through PreferencesWriter. load parses that XML with JDOM,
 * sizing the report by the number of result elements and re-summing the totals from the per-sample
 * counts.
 */
package org.dortemex.ind.proclassify.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.model.ModelPropertiesImpl;
import org.dortemex.ind.proclassify.model.ModelPropertyDef;
import org.dortemex.ind.proclassify.util.DateFormats;
import org.dortemex.ind.proclassify.util.xml.PreferencesWriter;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A report for the results of a cross validation.
 */
public class CrossValidationReport implements Serializable {

	private static final long serialVersionUID = 8874134034735665280L;

	public static final String FILE_EXTENSION = ".rpx";

	private String name;

	private int sampleCount;

	/**
	 * correctCounts, wrongCounts, classIds and samples are parallel arrays of length sampleCount,
	 * all addressed by the same sample index.
	 */
	private int[] correctCounts;

	private int[] wrongCounts;

	private int[] classIds;

	private String[] samples;

	private int dataDimension;

	private ModelProperties modelProperties;

	private long timestamp;

	/**
	 * Kept equal to the sum of correctCounts by recordCorrect and by load; totalWrong mirrors
	 * wrongCounts the same way.
	 */
	private int totalCorrect;

	private int totalWrong;
	
	/**
	 * Each row is a name/value pair; save casts the first entry to String and writes the second
	 * via toString, and load restores both as strings.
	 */
	private Object[][] testSettings;

	/**
	 * The length fixes the number of samples for the report's lifetime. All counts start at zero,
	 * and any index outside 0..len-1 throws ArrayIndexOutOfBoundsException.
	 */
	public CrossValidationReport(int len, String name) {
		this.name = name;
		sampleCount = len;
		correctCounts = new int[len];
		wrongCounts = new int[len];
		classIds = new int[len];
		samples = new String[len];
		totalCorrect = 0;
		totalWrong = 0;
	}

	public String getName() {
		return name;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public int getDataDimension() {
		return dataDimension;
	}

	public void setDataDimension(int dim) {
		this.dataDimension = dim;
	}
	
	public void setTestSettings(Object[][] testSettings) {
		this.testSettings = testSettings;
	}
	
	public Object[][] getTestSettings() {
		return testSettings;
	}

	public void setClassId(int index, int classId) {
		classIds[index] = classId;
	}
	
	public void setSample(int index, String sample) {
		samples[index] = sample;
	}
	
	public String getSample(int index) {
		return samples[index];
	}

	public int getClassId(int index) {
		return classIds[index];
	}

	public void recordCorrect(int index) {
		// Both the per-sample count and the running total are incremented, so getTotalAccuracy
		// needs no scan.
		correctCounts[index]++;
		totalCorrect++;
	}

	public int getCorrect(int index) {
		return correctCounts[index];
	}

	public void recordWrong(int index) {
		wrongCounts[index]++;
		totalWrong++;
	}

	public int getWrong(int index) {
		return wrongCounts[index];
	}

	/**
	 * Returns the accuracy in percent for the sample at <code>index</code>.
	 */
	public Percentage getAccuracy(int index) {
		int cor = correctCounts[index];
		int wro = wrongCounts[index];
		// The cast forces floating-point division: 3 correct and 1 wrong give 0.75, shown as
		// 75.0%. With no recorded runs, 0.0/0 yields NaN, which Percentage prints as "-".
		return new Percentage((double)cor / (cor + wro));
	}

	public int getTotalCorrect() {
		return totalCorrect;
	}

	public int getTotalWrong() {
		return totalWrong;
	}

	/**
	 * Returns the number of times all samples of the class identified by
	 * <code>classId</code> were classified correctly.
	 */
	public int getCorrectForClass(int classId) {
		int sum = 0;
		// A linear scan over every sample, summing the counts of those whose class id matches; an
		// unknown class id gives 0.
		for (int i = 0; i < sampleCount; i++) { 
			if (classIds[i] == classId) {
				sum += correctCounts[i];
			}
		}
		return sum;
	}
	
	/**
	 * Returns the number of times samples of the class identified by
	 * <code>classId</code> were classified incorrectly.
	 */
	public int getWrongForClass(int classId) {
		int sum = 0;
		for (int i = 0; i < sampleCount; i++) { 
			if (classIds[i] == classId) {
				sum += wrongCounts[i];
			}
		}
		return sum;
	}
	
	/**
	 * Returns the accuracy in percent for the class identified by
	 * <code>classId</code>
	 */
	public Percentage getClassAccuracy(int classId) {
		int cor = getCorrectForClass(classId);
		int wro = getWrongForClass(classId);
		// Class totals are summed first and divided once, so samples with more runs weigh more
		// than in an average of per-sample accuracies.
		return new Percentage((double)cor / (cor + wro));
	}
	
	/**
	 * Returns the total accuracy, i.e. the accuracy for all testing classes.
	 */
	public Percentage getTotalAccuracy() {
		int cor = totalCorrect;
		int wro = totalWrong;
		return new Percentage((double)cor / (cor + wro));
	}

	public ModelProperties getModelProperties() {
		return modelProperties;
	}

	public void setModelProperties(ModelProperties modelProperties) {
		this.modelProperties = modelProperties;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Writes this report as XML to the given file.
	 */
	public void save(String file) throws FileNotFoundException, IOException {

		// testSettings and modelProperties are dereferenced below, so both must be set before
		// saving.
		PreferencesWriter writer = new PreferencesWriter(file);
		writer.startDocument();

		writer.startElement("cross-validation-report");

		writer.startElement("name");
		writer.writeText(name);
		writer.endElement();

		writer.startElement("timestamp");
		writer.writeText(DateFormats.format(new Date(timestamp)));
		writer.endElement();

		writer.startElement("data-dimension");
		writer.writeText(Integer.toString(dataDimension));
		writer.endElement();

		
		writer.startElement("test-settings");
		for (int i=0; i<testSettings.length; i++) {
			writer.startElement("property");
			writer.writeAttribute("name", (String)testSettings[i][0]);
			writer.writeText(testSettings[i][1].toString());
			writer.endElement();
		}
		writer

				.endElement();

		writer.startElement("model-properties");

		// Only definitions whose current value is non-null get a property element, so unset
		// properties are simply absent from the file.
		for (Iterator it = modelProperties.getModelPropertyDefs().iterator(); it.hasNext();) {
			ModelPropertyDef def = (ModelPropertyDef) it.next();
			Object value = modelProperties.getProperty(def.getName());
			if (value != null) {
				writer.startElement("property");
				writer.writeAttribute("name", def.getName());
				writer.writeText(value.toString());
				writer.endElement();
			}
		}
		writer.endElement();

		writer.startElement("test-results");
		// Results are written in index order and load assigns indexes in document order, so sample
		// positions survive a save/load round trip.
		for (int i = 0; i < sampleCount; i++) {
			writer.startElement("result");
			writer.writeAttribute("sample", samples[i]);
			writer.writeAttribute("classId", Integer.toString(classIds[i]));
			writer.writeAttribute("correct", Integer.toString(correctCounts[i]));
			writer.writeAttribute("wrong", Integer.toString(wrongCounts[i]));
			writer.endElement();
		}
		writer.endElement();

		writer.close();
	}

	/**
	 * Reads a report from the given XML file.
	 */
	public static CrossValidationReport load(String file) throws FileNotFoundException, IOException, ClassNotFoundException, JDOMException, ParseException {

		SAXBuilder builder = new SAXBuilder();
		// external entities are never resolved
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document document = builder.build(file);
		Element root = document.getRootElement();
		List results = root.getChild("test-results").getChildren();
		// The report size comes from the count of result elements, so the file alone determines
		// sampleCount.
		CrossValidationReport report = new CrossValidationReport(results.size(), root.getChildText("name"));
		report.setTimestamp(DateFormats.parse(root.getChildText("timestamp")).getTime());
		report.setDataDimension(Integer.parseInt(root.getChildText("data-dimension")));

		Iterator it = results.iterator();

		int index = 0;
		while (it.hasNext()) {
			Element el = (Element) it.next();
			report.samples[index] = el.getAttributeValue("sample");
			report.classIds[index] = Integer.parseInt(el.getAttributeValue("classId"));
			int count = Integer.parseInt(el.getAttributeValue("correct"));
			report.correctCounts[index] = count;
			// Totals are rebuilt by summing each sample's counts as they are read, matching what
			// recordCorrect and recordWrong would have produced.
			report.totalCorrect += count;
			count = Integer.parseInt(el.getAttributeValue("wrong"));
			report.wrongCounts[index] = count;
			report.totalWrong += count;
			index++;
		}	
		
		List propertiesNode = root.getChild("test-settings").getChildren("property");
		it = propertiesNode.iterator();
		index = 0;
		// Settings come back as a String array, so values written from other object types return
		// only as their toString text.
		report.testSettings = new String[propertiesNode.size()][2];
		while (it.hasNext()) {
			Element el = (Element) it.next();
			report.testSettings[index][0] = el.getAttributeValue("name");
			report.testSettings[index][1] = el.getText();
			index++;
		}

		ModelProperties modelProperties = new ModelPropertiesImpl();
		propertiesNode = root.getChild("model-properties").getChildren("property");

		it = propertiesNode.iterator();
		// Property texts are gathered into a name-to-text map and handed to loadPropertyValues in
		// one call.
		Map properties = new HashMap(propertiesNode.size());
		while (it.hasNext()) {
			Element el = (Element) it.next();
			properties.put(el.getAttributeValue("name"), el.getText());
		}

		modelProperties.loadPropertyValues(properties);
		report.setModelProperties(modelProperties);

		return report;
	}

	
	
	/**
	 * Represents a percentage value. 
	 */
	public static class Percentage implements Comparable {
		
		private double value;
		
		public Percentage(double value) {
			this.value = value;
		}

		public String toString() {
			if (!Double.isNaN(value))
				return Double.toString(roundPercent(value)) +  "%";
			else
				return "-";
		}

		public int compareTo(Object obj) {
			// Throws ClassCastException for non-Percentage arguments. Double.compare orders NaN
			// above every other value, so a Percentage built from zero runs sorts last in
			// ascending order.
			double objValue = ((Percentage)obj).value;
			return Double.compare(value, objValue);
		}
		
		/**
		 * Turns a fraction into a percent rounded to two decimals: 0.123456 becomes 1234.56,
		 * rounds to 1235, and divides to 12.35.
		 */
		private static double roundPercent(double value) {
			value *= 10000;
			value = Math.round(value);
			value /= 100;
			return value;
		}
	}
}
