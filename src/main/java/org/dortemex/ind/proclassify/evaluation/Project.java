package org.dortemex.ind.proclassify.evaluation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dortemex.ind.proclassify.core.Constants;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.model.ModelPropertiesImpl;
import org.dortemex.ind.proclassify.model.ModelPropertyDef;
import org.dortemex.ind.proclassify.util.IndexConsumer;
import org.dortemex.ind.proclassify.util.xml.PreferencesWriter;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 *  A classification project class. It serves as a central class to manage
 *  project-related data structures. 
 *  The class also implements a generic listener pattern to notify various
 *  changes on the project to registered listeners.
 */
public class Project implements Serializable, IndexConsumer, ModelProperties.ModelPropertyChangeListener{
	/**
	 * Changing this value makes existing serialized Project streams unreadable.
	 */
	private static final long serialVersionUID = 6538744742485641117L;
	
	public static final String PROJECT_FILE_EXTENSION=".mscp";
	public static final int EVENT_TRAIN_ADDED=1;	
	public static final int EVENT_TRAIN_REMOVED=2;
	public static final int EVENT_TEST_ADDED=5;	
	public static final int EVENT_TEST_REMOVED=6;
	public static final int EVENT_LAST_STEP_CHANGED=7;
	public static final int EVENT_MODEL_ADDED=8;
	public static final int EVENT_MODEL_REMOVED=9;
	public static final int EVENT_STEP_CHANGED=10;
	public static final int EVENT_NAME_CHANGED=11;
	public static final int EVENT_PROPERTY_CHANGED=12;
	public static final int EVENT_REPORT_ADDED=13;	
	public static final int EVENT_REPORT_REMOVED=14;	
	public static final int EVENT_CLASSIFY_REPORT_ADDED=15;
	public static final int EVENT_CLASSIFY_REPORT_REMOVED=16;
	public static final int EVENT_SAMPLE_CLASS_RENAMED=17;
	public static final int EVENT_TRAIN_RENAMED=18;
	public static final int EVENT_TEST_RENAMED=19;
	
	
	private String name;
	/**
	 * Not serialized. It is null until setDirectory is called, which load does with the file's
	 * parent.
	 */
	private transient String directory;
	private List trainSamples=new ArrayList();
	private List testSamples=new ArrayList();
	private List models=new ArrayList();
	private List reports=new ArrayList();
	private List classifyReports=new ArrayList();
	/**
	 * Maps an Integer class id to its display name. Ids 0 and 1 are set by the constructor and
	 * nothing here removes them.
	 */
	private Map sampleClasses=new HashMap();
	private ModelProperties modelProperties=new ModelPropertiesImpl();
	private PropertyStore properties=new PropertyStore();
    /**
     * Transient and created on the first addListener call, so it is null after deserialization;
     * notifyListeners checks for that.
     */
    private transient List listeners;
	/**
	 * -1 means no step is completed. Adding or removing a train sample resets it to -1.
	 */
	private int lastCompletedStep=Constants.STEP_NONE;
	/**
	 * Transient, so it is false after deserialization.
	 */
	private transient boolean dirty=false;
	
	private static final String DIR_INPUT="input";
	private static final String TEST_DIR_PATH=DIR_INPUT
					+File.separator
					+"test";
	
    /**
     *  Constructor for a project
	 *  
	 *  @param name the name of the project
     */
	public Project(String name) {
		this(name, true);
	}

    /**
     *  Constructor for a project but with the option to enable automatic listening.
     *  For example, when loading an existing project from file, the modelProperties
     *  variable is initialized with the defaults and the changes made afterwards 
     *  are not relevant.  
	 *  
	 *  @param name the name of the project
	 *  @param listen if true, model properties are listened to. Otherwise not
     */
	private Project(String name, boolean listen) {
		this.name=name;

		if (listen) {
			startListening();
		}
		
		//default sample classes "Class1" and "Class2"
		sampleClasses.put(new Integer(0), "Class1"); 
		sampleClasses.put(new Integer(1), "Class2"); 
	}

