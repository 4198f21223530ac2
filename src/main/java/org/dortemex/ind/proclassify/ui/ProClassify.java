package org.dortemex.ind.proclassify.ui;

import at.ixdavan.genome.utils.JUProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.dortemex.ind.proclassify.core.ClassificationResult;
import org.dortemex.ind.proclassify.core.Constants;
import org.dortemex.ind.proclassify.core.CrossValidationReport;
import org.dortemex.ind.proclassify.core.MainProcess;
import org.dortemex.ind.proclassify.core.ModelTrainerRegistry;
import org.dortemex.ind.proclassify.evaluation.LabeledItem;
import org.dortemex.ind.proclassify.evaluation.Listener;
import org.dortemex.ind.proclassify.evaluation.ModelItem;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.evaluation.ProjectItem;
import org.dortemex.ind.proclassify.evaluation.ReportItem;
import org.dortemex.ind.proclassify.evaluation.TypedItem;
import org.dortemex.ind.proclassify.model.TrainedModel;
import org.dortemex.ind.proclassify.ui.actions.AboutAction;
import org.dortemex.ind.proclassify.ui.actions.AddClassAction;
import org.dortemex.ind.proclassify.ui.actions.AddTestSamplesAction;
import org.dortemex.ind.proclassify.ui.actions.CleanInterimDataAction;
import org.dortemex.ind.proclassify.ui.actions.ClassifyAction;
import org.dortemex.ind.proclassify.ui.actions.DeleteAction;
import org.dortemex.ind.proclassify.ui.actions.ExitAction;
import org.dortemex.ind.proclassify.ui.actions.HelpAction;
import org.dortemex.ind.proclassify.ui.actions.LicenseAction;
import org.dortemex.ind.proclassify.ui.actions.NewProjectAction;
import org.dortemex.ind.proclassify.ui.actions.OpenProjectAction;
import org.dortemex.ind.proclassify.ui.actions.PreferencesAction;
import org.dortemex.ind.proclassify.ui.actions.ProjectPropertiesAction;
import org.dortemex.ind.proclassify.ui.actions.RunCrossValidationAction;
import org.dortemex.ind.proclassify.ui.actions.SaveProjectAction;
import org.dortemex.ind.proclassify.ui.actions.TrainModelAction;
import org.dortemex.ind.proclassify.ui.license.LicenseManager;
import org.dortemex.ind.proclassify.ui.widgets.LookAndFeelSwitcher;
import org.dortemex.ind.proclassify.ui.widgets.MemoryMonitor;
import org.dortemex.ind.proclassify.ui.widgets.MessageDialog;
import org.dortemex.ind.proclassify.ui.widgets.SampleFileLocator;
import org.dortemex.ind.proclassify.util.StringTransformer;
import org.dortemex.ind.proclassify.util.Version;
import org.jdom.JDOMException;

/**
 * Main program class for ProClassify, initializes and contains overall program data.
 */
public class ProClassify extends JFrame {

	private Logger logger = Logger.getLogger(getClass().getName());

	/** Singleton instances */
	private MainProcess mainProcess;

	private SampleFileLocator sampleFileLocator;

	/** minimum version of java used maintained in this conventional field */
	public static final Version minJavaVersion = new Version(1, 4, 1);

	/** version of the ProClassify software */
	public static final String VERSION = "1.4.1";

	public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	public static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

	/* Actions catalog */
	final Action newProjectAction = new NewProjectAction(this);
	final Action saveProjectAction = new SaveProjectAction(this);
	final Action openProjectAction = new OpenProjectAction(this);
	final Action preferencesAction = new PreferencesAction(this);
	final Action licenseAction = new LicenseAction(this);
	final Action exitAction = new ExitAction(this);
	final AddClassAction addClass0Action = new AddClassAction(this, 0);
	final AddClassAction addClass1Action = new AddClassAction(this, 1);
	final Action addTestSamplesAction = new AddTestSamplesAction(this);
	final Action trainModelAction = new TrainModelAction(this);
	final Action crossValidationAction = new RunCrossValidationAction(this);
	final Action classifyAction = new ClassifyAction(this);
	final Action cleanInterimDataAction = new CleanInterimDataAction(this);
	final Action projectPropertiesAction = new ProjectPropertiesAction(this);
	final Action deleteAction = new DeleteAction(this);
	final Action aboutAction = new AboutAction(this);
	final Action helpAction = new HelpAction(this);

	// *** Application data

	/** store project specific data */
	private Project project;

	/** stores application's settings (recent projects etc.) */
	public Preferences settings;

	// *** GUI elements

	private JSplitPane splitPane;

	private JToolBar toolBar;

	private JTree projectTree;

	// popup menus

	private JPopupMenu groupPopupMenu;

	private JPopupMenu itemPopupMenu;

	private JPopupMenu classPopupMenu;

	private JPopupMenu trainedModelPopupMenu;

	private JPopupMenu testSamplesPopupMenu;

	private JPopupMenu filePopupMenu;

	private JPopupMenu resultPopupMenu;

	// indicator JLabels

	private JLabel memoryLabel;

