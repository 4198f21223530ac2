package org.dortemex.ind.proclassify.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.log4j.Logger;

/**
 * Loads plugins specified by a given interface or superclass. The plugins are
 * searched in class path and a given plugin directory.
 * 
 * <p>
 * A plugin directory and a class path may be configured. All Java archive
 * (jar) files in the given directory are examined for matching plugins. The
 * class path may consist of concrete directory with compiled classes or jar
 * files.
 * 
 */
public class PluginLoader {
  private final Logger logger = Logger.getLogger(getClass().getName());
  private Class[] pluginTypes;
  private String classpath;
  private String pluginDir;
  private ClassLoader parentLoader;
  private ClassLoader loader;
  private Map plugins;
  
  /**
   * Constructs a new instance using the current class loader.
   * 
   * @param pluginTypes the array of interfaces or superclasses that identify
   *          plugins
   * @param pluginDir the pathname of the plugin directory
   * @param classpath the plugin classpath, may be <code>null</code>
   */
  public PluginLoader(Class[] pluginTypes, String pluginDir, String classpath) {
    this(pluginTypes, pluginDir, classpath, null);
  }
  
  /**
   * Constructs a new instance.
   * 
   * @param pluginTypes the array of interfaces or superclasses that identify
   *          plugins
   * @param pluginDir the pathname of the plugin directory
   * @param classpath the plugin class path, may be <code>null</code>
   * @param parentLoader the parent class loader
   */
  public PluginLoader(Class[] pluginTypes, String pluginDir, String classpath, 
      ClassLoader parentLoader) {
    this.pluginTypes = pluginTypes;
    this.classpath = classpath;
    this.pluginDir = pluginDir;
    this.parentLoader = parentLoader;
    plugins = new HashMap();
  }
  
  /**
   * Instantiates a plugin of the given class name.
   * 
   * @param classname the class name of plugin
   * @return a plugin instance; <code>null</code> if plugin could not be found
   * @throws InstantiationException if an exception occurred during the
   *           instantiation
   * @throws IllegalAccessException if an exception occurred during the
   *           instantiation
   */
  public Object instantiate(String classname) throws InstantiationException, IllegalAccessException {
    Class<?> clazz;
    if (plugins != null) {
      clazz = (Class)plugins.get(classname);
      if (clazz != null) {
        // Each call creates a new instance; unknown names give null rather than an exception.
        return clazz.newInstance();
      }
    }
    return null;
  }

  /**
   * Returns the names of all plugins extending or implementing a given type. 
   * 
   * @param type the superclass or interface
   * @return a list of plugin names or an empty list, if no instances
   *         could be found
   */
  public List getPluginNames(Class type) {
    List names = new ArrayList();
    Class<?> clazz;
    // The map is a HashMap, so the order of the returned names is unspecified.
    for (Iterator i = plugins.values().iterator(); i.hasNext();) {
      clazz = (Class)i.next();
      if (type.isAssignableFrom(clazz)) {
        names.add(clazz.getName());
      }
    }
    return names;
  }

  /**
   * Instantiates all plugins extending or implementing a given type. 
   * 
   * @param type the superclass or interface
   * @return a list of plugin instance or an empty list, if no instances
   *         could be found
   * @throws InstantiationException if an exception occurred during the
   *           instantiation
   * @throws IllegalAccessException if an exception occurred during the
   *           instantiation
   */
  public List instantiateAll(Class type) throws InstantiationException, IllegalAccessException {
    List instances = new ArrayList();
    Class<?> clazz;
    for (Iterator i = plugins.values().iterator(); i.hasNext();) {
      clazz = (Class)i.next();
      if (type.isAssignableFrom(clazz)) {
        // A failing instantiation aborts the whole call; no partial list is returned.
        instances.add(clazz.newInstance());
      }
    }
    return instances;
  }
  
