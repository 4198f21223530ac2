package at.ixdavan.genome.utils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * Scans the classpath looking for classes. It provide the names of the classes
 * found as a String array.
 *
 */

public class ClassPathScanner {

  /**
   * Parallel to classNames: each class found adds one name here and, at the same position, the
   * classpath entry it came from.
   */
  private Vector classNames = null;

  private Vector classLocations = null;

  private File currentFile;

  private String packagePrefix;

  /**
   * Scans the classpath by looking to directories and jar files as indicated
   * by the system property 'java.class.path'.
   *
   * @param packagePrefix the package name where we want the search to start,
   *                      for example: 'org.sf.netx'
   * @return the array of classes found
   */
  public String[] findClasses(String packagePrefix) throws java.io.IOException {
    // Every call resets both vectors, so no results carry over from an earlier call.
    this.scanClassPath(packagePrefix);
    return (String[]) classNames.toArray(new String[classNames.size()]);
  }

  /**
   * Scans the classpath by looking to directories and jar files as indicated
   * by the system property 'java.class.path'.
   *
   * @param packagePrefix the initial package where we want the search to start
   */
  private void scanClassPath(String packagePrefix) throws java.io.IOException {

    this.packagePrefix = packagePrefix;

    classNames = new Vector();
    classLocations = new Vector();

    String classPath = getClassPath();

    StringTokenizer stringTokenizer = new StringTokenizer(classPath,
        File.pathSeparator);

    while (stringTokenizer.hasMoreTokens()) {
      // Kept in a field so that addClassEntry can record which classpath entry each class came
      // from.
      currentFile = new File(stringTokenizer.nextToken());
      // The base is the root path length plus one for the separator, so the relative name starts
      // after it: root "/lib" (4 chars) gives base 5, and "/lib/a/B.class" becomes "a/B.class".
      // Each entry goes through both scans. A jar is not a directory, so scanDirectory skips it. A
      // directory is not a zip, so collectJarEntries skips it.
      scanDirectory(currentFile.getAbsolutePath().length() + 1,
          currentFile);
      collectJarEntries(currentFile);
    }

  }

  /**
   * This method scans all directories recursively
   *
   * @param base the full path to the root directory
   * @param dir  current directory to scan
   */
  private void scanDirectory(int base, File dir) {

    File[] files;
    if (dir.isDirectory()) {
      files = dir.listFiles();
      // listFiles gives null for a directory that cannot be read; it is skipped.
      for (int i = 0; files != null && i < files.length; i++) {
        // Recursion is tried on every child. Plain files return at once, and only files are
        // collected.
        scanDirectory(base, files[i]);
        collectFileEntries(base, files[i]);
      }
    }
  }

  /**
   * This method collects all class files
   *
   * @param base the full path to the root directory
   * @param file current file
   */
  private void collectFileEntries(int base, File file) {
    if (file.isFile())
      addClassEntry(file.getAbsolutePath().substring(base));
  }

  /**
   * This method collects all class files on jar files
   *
   * @param file current JAR file to scan
   */
  private void collectJarEntries(File file) {
    // Any IOException, including for a directory or a missing path, is swallowed, so that entry
    // adds nothing.
    try {
      ZipFile zipFile = new ZipFile(file);
      for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
        addClassEntry(e.nextElement().toString());
      }
      zipFile.close();
    } catch (IOException e) {
      // don't display broken Zip archive
    }
  }

  /**
   * This method will add the class name to the Vector if the file is a class
   * file
   *
   * @param filename
   */
  private void addClassEntry(String filename) {
    String dottedName;
    // The ".class" match ignores case. Names containing a space are never collected.
    if (filename.toLowerCase().endsWith(".class") && (filename.indexOf(' ') == -1)) {
      // Jar entries use '/' and Windows paths use '\\', so both become dots.
      dottedName = filename.replace('/', '.').replace('\\', '.');
      // Strips the 6-character suffix, for example "a.B.class" becomes "a.B".
      final String className = dottedName.substring(0, dottedName.length() - ".class".length());
      // This is a plain string prefix test, so "org.sf" also matches "org.sfx.Foo".
      if (className.startsWith(packagePrefix)) {
        classNames.add(className);
        classLocations.add(currentFile.toString().replace('\\', '/'));
      }
    }
  }

  // The boot class path is read but never appended to the result.
  private String getClassPath() {
    System.getProperty("sun.boot.class.path");
    String bootClassPath = null;
    String classPath = System.getProperty("java.class.path");
    if (bootClassPath == null) {
      return classPath;
    }
    return classPath + File.pathSeparator + bootClassPath;
  }

}