	// menus that can be enabled/disabled

	private JMenu fileMenu;

	private JMenu projectMenu;

	private JComponent emptyPanel;

	// custom objects

	/* Listener for project changes (updates buttons and the current panel). */
	private ProjectChangeListener projectChangeListener;

	private ClosablePanel currentPanel;

	// These members track the position of recent projects menu entries
	private int recentProjectsIndex;

	private boolean recentProjectsAdded;

	// icons
	private final ImageIcon blankIcon = new ImageIcon(getClass()
			.getResource("/images/Blank16.gif"));

	private final ImageIcon appIcon = new ImageIcon(getClass()
			.getResource("/images/Icon16.gif"));

	// *** Inner classes

	private PreferencesChangeHandler preferencesChangeHandler;

	private ActionListener recentProjectListener;

	/** Centralized LookAndFeel switching */
	private LookAndFeelSwitcher lookAndFeelSwitcher;

	private HelpSet helpSet;

	private HelpBroker helpBroker;

	/*
	 * Constructs the main frame and its settings.
	 */
	public ProClassify() {
		settings = new Preferences(this);
		preferencesChangeHandler = new PreferencesChangeHandler();
		recentProjectListener = new RecentProjectListener();
		settings.addListener(preferencesChangeHandler);
		lookAndFeelSwitcher = new LookAndFeelSwitcher();
	}

	private void initSettings() throws IOException, JDOMException {
		// Settings are loaded first so that a saved look and feel wins over the default chosen
		// below.
		settings.load();

		// Set the L&F if not set in the settings
		if (settings.getLookAndFeel() == null) {
			String laf;
			if (System.getProperty("os.name").startsWith("Mac OS X")) {
				laf = "System";
			} else {
				laf = "Genesis";
			}
			settings.setLookAndFeel(laf);
		}
	}

	public LookAndFeelSwitcher getLookAndFeelSwitcher() {
		return lookAndFeelSwitcher;
	}

	// ********************
	// *** SETTINGS ***
	// ********************
	/**
	 * Getter for the preference settings.
	 */
	public Preferences getSettings() {
		return settings;
	}

	public ModelTrainerRegistry getPluginManager() {
		return ModelTrainerRegistry.getInstance();
	}

	// ***********************
	// *** PROJECT METHODS ***
	// ***********************
	/**
	 * Creates a new, empty ProClassify project. Removes any previously loaded project
	 * data.
	 */
	public void newProject(String directory, String projectName) {
		// remove old project data & GUI if existing
		if (project != null)
			closeProject();

		// create new project data
		logger.info("Creating new project");
		project = new Project(projectName);
		project.setDirectory(directory);
		// Updating the recent list fires PreferencesChangeHandler event 1, which rebuilds the recent
		// entries in the File menu.
		settings.addRecentProject(project.getProjectFilePath());
		initProject();
		// A new project has not been written yet, so save starts enabled. A freshly opened project
		// matches its file, so save starts disabled.
		saveProjectAction.setEnabled(true);
		addClass0Action.refreshLabels();
		addClass1Action.refreshLabels();
	}

	/**
	 * Loads a new project from hard disk into the tree. Clears any necessary previous
	 * project data and interface elements.
	 */
	public void openProject(File xmlFile) throws FileNotFoundException, IOException,
			ClassNotFoundException, JDOMException {
		// remove old project data & GUI if existing
		if (project != null)
			closeProject();

		// load new project
		logger.info("Loading project " + xmlFile);
		project = Project.load(xmlFile);
		settings.addRecentProject(project.getProjectFilePath());
		initProject();
		saveProjectAction.setEnabled(false);
		addClass0Action.refreshLabels();
		addClass1Action.refreshLabels();
	}

	/**
	 * Initializes a project (new or loaded). Sets the project name in the title, creates
	 * the project's tree model, updates the GUI components.
	 */
	private void initProject() {
		logger.info("Initializing project");
		setTitle("ProClassify - " + project.getName());

		// create project's tree model
		ProjectTreeModel treeModel = new ProjectTreeModel(project);
		treeModel.buildTree();

		// set the main process
		MainProcess mainProcess = getMainProcess();
		mainProcess.setProjectDir(project.getDirectory());
		mainProcess.getProgress().addTaskCompletionListener(project);

		// add the tree model as listener to project
		project.addListener(treeModel);

		// create, register listener for project's changes and set the model into tree
		projectChangeListener = new ProjectChangeListener();
		project.addListener(projectChangeListener);
		projectTree.setModel(treeModel);

		// set GUI elements enabled/disabled
		projectMenu.setEnabled(true);
		addClass0Action.setEnabled(true);
		addClass1Action.setEnabled(true);
		addTestSamplesAction.setEnabled(true);
		trainModelAction.setEnabled(true);
		crossValidationAction.setEnabled(true);
		// Cleaning is enabled only if the project has a completed step; -1 means none.
		cleanInterimDataAction.setEnabled(project.getLastCompletedStep() > Constants.STEP_NONE);
	}

