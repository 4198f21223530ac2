/*
 * Holds the user's application preferences (last project and samples directories, samples search
 * path, look and feel, copy-into-project flag and a short recent-projects list) and persists them
 * as XML in a ".preferences" file under the application data directory. save writes the current
 * fields, and load reads that file back through the setters, so registered ChangeListeners are
 * notified for each restored value whose setter fires an event. The directory, look-and-feel and
 * copy-flag setters notify listeners synchronously with one of the *_CHANGED codes, and the
 * directory getters fall back to the home directory when nothing has been set.
 */
package org.dortemex.ind.proclassify.ui;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.util.xml.PreferencesWriter;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Preferences {
	private Logger logger = Logger.getLogger(getClass().getName());

	private final static String PREFERENCES_FILE_NAME = ".preferences";
	
	/**
	 * Codes passed to ChangeListener.onChanged to say which preference changed.
	 */
	public final static int RECENT_CHANGED = 1;
	public final static int PROJECT_DIR_CHANGED = 2;
	public final static int SAMPLES_DIR_CHANGED = 3;
	public final static int SEARCH_PATH_CHANGED = 4;
	public final static int COPY_FLAG_CHANGED = 5;
	public final static int LOOK_AND_FEEL_CHANGED = 6;
	
	private ProClassify classify;
	/**
	 * Ordered oldest first: the newest project is at the end, and addRecentProject keeps at most
	 * four entries.
	 */
	private List recentProjects = new LinkedList();
	private String projectDir;
	private String samplesDir;
	private String samplesSearchPath;
	private String lookAndFeel;
	
	private boolean copyIntoProject;
	
	private List listeners = new LinkedList();
	
	public Preferences(ProClassify classify) {
		this.classify = classify;
	}

	public String getProjectDir() {
		// Lazy default: once this fills in the home directory the field is no longer null, so a
		// later save writes it out as if the user had chosen it.
		if (projectDir == null) {
			projectDir = classify.getHomeDirectory();
		}
		return projectDir;
	}

	public void setProjectDir(String projectDir) {
		this.projectDir = projectDir;
		fireChanged(PROJECT_DIR_CHANGED);
	}

	public String getSamplesDir() {
		if (samplesDir == null) {
			samplesDir = classify.getHomeDirectory();
		}
		return samplesDir;
	}

	public void setSamplesDir(String samplesDir) {
		this.samplesDir = samplesDir;
		fireChanged(SAMPLES_DIR_CHANGED);
	}

	public String getSamplesSearchPath() {
		return samplesSearchPath;
	}

	public void setSamplesSearchPath(String samplesSearchPath) {
		// Unlike the directory setters, this fires no change event.
		this.samplesSearchPath = samplesSearchPath;
	}
	
	public String getLookAndFeel() {
		return lookAndFeel;
	}

	public void setLookAndFeel(String lookAndFeelName) {
		this.lookAndFeel = lookAndFeelName;
		fireChanged(LOOK_AND_FEEL_CHANGED);
	}

	public List getRecentProjects() {
		// Returns the live list, so changes made by the caller, and the clear in load, are visible
		// on both sides.
		return recentProjects;
	}

	public void setRecentProjects(List recentProjects) {
		// Replaces the list as given, with no length check and no event.
		this.recentProjects = recentProjects;
	}
	
	public boolean isCopyIntoProject() {
		return copyIntoProject;
	}

	public void setCopyIntoProject(boolean copyIntoProject) {
		this.copyIntoProject = copyIntoProject;
		fireChanged(COPY_FLAG_CHANGED);
	}

	public void addRecentProject(String projectFile) {
		// Re-adding the newest entry does nothing and fires no event.
		if (recentProjects.size() > 0 && projectFile.equals(recentProjects.get(recentProjects.size() - 1))) {
			return; // already top entry in recent list
		}
		// check if this project file is already in the list of recent ones
		Iterator it = recentProjects.iterator();
		while (it.hasNext()) {
			String project = (String)it.next();
			if (projectFile.equals(project)) {
				it.remove();
				break; // we don't expect more than one occurence of the same file...
			}
		}
		// Worked example: with [a, b, c, d], adding b gives [a, c, d, b]; adding e then gives [a,
		// c, d, b, e], and the oldest entry a is dropped below to leave four.
		recentProjects.add(projectFile);
		
		// limit list to four entries
		if (recentProjects.size() > 4) {
			recentProjects.remove(0);
		}
		
		fireChanged(RECENT_CHANGED);
	}
	
	public String getPreferencesPath() {
		return classify.getAppDataDirectory() + File.separator + PREFERENCES_FILE_NAME;
	}

	public void save() throws IOException {
		logger.info("Saving preferences");
		PreferencesWriter writer = new PreferencesWriter(getPreferencesPath());
		
		writer.startDocument();
		
		writer.startElement("preferences");
		
		// Optional fields are written only when set; the copy flag and the recent-projects element
		// (possibly empty) are always written.
		if (samplesDir != null) {
			writer.startElement("last-visited-samples-dir");
			writer.writeText(samplesDir);
			writer.endElement();
		}
		if (projectDir != null) {
			writer.startElement("last-visited-project-dir");
			writer.writeText(projectDir);
			writer.endElement();
		}
		if (samplesSearchPath != null) {
			writer.startElement("samples-search-path");
			writer.writeText(samplesSearchPath);
			writer.endElement();
		}
		if (lookAndFeel != null) {
			writer.startElement("look-and-feel");
			writer.writeText(lookAndFeel);
			writer.endElement();
		}
		writer.startElement("copy-into-project-flag");
		writer.writeText(Boolean.toString(copyIntoProject));
		writer.endElement();

		writer.startElement("recent-projects");
		Iterator it = recentProjects.iterator();
		while (it.hasNext()) {
			writer.startElement("project");
			writer.writeText((String)it.next());
			writer.endElement();
		}
		writer.endElement();
		
		writer.endElement();
		
		writer.close();
	}

	public void load() throws IOException, JDOMException {
		File prefsFile = new File(getPreferencesPath());
		if (prefsFile.exists()) {
			logger.info("Loading preferences");
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to empty input, so the parser reads nothing
					// from outside the preferences file.
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = builder.build(prefsFile);
			Element root = doc.getRootElement();
			
			// getChildText returns null for a missing element, so absent entries keep the current
			// value; an empty element yields an empty string and is applied.
			String lastProjectDir = root.getChildText("last-visited-project-dir");
			if (lastProjectDir != null) {
				setProjectDir(lastProjectDir);
			}
			String lastSamplesDir = root.getChildText("last-visited-samples-dir");
			if (lastSamplesDir != null) {
				setSamplesDir(lastSamplesDir);
			}
			String searchPath = root.getChildText("samples-search-path");
			if (searchPath != null) {
				setSamplesSearchPath(searchPath);
			}
			String lookAndFeel = root.getChildText("look-and-feel");
			if (lookAndFeel != null) {
				setLookAndFeel(lookAndFeel);
			}
			String copyFlag = root.getChildText("copy-into-project-flag");
			if (copyFlag != null) {
				// Boolean.valueOf is true only for "true" in any letter case; any other text, e.g.
				// "yes", stores false.
				setCopyIntoProject(Boolean.valueOf(copyFlag).booleanValue());
			}
			
			// The recent list is rebuilt in file order, which save writes oldest first, and no
			// RECENT_CHANGED event is fired.
			recentProjects.clear();
			Element elRecent = root.getChild("recent-projects"); 
			List recent = elRecent.getChildren("project");
			Iterator it = recent.iterator();
			while (it.hasNext()) {
				Element el = (Element)it.next();
				recentProjects.add(el.getText());
			}
		} else {
			logger.info("Preferences file doesn't exist at '" + getPreferencesPath() + "'");
		}
	}

	public void addListener(ChangeListener l) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		// Duplicates are not checked, so a listener added twice is called twice per change;
		// removeListener takes out one occurrence.
		listeners.add(l);
	}
	
	public void removeListener(ChangeListener l) {
		if (listeners != null) {
			listeners.remove(l);
		}
	}

	protected void fireChanged(int property) {
		if (listeners != null) {
			// Listeners run in registration order on the calling thread; adding or removing a
			// listener from inside onChanged can make this fail-fast iterator throw
			// ConcurrentModificationException.
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ChangeListener l = (ChangeListener)it.next();
				l.onChanged(property);
			}
		}
	}
}