	/**
	 * Start listening to model property changes
	 */
	private void startListening() {
	    modelProperties.addChangeListener(this);
	}
	
	public String getName() {return name;}

    /**
     *  Set the directory of this project. The directory is the directory
     *  of the project file itself. All project members are stored under this
     *  directory in appropriate subdirectories.
     *  
     *  @param directory the base directory of the project
     */
	public void setDirectory(String directory) {
		this.directory=directory;
	}

	public String getDirectory(){return directory;}
	
	/**
	 * Returns the file system path of the item given as a parameter
	 * @param item the project item
	 * @return the path of the item, or null for an unknown item type
	 */
	public String getItemPath(ProjectItem item) {
		// Enabled samples get a path under the project directory, while disabled samples use their
		// label unchanged as the path. Example: with directory "/p", an enabled train sample of
		// class 1 labelled "s1" gives "/p/input/class1/s1", and an enabled test sample "t1" gives
		// "/p/input/test/t1". A null directory yields the prefix "null".
		switch (item.getType()) {
			case ProjectItem.TYPE_CROSS_VALIDATION_REPORT:
			case ProjectItem.TYPE_CLASSIFY_REPORT:
				// The cast relies on the type code: an item with a report type must be a
				// ReportItem, or this throws ClassCastException.
				ReportItem reportItem=(ReportItem)item;
				return new StringBuffer(String.valueOf(directory))
						.append(File.separator)
						.append(reportItem.getFileName())
						.toString();
				
			case ProjectItem.TYPE_MODEL:
				ModelItem modelItem=(ModelItem)item;
				return new StringBuffer(String.valueOf(directory))
						.append(File.separator)
						.append(modelItem.getModelFileName())
						.toString();
				
			case ProjectItem.TYPE_TEST_SAMPLE:
				TestSample testSample=(TestSample)item;
				
				if (testSample.getEnabled()) {
					return new StringBuffer(String.valueOf(directory))
					.append(File.separator)
					.append(TEST_DIR_PATH)
					.append(File.separator)
					.append(testSample.getLabel())
					.toString();
				}
				else {
					return testSample.getLabel();
				}
	
			case ProjectItem.TYPE_TRAIN_SAMPLE:
				TrainSample trainSample=(TrainSample)item;
				
				if (trainSample.getEnabled()) {
					return new StringBuffer(String.valueOf(directory))
					.append(File.separator)
					.append(DIR_INPUT)
					.append(File.separator)
					.append("class")
					.append(trainSample.getClassId())
					.append(File.separator)
					.append(trainSample.getLabel())
					.toString();
				}
				else {
					return trainSample.getLabel();
				}
	
			default:
				return null;
		}
		
	}
	
	public String getSampleClassName(int classId) {
		return (String)sampleClasses.get(new Integer(classId));
	}

	public void setSampleClassName(int classId, String className) {
	    // The class id must already have a name. An unchanged name sends no event.
	    if (!getSampleClassName(classId).equals(className)) {
	        Integer key=new Integer(classId);
	        sampleClasses.put(key, className);
	        notifyListeners(EVENT_SAMPLE_CLASS_RENAMED, key);
	    }
	}
	
	/**
	 * Add a listener interested in changes of this project
	 * @param listener the listener to add
	 */
	public void addListener(Listener listener) {
		if (listeners==null) {
			listeners=new ArrayList();
		}
		
		listeners.add(listener);
	}
	
	/**
	 * Remove a listener. No more notifications will be sent to the listener
	 * @param listener the listener to remove
	 */
	public void removeListener(Listener listener) {
		if (listeners!=null) {
			listeners.remove(listener);
		}
	}