	/**
	 * Saves the project into it's xml file.
	 */
	public void saveProject() throws FileNotFoundException, IOException {
		logger.info("Saving project");
		project.save();
		saveProjectAction.setEnabled(false);
	}

	/**
	 * Removes the project from application. Clears any previous project data and
	 * interface.
	 */
	public void closeProject() {
		logger.info("Closing project");

		// clear panels
		if (currentPanel != null) {
			clearCurrentPanel();
		}

		// remove old project data & GUI
		getMainProcess().getProgress().removeTaskCompletionListener(project);
		// Must run before the tree model is cleared below, because getProjectTreeModel reads the
		// model from the tree.
		project.removeListener(getProjectTreeModel());
		project.removeListener(projectChangeListener);
		projectTree.setModel(null);
		// The project is detached from its own listening before the field is cleared.
		project.stopListening();
		project = null;
	}

	// ***********************
	// *** SINGLETON GETTERS ***
	// ***********************
	/**
	 * Gets the singleton of {@link MainProcess MainProcess}, which does all the evaluation
	 * tasks.
	 */
	public MainProcess getMainProcess() {
		// The main process is created lazily. The first call needs a loaded project, because
		// getProjectDirectory dereferences project.
		if (mainProcess == null) {
			logger.info("Creating main process object");
			sampleFileLocator = new SampleFileLocator(this);
			mainProcess = new MainProcess(getProjectDirectory(), sampleFileLocator);
		}
		return mainProcess;
	}

	/**
	 * Gets the sample file locator passed to the main process.
	 */
	public StringTransformer getSampleFileLocator() {
		return sampleFileLocator;
	}

	// *********************
	// *** SIMPLE GETTERS ***
	// *********************
	public Project getProject() {
		return project;
	}

	public ProjectTreeModel getProjectTreeModel() {
		return (ProjectTreeModel) projectTree.getModel();
	}

	public JTree getProjectTree() {
		return projectTree;
	}

	public String getProjectDirectory() {
		// With no project loaded this throws a NullPointerException.
		return project.getDirectory();
	}

	public boolean hasProjectLoaded() {
		// "Loaded" is derived from the tree model. initProject sets the model and closeProject
		// sets it to null.
		return (projectTree.getModel() != null);
	}

	public boolean isProjectSaved() {
		return !project.isDirty();
	}

	// ***********************
	// *** HELPER METHODS ***
	// ***********************
	/**
	 * Verifies if a project is loaded and not saved and shows a confirmation. Returns true
	 * if the project is loaded and the user decides to close the project (without saving,
	 * or after trying to save). Returns true if the project wasn't loaded or was saved
	 * before. Otherwise returns false (the user canceled the options).
	 */
	public boolean confirmCloseProject(String actionName) {
		if (hasProjectLoaded() && !isProjectSaved()) { // loaded but not saved
			int answer = JOptionPane.showConfirmDialog(this,
					"The current project is not saved.\n"
							+ "Would you like to save it before closing?", actionName,
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.YES_OPTION) { // save
				try {
					saveProject();
				} catch (Throwable e) {
					MessageDialog.showError(this, "Project couldn't be saved: "
							+ e.getMessage());
				}
				return true;
			} else if (answer == JOptionPane.NO_OPTION) { // don't save, close
				return true;
			} else if (answer == JOptionPane.CANCEL_OPTION
					|| answer == JOptionPane.CLOSED_OPTION) { // cancel
				return false;
			}
		}
		// Also reached for any dialog answer not handled above.
		return true; // not loaded or existing and saved
	}

	public HelpSet getHelpSet() {
		if (helpSet == null) {

			String helpHS = "ProClassify.hs"; // name of the help set
			ClassLoader cl = this.getClass().getClassLoader();
			try {
				URL hsURL = HelpSet.findHelpSet(cl, helpHS);
				helpSet = new HelpSet(null, hsURL);
			} catch (Exception ee) {
				logger.error("HelpSet " + helpHS + " not found", ee);
				MessageDialog.showError(this, "Help set " + helpHS + " not found");
				// helpSet stays null on failure, so the next call tries to load it again.
				return null;
			}
		}

		return helpSet;
	}

	public HelpBroker getHelpBroker() {
		// Stays null while the help set can't be loaded.
		if (helpBroker == null && getHelpSet() != null) {
			helpBroker = getHelpSet().createHelpBroker("MainPresentation");
		}
		return helpBroker;
	}

