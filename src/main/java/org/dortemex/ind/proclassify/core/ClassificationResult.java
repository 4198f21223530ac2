/*
 * Holds the predicted class id of each named sample from one classification run, along with the
 * model name, model property values, data dimension and a timestamp. It saves all of this as an
 * XML report. save writes name, timestamp, data-dimension, model-name, model-properties and
 * test-results in that order. The static load rebuilds an instance from such a file and sizes the
 * sample arrays by the result elements it finds. Property values go through toString on save and
 * come back as strings, which are handed to ModelPropertiesImpl.loadPropertyValues.
 */
package org.dortemex.ind.proclassify.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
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
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ClassificationResult implements Serializable {
    private static final long serialVersionUID = 7372541813576978455L;

    private int numSamples;

    /**
     * classIds and sampleNames are parallel arrays whose length is fixed at construction; the
     * indexed setters and getters throw for any index outside 0..numSamples-1.
     */
    private int[] classIds;

    private String[] sampleNames;

    /**
     * Milliseconds since the epoch, as java.util.Date takes them.
     */
    private long timestamp;

    private ModelProperties modelProperties;

    private String modelName;

    private int dataDimension;

    private String name;

    public static final String FILE_EXTENSION = ".rpc";

    /**
     * Name and sample count are fixed here; sample names start as null and class ids as 0 until
     * set.
     */
    public ClassificationResult(int numSamples, String name) {
        this.numSamples = numSamples;
        this.name = name;

        classIds = new int[numSamples];
        sampleNames = new String[numSamples];
    }

    public String getName() {
        return name;
    }

    public int getNumSamples() {
        return numSamples;
    }

    public void setClassId(int idx, int classId) {
        classIds[idx] = classId;
    }

    public void setSampleName(int idx, String name) {
        sampleNames[idx] = name;
    }

    public String getSampleName(int idx) {
        return sampleNames[idx];
    }

    public int getClassId(int idx) {
        return classIds[idx];
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getDataDimension() {
        return dataDimension;
    }

    public void setDataDimension(int dataDimension) {
        this.dataDimension = dataDimension;
    }

    public ModelProperties getModelProperties() {
        return modelProperties;
    }

    public void setModelProperties(ModelProperties modelProperties) {
        this.modelProperties = modelProperties;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void save(String filename) throws FileNotFoundException, IOException {
        PreferencesWriter out = new PreferencesWriter(filename);

        out.startDocument();
        out.startElement("classify-report");

        out.startElement("name");
        out.writeText(name);
        out.endElement();

        out.startElement("timestamp");
        // Written with DateFormats.format and read with DateFormats.parse, so the two
        // formats must stay matched.
        out.writeText(DateFormats.format(new Date(timestamp)));
        out.endElement();

        out.startElement("data-dimension");
        out.writeText(Integer.toString(getDataDimension()));
        out.endElement();

        out.startElement("model-name");
        out.writeText(modelName);
        out.endElement();

        out.startElement("model-properties");
        // The loop walks property definitions rather than stored values, so only defined
        // properties that have a non-null value are written, each as a property element carrying a
        // name attribute.
        Iterator propDefsIt = modelProperties.getModelPropertyDefs().iterator();
        while (propDefsIt.hasNext()) {
            ModelPropertyDef pDef = (ModelPropertyDef) propDefsIt.next();
            Object pVal = modelProperties.getProperty(pDef.getName());
            if (pVal != null) {
                out.startElement("property");
                out.writeAttribute("name", pDef.getName());
                out.writeText(pVal.toString());
                out.endElement();
            }
        }
        out.endElement();

        out.startElement("test-results");
        // One result element per sample in index order, with the sample name and class id as
        // attributes.
        for (int i = 0; i < numSamples; i++) {
            out.startElement("result");
            out.writeAttribute("sample", sampleNames[i]);
            out.writeAttribute("classId", Integer.toString(classIds[i]));
            out.endElement();
        }
        out.endElement();
        out.close();
    }

    public static ClassificationResult load(String filename)
            throws FileNotFoundException, IOException, ClassNotFoundException,
            ParseException, JDOMException {
        SAXBuilder builder = new SAXBuilder();
        // Reports never need external entities or DTDs
        builder.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                false);

        Element reportEl = builder.build(filename).getRootElement();

        // Every child of test-results counts as a sample, whatever its element name, and that
        // count sizes the new arrays.
        List classifyEls = reportEl.getChild("test-results").getChildren();
        ClassificationResult cResult = new ClassificationResult(
                classifyEls.size(), reportEl.getChildText("name"));
        cResult.setModelName(reportEl.getChildText("model-name"));
        cResult.setTimestamp(DateFormats.parse(
                reportEl.getChildText("timestamp"))
                .getTime());
        // A non-numeric data-dimension or classId text throws NumberFormatException from
        // Integer.parseInt.
        cResult.setDataDimension(Integer.parseInt(reportEl
                .getChildText("data-dimension")));

        // j advances together with the iterator, so array slot j holds the j-th result element.
        int j = 0;
        for (Iterator it = classifyEls.iterator(); it.hasNext(); j++) {
            Element sampleEl = (Element) it.next();
            cResult.sampleNames[j] = sampleEl.getAttributeValue("sample");
            cResult.classIds[j] = Integer.parseInt(sampleEl
                    .getAttributeValue("classId"));
        }

        ModelProperties modelProps = new ModelPropertiesImpl();
        Element modelPropsEl = reportEl.getChild("model-properties");
        List modelPropsEls = modelPropsEl.getChildren("property");
        Iterator elsIt = modelPropsEls.iterator();
        // Maps each property name to its raw text; if a name repeats, the last element's text
        // wins.
        Map modelPropsMap = new HashMap(modelPropsEls.size());
        while (elsIt.hasNext()) {
            Element curPropEl = (Element) elsIt.next();
            modelPropsMap.put(curPropEl.getAttributeValue("name"), curPropEl
                    .getText());
        }
        modelProps.loadPropertyValues(modelPropsMap);

        cResult.setModelProperties(modelProps);

        return cResult;
    }
}