    /**
     * Notificate all listeners about an event type.
     * @param eventType the type of the event
     * @param data the data of the event
     */
	protected void notifyListeners(int eventType, Object data) {
		// Listeners run in registration order on the calling thread. Adding or removing a listener
		// inside onChange makes the iterator throw ConcurrentModificationException.
		if (listeners!=null) {
			Iterator i=listeners.iterator();
			
			while (i.hasNext()) {
				Listener listener=(Listener)i.next();
				listener.onChange(eventType, data);
			}
		}
	}
	
	protected void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	/**
	 * Is true if the project data has been modified and has
	 * not been saved after the modifications
	 * @return true if the project has not been saved since the last modification
	 */
	public boolean isDirty() {return dirty;}
	
	/**
	 * User has accepted the last completed step and can move to the next
	 * step
	 * @param lastCompletedStep the step that has been completed
	 */
	public void accept(int lastCompletedStep) {
		// Unlike setStep, this leaves the dirty flag untouched.
		this.lastCompletedStep = lastCompletedStep;
		notifyListeners(EVENT_LAST_STEP_CHANGED, new Integer(lastCompletedStep));
	}

	public int getLastCompletedStep() {
		return lastCompletedStep;
	}

	public int getTrainSampleCount() {
		return trainSamples.size();
	}
	
	/**
	 * Gets the value of the project property given as a parameter
	 * @param property the name of the property
	 * @return the value of the property or null, if property has no value
	 */
	public String getProperty(String property) {
	    return properties!=null?properties.getProperty(property):null;
	}
	
    /**
     * Sets a new value for an internal property without notifying the project's listeners
     * @param property the name of the property
     * @param value the new value to set
     * @return true, if the value differed from the stored one
     */
    private boolean updateProperty(String property, String value) {
        // value must not be null, since it is the receiver of equals. A missing key counts as a
        // change.
        if (!value.equals(properties.getProperty(property))) {
            properties.setProperty(property, value);
            return true;
        }
        else {
            return false;
        }
        
    }
	
	/**
	 * Sets a new value for a project's internal property and notifies the
	 * listeners if the value has changed
	 * @param property the name of the property
	 * @param value the new value to set
	 */
	public void setProperty(String property, String value) {
	    // Only an actual change marks the project dirty and fires the event; the event data is the
	    // property name.
	    if (updateProperty(property, value)) {
		    setDirty(true);
		    notifyListeners(EVENT_NAME_CHANGED, property);
	    }
	}
	
	/**
	 * ModelProperties contains the properties that can be edited
	 * by the user via the GUI. 
	 * @return the property editor
	 */
	public ModelProperties getModelProperties() {
	    return modelProperties;
	}
	
	/**
	 * Called by modelProperties, when any of the properties change
	 */
	public void modelPropertyChanged(int step, String name, Object oldValue, Object newValue) {
	    // Step -1 means the property belongs to no step, and such changes neither invalidate steps
	    // nor set dirty. Otherwise completed steps from the changed step on are dropped. Example:
	    // with lastCompletedStep 4 and Constants.prevStep(step) returning 2, it falls to 2, and
	    // EVENT_STEP_CHANGED goes out before EVENT_PROPERTY_CHANGED.
	    if (step!=Constants.STEP_NONE) {
		    int lastValidStep=Constants.prevStep(step);
		    
		    if (lastCompletedStep>lastValidStep) {
		        lastCompletedStep=lastValidStep;
		        setStep(lastCompletedStep);
		    }
		    
		    setDirty(true);
		    notifyListeners(EVENT_PROPERTY_CHANGED, name);
	    }
	}

	/**
	 * Adds a training sample to the project. Duplicate training samples are not added
	 * @param sample the sample to be added
	 */
	public void addTrainSample(TrainSample sample) {
		// Duplicates are found through List.contains and the sample's equals. The step reset below
		// sends no EVENT_LAST_STEP_CHANGED.
		if (!containsTrainSample(sample)) {
			trainSamples.add(sample);
			//a new sample resets the last completed step
			lastCompletedStep=Constants.STEP_NONE;
			setDirty(true);
			notifyListeners(EVENT_TRAIN_ADDED, sample);
		}
	}	