	// ************************
	// *** MAIN METHODS ***
	// ************************
	/**
	 * Creates the GUI and shows the window.
	 */
	private void createGui() {
		logger.info("Creating GUI");

		// set the main frame settings
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		this.setTitle("ProClassify");
		// screen and window dimensions dependencies
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int width = 795;
		int height = 610;
		// The window is clamped to the screen and then centered. On a 1024x768 screen the size is
		// 795x610 and the location is (114, 79).
		if (width > screen.width)
			width = screen.width;
		if (height > screen.height)
			height = screen.height;
		this.setSize(width, height);
		this.setLocation((screen.width - width) / 2, (screen.height - height) / 2);

		// Closing goes through the window listener so the user can cancel an unsaved project.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				if (confirmCloseProject("Exit Application")) {
					// exitApplication saves the settings and then calls System.exit(0).
					dispose();
					exitApplication();
				}
			}
		});

		// set the menu bar
		setJMenuBar(createMenuBar());

		// set the ToolBar
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(newProjectAction);
		toolBar.add(openProjectAction);
		toolBar.add(saveProjectAction);
		toolBar.addSeparator();
		toolBar.add(addClass0Action);
		toolBar.add(addClass1Action);
		toolBar.add(addTestSamplesAction);
		toolBar.addSeparator();
		toolBar.add(trainModelAction);
		toolBar.add(crossValidationAction);
		toolBar.addSeparator();
		toolBar.add(classifyAction);

		// disable all actions 
		// that operate on a project (nodes in a project tree)
		addClass0Action.setEnabled(false);
		addClass1Action.setEnabled(false);
		addTestSamplesAction.setEnabled(false);
		trainModelAction.setEnabled(false);
		crossValidationAction.setEnabled(false);
		cleanInterimDataAction.setEnabled(false);
		classifyAction.setEnabled(false);

		contentPane.add(toolBar, BorderLayout.NORTH);

		// create the tree (with no model for now)
		projectTree = new JTree((TreeModel) null);
		projectTree.setCellRenderer(new ProjectTreeCellRenderer());
		projectTree.addMouseListener(new TreeMouseHandler(this));

		ParentAwareSelectionModel tsModel = new ParentAwareSelectionModel();

		projectTree.setSelectionModel(tsModel);

		// classify is only enabled for direct children of the test node
		TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent e) {

				boolean enableClassify = false;

				// A cleared selection has no lead path and leaves classify disabled.
				TreePath path = e.getNewLeadSelectionPath();
				if (path != null) {
					TreePath testNodePath = new TreePath(
							getProjectTreeModel().getTestNode().getPath());
					TreePath parentPath = path.getParentPath();
					if (parentPath != null && testNodePath.equals(parentPath)) {
						enableClassify = true;
					}
				}
				classifyAction.setEnabled(enableClassify);
			}
		};
		tsModel.addTreeSelectionListener(treeSelectionListener);

		createPopupMenus();

		// create an empty panel
		emptyPanel = new JPanel();
		//  split pane (with the tree on the left, empty panel on the right)
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent(new JScrollPane(projectTree));
		splitPane.setRightComponent(emptyPanel);
		splitPane.setDividerLocation(210);
		splitPane.setOneTouchExpandable(true);
		// for a bit closer look of the tree - set a small margin around it
		splitPane
				.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createMatteBorder(1, 0, 0, 0, Color.white), BorderFactory
						.createEmptyBorder(5, 3, 0, 3)));

		contentPane.add(splitPane, BorderLayout.CENTER);

		// *** bottom status panel
		JPanel statusPanel = new JPanel(new BorderLayout());

		// memory indicator label
		memoryLabel = new JLabel();
		memoryLabel.addMouseListener(new MouseAdapter() { // gc on click

			public void mouseClicked(MouseEvent event) {
				Runtime runtime = Runtime.getRuntime();
				long free;
				// gc is called again as long as free memory grew during the last pass. The loop
				// stops at the first pass that frees nothing.
				do { // call gc until nothing more is freed
					free = runtime.freeMemory();
					System.gc();
				} while (free < runtime.freeMemory());
			}
		});
		memoryLabel.setToolTipText("Memory: [Used / Buffered by JVM / Max JVM buffer size]");
		memoryLabel.setForeground(Color.gray);
		if (lookAndFeelSwitcher.isAquaLookAndFeel()) {
			memoryLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 16));
		}

		statusPanel.add(memoryLabel, BorderLayout.EAST);

		// start memory indicator thread
		new MemoryMonitor(memoryLabel).start();

		memoryLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

		contentPane.add(statusPanel, BorderLayout.SOUTH);

		// set visible
		setVisible(true);

	}

	public void createPopupMenus() {
		// popup button group
		groupPopupMenu = new JPopupMenu();
		groupPopupMenu.add(new JMenuItem(addClass0Action));
		groupPopupMenu.add(new JMenuItem(addClass1Action));
		groupPopupMenu.add(new JMenuItem(trainModelAction));
		groupPopupMenu.add(new JMenuItem(crossValidationAction));

		// popup button item
		itemPopupMenu = new JPopupMenu();
		itemPopupMenu.add(new JMenuItem(addClass0Action));
		itemPopupMenu.add(new JMenuItem(addClass1Action));
		itemPopupMenu.add(new JMenuItem(deleteAction));

		// popup button class
		classPopupMenu = new JPopupMenu();
		classPopupMenu.add(new JMenuItem(deleteAction));

		// popup trained model
		trainedModelPopupMenu = new JPopupMenu();
		trainedModelPopupMenu.add(new JMenuItem(deleteAction));

		// popup button test samples
		testSamplesPopupMenu = new JPopupMenu();
		testSamplesPopupMenu.add(new JMenuItem(addTestSamplesAction));

		// popup button file
		filePopupMenu = new JPopupMenu();
		filePopupMenu.add(new JMenuItem(classifyAction));
		filePopupMenu.add(new JMenuItem(deleteAction));

		// popup button for result
		resultPopupMenu = new JPopupMenu();
		resultPopupMenu.add(new JMenuItem(deleteAction));
	}

	public void showPanel(ClosablePanel panel) {
		// preserve divider location
		int divLoc = splitPane.getDividerLocation();
		splitPane.setRightComponent(panel);
		splitPane.setDividerLocation(divLoc);
		// inform previous panel of reset
		if (currentPanel != null && currentPanel != panel) {
			currentPanel.reset();
		}
		currentPanel = panel;
	}

	public ClosablePanel getCurrentPanel() {
		return currentPanel;
	}

	/** Reset the right panel and display the empty panel */
	public void clearCurrentPanel() {
		// Does nothing when no panel is shown.
		if (currentPanel != null) {
			// inform panel of reset & reset current panel field
			currentPanel.reset();
			currentPanel = null;

			int divLoc = splitPane.getDividerLocation();
			splitPane.setRightComponent(emptyPanel);
			splitPane.setDividerLocation(divLoc);
		}
	}

	private void addRecentProjectItems() {
		List recentProjects = settings.getRecentProjects();
		if (recentProjects.size() > 0 && !recentProjectsAdded) {
			// There are recent projects, add a separator
			fileMenu.add(new JSeparator(), recentProjectsIndex);
			recentProjectsAdded = true;
			// Moving the index past the new separator keeps that separator out of the block that
			// PreferencesChangeHandler removes and rebuilds. recentProjectsAdded makes sure the
			// separator is inserted only once.
			recentProjectsIndex++;
		}
		// add recent projects menu items
		Iterator iter = recentProjects.iterator();
		JMenuItem project;
		String projectPath, projectName;
		int itemIndex = recentProjectsIndex;
		int size = recentProjects.size();
		while (iter.hasNext()) {
			projectName = projectPath = (String) iter.next();
			// Whichever of '/' or '\\' comes last is used, so both path styles show only the file
			// name. For example, "C:\\data\\p.xml" shows as "p.xml". A path with neither separator
			// is shown whole.
			int separatorIndex =
					Math.max(projectName.lastIndexOf('/'), projectName.lastIndexOf('\\'));
			if (separatorIndex > -1) {
				projectName = projectName.substring(separatorIndex + 1);
			}
			project = new JMenuItem(projectName, blankIcon);
			// The full path travels in the action command, and RecentProjectListener opens exactly
			// that string.
			project.setActionCommand(projectPath);
			project.addActionListener(recentProjectListener);
			// Every entry is inserted at the same index, so each new item lands above the previous
			// one. The menu therefore shows the list in reverse iteration order.
			fileMenu.add(project, itemIndex);
			size--;
		}
	}

	/* 
	 * Creates the menu bar for the main window.
	 */
	public JMenuBar createMenuBar() {

		// main menu bar
		JMenuBar menuBar = new JMenuBar();

		// File/Exit menu
		fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		menuBar.add(fileMenu);
		JMenuItem item;
		// new Project
		item = new JMenuItem(newProjectAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
		fileMenu.add(item);

		item = new JMenuItem(openProjectAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
		fileMenu.add(item);

		item = new JMenuItem(saveProjectAction);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
		// Save stays disabled until a project is created or changed.
		saveProjectAction.setEnabled(false);
		fileMenu.add(item);

		fileMenu.add(new JSeparator());

		item = new JMenuItem(licenseAction);
		fileMenu.add(item);

		item = new JMenuItem(preferencesAction);
		fileMenu.add(item);

		// Recent project entries are inserted at this position, just before the separator that
		// precedes Exit.
		recentProjectsIndex = fileMenu.getItemCount();
		recentProjectsAdded = false;

		fileMenu.add(new JSeparator());

		item = new JMenuItem(exitAction);
		fileMenu.add(item);

		addRecentProjectItems();

		// Project menu
		projectMenu = new JMenu("Project");
		menuBar.add(projectMenu);
		// Enabled by initProject once a project exists.
		projectMenu.setEnabled(false);

		JMenuItem menuItem;
		menuItem = new JMenuItem(crossValidationAction);
		projectMenu.add(menuItem);

		menuItem = new JMenuItem(trainModelAction);
		projectMenu.add(menuItem);

		menuItem = new JMenuItem(classifyAction);
		projectMenu.add(menuItem);

		projectMenu.add(new JSeparator());

		menuItem = new JMenuItem(cleanInterimDataAction);
		projectMenu.add(menuItem);

		projectMenu.add(new JSeparator());

		menuItem = new JMenuItem(projectPropertiesAction);

		projectMenu.add(menuItem);

		// Help menu
		JMenu helpMenu = new JMenu("Help");
		menuBar.add(helpMenu);

		item = new JMenuItem(helpAction);
		item.setAccelerator(KeyStroke.getKeyStroke("F1"));
		helpMenu.add(item);
		helpMenu.add(new JSeparator());
		JMenuItem aboutMenuItem = new JMenuItem(aboutAction);
		helpMenu.add(aboutMenuItem);

		// Building the menu bar therefore loads the help set and help broker.
		if (getHelpBroker() != null)
			getHelpBroker().enableHelpKey(getRootPane(), "main", getHelpSet(),
					"javax.help.SecondaryWindow", null);

		return menuBar;
	}

	/**
	 * Called when exiting the application. Saves user's preferences.
	 */
	public void exitApplication() {
		try {
			// save user settings
			settings.save();
		} catch (IOException e) {
			// not much we can do
			logger.error("User preferences settings couldn't be saved", e);
		}

		// exit application
		logger.info("Exiting");
		// The exit status is 0 even when the settings could not be saved.
		System.exit(0);
	}

	/**
	 * Gets a URL for a resource of the application, using the usual Class-resource
	 * search according to the specified resource name.
	 * 
	 * @return the URL of the resource; or null if resource not found
	 */
	public static URL getResourceURL(String name) {
		return ProClassify.class.getResource(name);
	}

	public static String getAppDataDirectory() {
		return JUProxy.getProgramApplicationDataDirectory("IxdaVan", "ProClassify", VERSION)
				+ File.separator + ".ProClassify";
	}

	public static String getHomeDirectory() {
		String home;
		home = JUProxy.getSHFolderPath(5);
		// Falls back to the JVM's user.home when JUProxy returns no folder.
		if (home == null) {
			home = System.getProperty("user.home");
		}
		return home;
	}

	public static String getLogDirectory() {
		return getAppDataDirectory() + File.separator + "log";
	}

	public static String getLogFile() {
		return getLogDirectory() + File.separator + "ProClassify.log";
	}

	/**
	 * Program starts here.
	 */
	public static void main(String[] args) {
		// use the English (US) locale
		Locale.setDefault(new Locale("en", "US"));

		// initialize JUProxy
		JUProxy.createInstance();

		// log
		// configuring the logger (with wanted appenders)
		System.setProperty("log4j.defaultLogFile", getLogFile());
		// The log file property is set before configure so the properties file can substitute it.
		// getLogFile needs JUProxy to be created first.
		PropertyConfigurator.configure("log4j.properties");

		final ProClassify app = new ProClassify();
		// The logger is an instance field, so startup logging needs the frame object first.
		app.logger.info(">>> Starting ProClassify Version " + VERSION);
		app.logger.info("Max available memory: "
				+ Runtime.getRuntime().maxMemory() / 1024 + "Kb");

		// check the java version used - must be at least minJavaVersion
		Version javaVersion = new Version();
		app.logger.info("Java version: " + javaVersion);
		// A version older than minJavaVersion ends the program with status 1 before any GUI is
		// built.
		if (javaVersion.compareTo(minJavaVersion) < 0) {
			app.logger.info("The java version used is too old: " + javaVersion + ". "
					+ "The oldest supported version is " + minJavaVersion);
			JOptionPane.showMessageDialog(null,
					"Java version used: " + javaVersion + ".\n"
							+ "This java version is too old. The oldest supported\n"
							+ "version is " + minJavaVersion + ". "
							+ "You can download the newest\n"
							+ "version at: http://www.java.sun.com");
			app.logger.info("Exiting application");
			System.exit(1);
		}

		app.logger.info("Java vendor: " + System.getProperty("java.vendor"));
		app.logger.info("Home dir: " + getHomeDirectory());
		app.logger.info("App data dir: " + getAppDataDirectory());

		// continue on the Swing event thread
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				// load settings
				try {
					// A settings failure is only logged and startup continues.
					app.initSettings();
				} catch (Throwable e) {
					app.logger.error("Error initializing application", e);
				}

				// check license
				try {
					String appDataDir = ProClassify.getAppDataDirectory();
					LicenseManager.getInstance().checkLicense(
							appDataDir + File.separator + "license");
				} catch (Throwable e) {
					// A failed license check ends the program with status 1, and the GUI is never
					// created.
					app.logger.fatal("License check error", e);
					System.exit(1);
				}

				// set the window icon
				app.setIconImage(app.appIcon.getImage());

				// load plugins
				try {
					// Plugins are loaded from "plugins" under the working directory. The search
					// path comes from proclassify.plugin.search.path, falling back to the class
					// path. Errors are logged and startup continues.
					String pluginDir =
							System.getProperty("user.dir") + File.separator + "plugins";
					String pluginPath =
							System.getProperty("proclassify.plugin.search.path");
					if (pluginPath == null)
						pluginPath = System.getProperty("java.class.path");
					ModelTrainerRegistry.getInstance().loadTrainers(pluginDir, pluginPath);
				} catch (Throwable e) {
					app.logger.error("Plugin loading error", e);
				}

				// The GUI is built last, after settings, license and plugins.
				app.createGui();
			}
		});
	}

	// ********************************
	// *** INNER CLASSES ***
	// ********************************

	private final class PreferencesChangeHandler implements ChangeListener {

		PreferencesChangeHandler() {
		}

		/**
		 * Event 1 rebuilds the recent projects entries and event 6 applies the look and feel;
		 * other types are ignored. When the recent list becomes empty, the existing entries are
		 * left in place.
		 */
		public void onChanged(int eventType) {
			switch (eventType) {
				case Preferences.RECENT_CHANGED: // recent projects list changed
					if (settings.getRecentProjects().size() > 0) {
						if (recentProjectsAdded) {
							// first, remove the current recent projects entries
							int endIndex = -1;
							// The recent block starts at recentProjectsIndex and ends at the first
							// separator after it, which is the separator above Exit added in
							// createMenuBar.
							for (int i = recentProjectsIndex; i < fileMenu
									.getMenuComponentCount(); i++) {
								if (fileMenu.getMenuComponent(i) instanceof JSeparator) {
									// First separator after the recent projects block in
									// the menu
									endIndex = i;
									break;
								}
							}
							// Entries are removed from the end backwards so that each removal
							// leaves the indices still to be removed unchanged. If no separator
							// was found, endIndex stays -1 and nothing is removed.
							for (int i = endIndex - 1; i >= recentProjectsIndex; i--) {
								fileMenu.remove(i);
							}
						}
						// then recreate all recent projects based on the settings
						addRecentProjectItems();
					}
					break;
				case Preferences.LOOK_AND_FEEL_CHANGED: // look and feel changed
					String lookandfeel = settings.getLookAndFeel();
					// The empty panel is passed along with the frame because it is not in the
					// frame's hierarchy while another panel is shown.
					List componentList = new ArrayList();
					componentList.add(ProClassify.this);
					if (emptyPanel != null) {
						componentList.add(emptyPanel);
					}
					lookAndFeelSwitcher.applyLookAndFeel(lookandfeel, componentList);
					break;
				default:
					break;
			}
		}
	}

	private class RecentProjectListener implements ActionListener {

		RecentProjectListener() {
		}

		public void actionPerformed(ActionEvent event) {
			// open the selected recent file
			String command = event.getActionCommand();
			File file;
			if (hasProjectLoaded()) {
				// Choosing the already open project does nothing. Paths are compared as exact
				// strings.
				if (command.equals(getProject().getProjectFilePath())) {
					// trying to reopen a loaded project: nothing will happen
					return;
				}
				if (!confirmCloseProject("Close Project")) {
					// project is loaded: must close project before opening
					return;
				}
			}
			// construct the File and open the project
			try {
				file = new File(command);
				openProject(file);
			} catch (Throwable e) {
				MessageDialog.showError(ProClassify.this,
						"Project couldn't be loaded: " + e.getMessage());
				Logger.getLogger(getClass().getName()).error("Exception: ", e);
			}
		}
	}

	private class ProjectChangeListener implements Listener {

		ProjectChangeListener() {
		}

		public void onChange(int type, Object data) {
			// any event means the project was changed
			saveProjectAction.setEnabled(true);
			switch (type) {
				// Event 7 enables cleaning and event 10 disables it.
				case Project.EVENT_LAST_STEP_CHANGED:
					cleanInterimDataAction.setEnabled(true);
					break;

				case Project.EVENT_STEP_CHANGED:
					cleanInterimDataAction.setEnabled(false);
					break;

				case Project.EVENT_SAMPLE_CLASS_RENAMED:
					// For this event the data is the renamed class id. 0 refreshes the class 0 action
					// labels and 1 refreshes the class 1 action labels; other values only repaint.
					int classId = ((Integer) data).intValue();
					if (classId == 0) {
						addClass0Action.refreshLabels();
					} else if (classId == 1) {
						addClass1Action.refreshLabels();
					}

					// Repainted so the panel shows the refreshed labels.
					if (currentPanel != null) {
						currentPanel.invalidate();
						currentPanel.repaint();
					}

					break;

				default:
					break;
			}
		}
	}

	// Mouse adapter for popup menus and double clicks on tree nodes
	private static class TreeMouseHandler extends MouseAdapter {
		/**
		 * The class is static, so the frame is reached through this explicit reference.
		 */
		final ProClassify owner;

		TreeMouseHandler(ProClassify parent) {
			owner = parent;
		}

		/**
		 * Platforms differ on whether press or release is the popup trigger, so both are checked.
		 */
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				e.consume();
				showPopupMenu(e);
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				e.consume();
				showPopupMenu(e);
			}
		}

		public void mouseClicked(MouseEvent e) {
			// for double click
			if (e.getClickCount() >= 2) {
				int px = e.getX();
				int py = e.getY();
				TreePath path = owner.projectTree.getPathForLocation(px, py);
				if (path != null) {
					DefaultMutableTreeNode treeNode =
							(DefaultMutableTreeNode) path.getLastPathComponent();
					// Nodes without a ProjectItem are ignored.
					if (treeNode.getUserObject() instanceof ProjectItem) {
						ProjectItem item = (ProjectItem) treeNode.getUserObject();
						// show the proper panels
						switch (item.getType()) {
							// Types 3 and 4 share the feature selection panel. The cursor is reset
							// whether loading succeeds or fails.
							case ProjectItem.TYPE_TRAIN_SAMPLE:
							case ProjectItem.TYPE_TEST_SAMPLE: {
								owner.setCursor(waitCursor);
								InterimDataPanel intPanel =
										ClosablePanel.createFeatureSelectionPanel(owner);
								try {
									intPanel.setInterimData((LabeledItem) item);
									owner.showPanel(intPanel);
								} catch (Throwable ex) {
									owner.logger.error("Exception: ", ex);
									MessageDialog.showError(owner, ex);
								}
								owner.setCursor(defaultCursor);
							}
								break;
							case ProjectItem.TYPE_MODEL: { // trained model
								owner.setCursor(waitCursor);
								ModelInfoPanel modelPanel =
										ClosablePanel.createModelSettingsPanel(owner);
								ModelItem modelItem = (ModelItem) item;
								TrainedModel.TrainedModelInfo info = null;
								try {
									// load model info
									info =
											TrainedModel.loadInfo(owner.getProject()
													.getItemPath(modelItem));
								} catch (Throwable ex) {
									owner.logger.error("Exception: ", ex);
									owner.setCursor(defaultCursor);
									MessageDialog.showError(owner, ex);
								}
								modelPanel.showModelInfo(modelItem, info);
								owner.showPanel(modelPanel);
								owner.setCursor(defaultCursor);
							}
								break;
							case ProjectItem.TYPE_CROSS_VALIDATION_REPORT: {
								owner.setCursor(waitCursor);
								CrossValidationReportPanel reportPanel =
										ClosablePanel
												.createCrossValidationReportPanel(owner);
								ReportItem reportItem = (ReportItem) item;
								CrossValidationReport report = null;
								try {
									// load cv report
									String xmlFile = owner.getProjectDirectory()
											+ File.separator + reportItem.getFileName();
									report = CrossValidationReport.load(xmlFile);
								} catch (Throwable ex) {
									owner.logger.error("Exception: ", ex);
									owner.setCursor(defaultCursor);
									MessageDialog.showError(owner, ex);
								}
								reportPanel.showResults(report, reportItem);
								owner.showPanel(reportPanel);
								owner.setCursor(defaultCursor);
							}
								break;
							case ProjectItem.TYPE_CLASSIFY_REPORT: {
								owner.setCursor(waitCursor);
								ResultsPanel resultPanel =
										ClosablePanel.createClassificationPanel(owner);
								ReportItem reportItem = (ReportItem) item;
								ClassificationResult result = null;
								try {
									// load classification result
									result =
											ClassificationResult.load(owner
													.getProjectDirectory()
													+ File.separator
													+ reportItem.getFileName());
								} catch (Throwable ex) {
									owner.logger.error("Exception: ", ex);
									owner.setCursor(defaultCursor);
									MessageDialog.showError(owner, ex);
								}
								resultPanel.showResult(result, reportItem);
								owner.showPanel(resultPanel);
								owner.setCursor(defaultCursor);
							}
								break;
						}
					}
				}
			}
		}

		private void showPopupMenu(MouseEvent e) {
			// popup trigger or right mouse button
			if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
				int px = e.getX();
				int py = e.getY();
				TreePath path = owner.projectTree.getPathForLocation(px, py);
				// if the path is not selected, clear and set current selection
				if (path != null) {
					// A right click on an unselected node selects it first, so the menu actions
					// apply to the node under the pointer.
					if (!owner.projectTree.isPathSelected(path)) {
						owner.projectTree.getSelectionModel().setSelectionPath(path);
					}
					// show popup menu
					// we are using own selection model, so we should have only one selected path and node
					DefaultMutableTreeNode node =
							(DefaultMutableTreeNode) owner.projectTree
									.getLastSelectedPathComponent();
					if (node.getUserObject() instanceof ProjectItem) {
						// node stores ProjectItem object
						ProjectItem item = (ProjectItem) node.getUserObject();
						// Type 2 gets the test samples menu, 1 the group menu, 3 the class menu, 4 the
						// file menu, 5 the trained model menu, and 6 and 7 the result menu. Other
						// types show no menu.
						switch (item.getType()) {
							case TypedItem.TYPE_TEST_FOLDER:
								owner.testSamplesPopupMenu.show(owner.projectTree, px, py);
								break;
							case TypedItem.TYPE_TRAINING_FOLDER:
								owner.groupPopupMenu.show(owner.projectTree, px, py);
								break;
							case ProjectItem.TYPE_TRAIN_SAMPLE:
								owner.classPopupMenu.show(owner.projectTree, px, py);
								break;
							case ProjectItem.TYPE_TEST_SAMPLE:
								owner.filePopupMenu.show(owner.projectTree, px, py);
								break;
							case ProjectItem.TYPE_MODEL: // trained model
								owner.trainedModelPopupMenu.show(owner.projectTree, px, py);
								break;
							case ProjectItem.TYPE_CROSS_VALIDATION_REPORT:
							case ProjectItem.TYPE_CLASSIFY_REPORT:
								owner.resultPopupMenu.show(owner.projectTree, px, py);
								break;
						}
					}
				}
			}
		}
	}

}