  /**
   * Loads the plugins. If <code>pluginDir</code> exists, it is scanned for jar
   * files containing compatible plugins. All jar files in the directory are
   * added to the plugins class loader. If <code>classpath</code> is not
   * <code>null</code>, it is scanned for classes and jar files containing
   * compatible classes.
   * <p>
   * A class is detected as a plugin if it extends or implements one of
   * the configured plugin types. A plugin type may be a superclass
   * anything else that can be implemented directly or indirectly by a plugin.
   * 
   * @throws FileNotFoundException if <code>pluginDir</code> is a directory
   *           that could not be accessed
   * @throws IOException if <code>pluginDir</code> is a directory and jar
   *           archives in it could not be read
   */
  public void loadPlugins() throws FileNotFoundException, IOException {
    logger.info("Loading plugins");
    String[] filenames;
    File dir;
    
    dir = new File(pluginDir);
    if (dir.isDirectory()) {
      // build a class loader from the jar files in the directory
      filenames = dir.list(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.endsWith(".jar");
        }
      });
      URL[] urls = new URL[filenames.length];
      for (int i = 0; i < filenames.length; i++) {
        // Built from pluginDir plus the listed file name, so relative directories resolve against
        // the working directory.
        urls[i] = new File(pluginDir + File.separator + filenames[i]).toURL();
      }
      if (parentLoader != null) {
        loader = new URLClassLoader(urls, parentLoader);
      } else {
        loader = new URLClassLoader(urls);
      }
      // Scanning starts only after the loader exists, because registerIfPlugin loads each class
      // through it and classes in these jars are not visible elsewhere.
      for (int i = 0; i < urls.length; i++) {
        scanJar(urls[i].getFile());
      }
    } else {
      logger.info("The plugin directory '" + pluginDir + "' doesn't exist");
    }
    // Without a plugin directory the parent loader is used; if both are null, Class.forName falls
    // back to the loader of this class.
    if (loader == null && parentLoader != null) {
      loader = parentLoader;
    }
    // Class path entries are not added to the loader, so their classes register only if the loader
    // or its parents can already resolve them; others are skipped.
    scanClasspath();
  }
  
  /**
   * Looks through the configured class path for plugins.
   */
  private void scanClasspath() {
    if (classpath != null) {
      logger.info("Plugin search classpath: " + classpath);
      StringTokenizer tok = new StringTokenizer(classpath, File.pathSeparator);
      File dir;
      while (tok.hasMoreTokens()) {
        dir = new File(tok.nextToken());
        if (dir.isDirectory()) {
          // The extra 1 removes the separator after the root: root "/opt/classes" and
          // "/opt/classes/org/x/A.class" give "org/x/A.class".
          scanDirectory(dir, dir.getAbsolutePath().length() + 1);
        } else {
          scanJar(dir.getPath());
        }
      }
    }
  }
  
  /**
   * Recursively examines the class files below a directory; the first
   * <code>baselen</code> characters of their absolute paths are cut off to
   * obtain the class names.
   */
  private void scanDirectory(File dir, int baselen) {
    if (dir.isDirectory()) {
      File[] files = dir.listFiles();
      File f;
      for (int i = 0; i < files.length; i++) {
        f = files[i];
        if (f.isDirectory()) {
          scanDirectory(files[i], baselen);
        } else if (f.isFile() && f.getAbsolutePath().endsWith(".class")) {
          registerIfPlugin(toClassName(f.getAbsolutePath().substring(baselen)));
        }
      }      
    }
  }
  
  /**
   * Transforms a relative path of a file into a qualified class name.
   * 
   * @param path a path of a file
   * @return a fully qualified class name
   */
  private static String toClassName(String path) {
    // remove the trailing .class
    String name;
    if (path.endsWith(".class")) {
      // 6 is the length of ".class".
      path = path.substring(0, path.length() - 6);
    }
    
    // replace path separators with package separators
    name = path.replace('/', '.');
    // Directory paths use the platform separator while jar entries always use "/", so both are
    // mapped; "org/x/A.class" becomes "org.x.A".
    name = name.replace('\\', '.');
    
    return name;
  }
  
  private void scanJar(String filename) {
    logger.info("Examining " + filename);
    try {
      JarInputStream in = new JarInputStream(new FileInputStream(filename));
      try {
        JarEntry entry;
        String name;
        while ((entry = in.getNextJarEntry()) != null) {
          name = entry.getName();
          if (!entry.isDirectory() && name.endsWith(".class")) {
            registerIfPlugin(toClassName(name));
          }
        }
      } finally {
        in.close();
      }
    } catch (IOException e) {
      // An unreadable jar is logged and skipped so remaining entries are still scanned.
      logger.error(e);
    }
  }
  
  private void registerIfPlugin(String classname) {
    try {
      Class<?> clazz;
      if (loader != null) {
        // Passing true runs static initializers of every scanned class, including classes that
        // turn out not to be plugins.
        clazz = Class.forName(classname, true, loader);
      } else {
        clazz = Class.forName(classname);
      }
      int mods = clazz.getModifiers();
      // Only public concrete classes are kept, since instantiate and instantiateAll create
      // instances with newInstance. A missing public no-argument constructor surfaces there as
      // InstantiationException or IllegalAccessException.
      if (!Modifier.isPublic(mods) || Modifier.isInterface(mods) || 
          Modifier.isAbstract(mods)) {
        return;
      }
      for (int i = 0; i < pluginTypes.length; i++) {
        if (pluginTypes[i].isAssignableFrom(clazz)) {
          logger.info("Found plugin: " + clazz.getName());
          // Keyed by fully qualified name: a class matching several types is stored once, and a
          // later registration under the same name replaces the earlier one.
          plugins.put(clazz.getName(), clazz);
        }
      }
    } catch (Throwable e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Class " + classname + " couldn't be examined by the plugin manager");
      }
    }    
  }
  
  /**
   * Returns the class loader used for loading the plugins. Returns 
   * <code>null</code> if {@link #loadPlugins() loadPlugins()} has not been
   * called.
   * 
   * @return the class loader
   */
  public ClassLoader getClassLoader() {
    return loader;
  }

}