	/**
	 * Removes a training sample from the project but does not remove the actual
	 * sample data file from the disk
	 * @param sample the sample to be removed
	 */
	public void removeTrainSample(TrainSample sample) {
		if (trainSamples.remove(sample)) {
			//remove (trainSamples.remove) returns true if the sample was found and
			//removed
			lastCompletedStep=Constants.STEP_NONE;
			setDirty(true);
			notifyListeners(EVENT_TRAIN_REMOVED, sample);
		}
	}

	
	/**
	 * Returns all train sample of the project
	 * @return train samples of project
	 */
	public List getTrainSamples() {
		// Returns the live list; changes made through it bypass the dirty flag and events.
		return trainSamples;
	}

	/**
	 * Returns all training sample file system paths of the given class id
	 * @param classId the id of the class
	 * @return all the training sample file system 
	 * paths belonging to the class given as a parameter
	 */
	public List getSamplePathsByClass(int classId) {
		// The capacity is only a starting size. Samples of the class are returned in list order,
		// enabled or not.
		List filenames=new ArrayList(trainSamples.size()/2);
		Iterator i=trainSamples.iterator();
		
		while (i.hasNext()) {
			TrainSample trainSample=(TrainSample)i.next();
			
			if (classId==trainSample.getClassId()) {
				filenames.add(getItemPath(trainSample));
			}
		}
		
		return filenames;
	}
	
	/**
	 * Returns true, if the sample already exists in this project
	 * @param sample the sample to search for
	 * @return true if the project already contains this sample
	 */
	public boolean containsTrainSample(TrainSample sample) {
		return trainSamples.contains(sample);
	}

	/**
	 * Returns the index number of the given sample inside a project
	 * 
	 * @param sample the sample to search for in the project
	 * @return the index number of the given sample within its class, or -1 if not found
	 */
	public int indexOfTrainSample(TrainSample sample) {
		// The index counts only samples of the same class. For [A class 0, B class 1, C class 0],
		// C has index 1.
		int classId=sample.getClassId();
		int i=0;
		for (Iterator it=trainSamples.iterator();it.hasNext();) {
			TrainSample trainSample=(TrainSample)it.next();
			
			if (classId==trainSample.getClassId()) {
				if (trainSample.equals(sample)) {
					return i;
				}
				i++;
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the number of samples belonging to the given
	 * class.
	 * 
	 * @param classId the id of the sample class which samples are to be calculated
	 * @return the number of samples belonging to this class in this project
	 */
	public int countSamplesByClass(int classId) {
		int i=0;
		
		for (Iterator it=trainSamples.iterator();it.hasNext();) {
			TrainSample trainSample=(TrainSample)it.next();
			
			if (classId==trainSample.getClassId()) {
				i++;
			}
		}
		
		return i;
	}
	
	/**
	 * Adds a test sample to the project. Duplicate test samples are not added.
	 * @param sample the sample to be added to the list of test samples
	 */
	public void addTestSample(TestSample sample) {
		// Test samples never reset lastCompletedStep. TestSample equality compares labels only.
		if (!containsTestSample(sample)) {
			testSamples.add(sample);
			setDirty(true);
			notifyListeners(EVENT_TEST_ADDED, sample);
		}
	}
	
	/**
	 * Removes a test sample from the project
	 * @param sample the sample to be removed from the project
	 */
	public void removeTestSample(TestSample sample) {
		if (testSamples.remove(sample)) {
			//remove (testSamples.remove) returns true if the sample was found and
			//removed
			setDirty(true);
			notifyListeners(EVENT_TEST_REMOVED, sample);
		}
	}
	
	public List getTestSamples() {
		return testSamples;
	}
	
	/**
	 * Returns false, if the given sample has not been added to this project
	 * @param sample the sample to search for in this project
	 * @return true, if the sample has been added to the project already
	 */
	public boolean containsTestSample(TestSample sample) {
		return testSamples.contains(sample);
	}

	private void renameInList(List list, String oldName, String newName, int eventType) {
		Iterator i=list.iterator();
		
		while (i.hasNext()) {
			LabeledItem item=(LabeledItem)i.next();
			// The full item path is compared, not the label, so oldName must match what
			// getItemPath returns. A matched item is disabled, so newName becomes its path exactly
			// as given. Each match sets dirty and fires its own event.
			if (oldName.equals(getItemPath(item))) {
				item.setLabel(newName);
				item.setEnabled(false);
				setDirty(true);
				notifyListeners(eventType, item);
			}
		}
	}
    
	public void renameSample(String oldName, String newName) {
		renameInList(trainSamples, oldName, newName, EVENT_TRAIN_RENAMED);
		renameInList(testSamples, oldName, newName, EVENT_TEST_RENAMED);
	}
	
	/**
	 * Adds a model the project
	 * @param model the classifier model
	 */
	public void addModel(String model) {
		if (!containsModel(model)) {
			models.add(model);
			setDirty(true);
			notifyListeners(EVENT_MODEL_ADDED, model);
		}
	}

	/**
	 * Removes a model
	 * @param model the model to be removed
	 */
	public void removeModel(String model) {
		if (models.remove(model)) {
			setDirty(true);
			notifyListeners(EVENT_MODEL_REMOVED, model);
		}
	}

	
	/**
	 * Returns all models
	 * @return models of this project
	 */
	public List getModels() {
		return models;
	}

	/**
	 * Returns the existence of the given model
	 * @param model the model to be searched in the
	 * list of project's models
	 * @return true, if the model already exists in the project
	 */
	public boolean containsModel(String model) {
		return models.contains(model);
	}

	/**
	 * Adds a cross validation report to the project
	 * @param report the report to be added
	 */
	public void addReport(String report) {
		if (!containsReport(report)) {
			reports.add(report);
			setDirty(true);
			notifyListeners(EVENT_REPORT_ADDED, report);
		}
	}

	/**
	 * Removes a report
	 * @param report the report to be removed
	 */
	public void removeReport(String report) {
		if (reports.remove(report)) {
			setDirty(true);
			notifyListeners(EVENT_REPORT_REMOVED, report);
		}
	}

	
	/**
	 * Returns all cross validation reports
	 * @return cross validation reports of this project
	 */
	public List getReports() {
		if (reports==null) {
			reports=new ArrayList();
		}
		return reports;
	}

	/**
	 * Returns true if a filename of a report already exists
	 * @param report the report filename to be searched
	 * @return true, if the report already exists in the project
	 */
	public boolean containsReport(String report) {
		return reports.contains(report);
	}

	
	/**
	 * Adds a classify report to the project
	 * @param report the classify report to be added
	 */
	public void addClassifyReport(String report) {
		if (!containsClassifyReport(report)) {
			classifyReports.add(report);
			setDirty(true);
			notifyListeners(EVENT_CLASSIFY_REPORT_ADDED, report);
		}
	}

	/**
	 * Removes a classify report
	 * @param report the report to be removed
	 */
	public void removeClassifyReport(String report) {
		if (classifyReports.remove(report)) {
			setDirty(true);
			notifyListeners(EVENT_CLASSIFY_REPORT_REMOVED, report);
		}
	}
	
	/**
	 * Returns all classify reports
	 * @return classify reports of this project
	 */
	public List getClassifyReports() {
		if (classifyReports==null) {
			classifyReports=new ArrayList();
		}
		return classifyReports;
	}

	/**
	 * Returns true if a filename of a report already exists
	 * @param report the report filename to be searched
	 * @return true, if the report already exists in the project
	 */
	public boolean containsClassifyReport(String report) {
		return classifyReports.contains(report);
	}
	
	/**
	 * Sets the currently viewed step and updates the last completed step
	 * @param currentStep the step that the user is currently viewing
	 */
	public void setStep(int currentStep) {
		// Moves lastCompletedStep in either direction and always marks the project dirty.
		lastCompletedStep=currentStep;
		setDirty(true);
		notifyListeners(EVENT_STEP_CHANGED, new Integer(currentStep));
	}
	
	/**
	 * Returns the path of the project file
	 * @return the project file path inside the project directory
	 */
	public String getProjectFilePath() {
		// Example: directory "/p" and name "demo" give "/p/demo.mscp".
		return new StringBuffer(String.valueOf(directory))
					.append(File.separator)
					.append(getName())
					.append(PROJECT_FILE_EXTENSION)
					.toString();
		
	}
	
	/**
	 * Saves the project to a file to be loaded later
	 * @throws FileNotFoundException if the project file cannot be opened for writing
	 * @throws IOException if writing the project file fails
	 */
	public void save() throws FileNotFoundException, IOException {
		// load parses this path as XML with SAXBuilder. The serialized form written first is not
		// read back there.
		String projectFilePath=getProjectFilePath();
		ObjectOutputStream oos=new ObjectOutputStream(new FileOutputStream(projectFilePath));
		oos.writeObject(this);
		oos.close();
		
		PreferencesWriter writer=new PreferencesWriter(projectFilePath);
		writer.startDocument();
		writer.startElement("project");
		writer.startElement("name");
		writer.writeText(name);
		writer.endElement();
		
		writer.startElement("last-completed-step");
		writer.writeText(Integer.toString(lastCompletedStep));
		writer.endElement();
		
		writer.startElement("sample-classes");
		Iterator i=sampleClasses.entrySet().iterator();
		
		while (i.hasNext()) {
			Map.Entry entry=(Map.Entry)i.next();
			writer.startElement("class");
			writer.writeAttribute("id", entry.getKey().toString());
			writer.writeAttribute("name", (String)entry.getValue());
			writer.endElement();
		}
		writer.endElement();
		
		//store internal properties
		writer.startElement("properties");
		i=properties.getEntries();
		
		while (i.hasNext()) {
			Map.Entry entry=(Map.Entry)i.next();
			// Null values are skipped, so such a property is absent after reloading.
			if (entry.getValue()!=null) {
				writer.startElement("property");
				writer.writeAttribute("name", (String)entry.getKey());
				writer.writeText(entry.getValue().toString());
				writer.endElement();
			}
		}
		writer.endElement();
		
		//store model properties defined by the user on the GUI
		writer.startElement("model-properties");
		i=modelProperties.getModelPropertyDefs().iterator();
		
		while (i.hasNext()) {
			ModelPropertyDef def=(ModelPropertyDef)i.next();
			Object value=modelProperties.getProperty(def.getName());
			
			if (value!=null) {
				writer.startElement("property");
				writer.writeAttribute("name", def.getName());
				writer.writeText(value.toString());
				writer.endElement();
			}
		}
		writer.endElement();
		
		writer.startElement("samples");
		
			//samples marked relative are resolved against the project's
			//input directory
		writer.startElement("trainset");
		i=trainSamples.iterator();
		
		while (i.hasNext()) {
			TrainSample sample=(TrainSample)i.next();
			writer.startElement("sample");
				writer.writeAttribute("name", sample.getName());
				writer.writeAttribute("class", Integer.toString(sample.getClassId()));
				// load reads this back with Boolean.valueOf, which gives false for anything but
				// "true" (case-insensitive).
				writer.writeAttribute("relative", sample.getEnabled()?"true":"false");
			writer.writeText(sample.getLabel());
			writer.endElement();
		}
		
		writer.endElement();
		writer.startElement("testset");
		i=testSamples.iterator();
		
		while (i.hasNext()) {
			TestSample sample=(TestSample)i.next();
			writer.startElement("sample");
				writer.writeAttribute("name", sample.getName());
				writer.writeAttribute("relative", sample.getEnabled()?"true":"false");
			writer.writeText(sample.getLabel());
			writer.endElement();
		}
		
		writer.endElement();
		writer.endElement();
		
		writer.startElement("models");
		i=models.iterator();
		
		while (i.hasNext()) {
			String model=(String)i.next();
			writer.startElement("model");
				writer.writeAttribute("name", model);
			writer.endElement();
		}
		writer.endElement();

		writer.startElement("reports");
		writer.startElement("cross-validation");
		i=reports.iterator();
		
		while (i.hasNext()) {
			String report=(String)i.next();
			writer.startElement("report");
				writer.writeAttribute("name", report);
			writer.endElement();
		}
		writer.endElement();

		writer.startElement("classify");
		i=classifyReports.iterator();
		
		while (i.hasNext()) {
			String report=(String)i.next();
			writer.startElement("report");
				writer.writeAttribute("name", report);
			writer.endElement();
		}
		writer.endElement();
		writer.endElement();
		writer.close();
		
		// Cleared only after every write succeeded; an exception above leaves the project dirty.
		setDirty(false);
	}
	
	/**
	 * Load a project from a file
	 * @param file the <code>.mscp</code> file to be loaded
	 * @return a new instance of a loaded project
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws JDOMException if the project file cannot be parsed
	 */
	public static Project load(File file) throws FileNotFoundException, IOException, ClassNotFoundException, JDOMException {
		SAXBuilder builder=new SAXBuilder();
		//do not resolve external entities of the project file
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc=builder.build(file);
		Element projectElement=doc.getRootElement();
		// Built with listen=false so the model property values loaded below do not reach
		// modelPropertyChanged, which would lower lastCompletedStep and set the dirty flag.
		// Listening starts only at the end of this method.
		Project project=new Project(projectElement.getChildText("name"), false);
		// Integer.parseInt throws NumberFormatException when the element is missing or not
		// numeric. A missing section element makes getChild return null, and the chained calls
		// below then throw NullPointerException.
		project.lastCompletedStep=Integer.parseInt(projectElement.getChildText("last-completed-step"));
		
		Element classesElement=projectElement.getChild("sample-classes");
		
		Iterator classesIt=classesElement.getChildren("class").iterator();
		while (classesIt.hasNext()) {
			Element classElement=(Element)classesIt.next();
			// No listener is registered yet, so these renames fire no events.
			project.setSampleClassName(
					Integer.parseInt(classElement.getAttributeValue("id")), 
					classElement.getAttributeValue("name"));
		}

		Iterator trainIt=projectElement.getChild("samples").getChild("trainset").getChildren("sample").iterator();
		
		while (trainIt.hasNext()) {
			Element sampleElement=(Element)trainIt.next();
			
			TrainSample sample=new TrainSample(sampleElement.getAttributeValue("name"), 
					Integer.parseInt(sampleElement.getAttributeValue("class")), 
					sampleElement.getText(),
					Boolean.valueOf(sampleElement.getAttributeValue("relative")).booleanValue());
			// Samples go straight into the lists and bypass addTrainSample. There is no duplicate
			// check, no dirty flag and no event, and lastCompletedStep keeps the loaded value.
			project.getTrainSamples().add(sample);
		}

		Iterator testIt=projectElement.getChild("samples").getChild("testset").getChildren("sample").iterator();
		
		while (testIt.hasNext()) {
			Element sampleElement=(Element)testIt.next();

			TestSample sample=new TestSample(sampleElement.getAttributeValue("name"), 
					sampleElement.getText(),
					Boolean.valueOf(sampleElement.getAttributeValue("relative")).booleanValue());
			project.getTestSamples().add(sample);
		}

		ModelProperties modelProperties=project.getModelProperties();

		List propertiesList=projectElement.getChild("model-properties").getChildren("property");
		Iterator propertiesIt=propertiesList.iterator();
		Map values=new HashMap(propertiesList.size());
		
		while (propertiesIt.hasNext()) {
			Element propertyElement=(Element)propertiesIt.next();
			String valueStr=propertyElement.getText();
			values.put(propertyElement.getAttributeValue("name"), valueStr);
		}
		modelProperties.loadPropertyValues(values);

		Iterator propsIt=projectElement.getChild("properties").getChildren("property").iterator();
		
		while (propsIt.hasNext()) {
			Element propertyElement=(Element)propsIt.next();
			// updateProperty is used rather than setProperty, so loading neither sets the dirty
			// flag nor fires an event.
			project.updateProperty(propertyElement.getAttributeValue("name"), propertyElement.getText());
		}

		Iterator modelsIt=projectElement.getChild("models").getChildren("model").iterator();
		
		while (modelsIt.hasNext()) {
			Element modelElement=(Element)modelsIt.next();
			project.models.add(modelElement.getAttributeValue("name"));
		}
		
		Iterator reportsIt=projectElement.getChild("reports").getChild("cross-validation").getChildren("report").iterator();
		
		while (reportsIt.hasNext()) {
			Element reportElement=(Element)reportsIt.next();
			project.reports.add(reportElement.getAttributeValue("name"));
		}
		
		Iterator classifyReportsIt=projectElement.getChild("reports").getChild("classify").getChildren("report").iterator();
		
		while (classifyReportsIt.hasNext()) {
			Element reportElement=(Element)classifyReportsIt.next();
			project.classifyReports.add(reportElement.getAttributeValue("name"));
		}
		
		// The directory is taken from the file location rather than from saved data, since the
		// field is transient.
		project.setDirectory(file.getParent());
		
		//items stored relative to the project must stay inside its directory
		File baseDir=new File(String.valueOf(project.getDirectory()));
		
		// Only enabled samples are checked, because disabled ones use their label as a path of its
		// own. Models and reports are always checked.
		for (Iterator it=project.trainSamples.iterator();it.hasNext();) {
			TrainSample sample=(TrainSample)it.next();
			if (sample.getEnabled()) {
				checkInDirectory(baseDir, project.getItemPath(sample));
			}
		}
		
		for (Iterator it=project.testSamples.iterator();it.hasNext();) {
			TestSample sample=(TestSample)it.next();
			if (sample.getEnabled()) {
				checkInDirectory(baseDir, project.getItemPath(sample));
			}
		}
		
		for (Iterator it=project.models.iterator();it.hasNext();) {
			checkInDirectory(baseDir, project.getItemPath(new ModelItem((String)it.next())));
		}
		
		for (Iterator it=project.reports.iterator();it.hasNext();) {
			checkInDirectory(baseDir, project.getItemPath(
					new ReportItem(ProjectItem.TYPE_CROSS_VALIDATION_REPORT, (String)it.next())));
		}
		
		for (Iterator it=project.classifyReports.iterator();it.hasNext();) {
			checkInDirectory(baseDir, project.getItemPath(
					new ReportItem(ProjectItem.TYPE_CLASSIFY_REPORT, (String)it.next())));
		}
		
		// Listening begins only after every value is in place.
		project.startListening();
		return project;
	}
	
	/**
	 * Verifies that the given path lies inside the given base directory
	 * @param baseDir the base directory
	 * @param path the path to verify
	 * @throws IOException if the path lies outside of the base directory
	 */
	private static void checkInDirectory(File baseDir, String path) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the prefix test. The separator is
		// appended so that a sibling whose name only starts with the base does not pass: base
		// "/data/proj" becomes "/data/proj/", and "/data/projX/a" is then rejected.
		String base=baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base+=File.separator;
		}
		if (!new File(path).getCanonicalPath().startsWith(base)) {
			throw new IOException("Path outside of project directory: "+path);
		}
	}
	
	/**
	 * Stop listening to model property changes
	 */
	public void stopListening() {
	    modelProperties.removeChangeListener(this);
	}
      
}
