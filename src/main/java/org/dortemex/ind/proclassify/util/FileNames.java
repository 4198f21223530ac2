package org.dortemex.ind.proclassify.util;

/**
 * Contains convenience methods to acess file names.
 */
public class FileNames {
  /**
   * A gets the extension part of the file name.
   * 
   * @param filename  a filename to be processed
   * @return extension of the file; a zero-length string if no extension could be identified
   */
  public static String getExtension(String filename) {
    int dot;
    
    dot = filename.lastIndexOf('.');
    if (dot > -1) {
      // Example: "archive.tar.gz" gives "gz"; ".profile" gives "profile".
      return filename.substring(dot + 1);
    } else {
      return "";
    }
  }
  
  /**
   * Removes the extension part of the file name.
   * 
   * @param filename  a filename to be processed
   * @return filename without extension; the <code>filename</code> if no extension could be identified
   */
  public static String stripExtension(String filename) {
    int dot;
    
    dot = filename.lastIndexOf('.');
    if (dot > -1) {
      // Example: "archive.tar.gz" gives "archive.tar".
      return filename.substring(0, dot);
    } else {
      return filename;
    }
  }
  
  /**
   * Extracts name of a file excluding path and extension.
   * 
   * @param filename  a filename to be processed
   * @return base name; <code>null</code> of <code>filename</code> was null
   */
  public static String getBaseName(String filename) {
    if (filename == null) {
      return null;
    }
    int slash, dot;
    
    // Both separators are accepted on every platform.
    slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    dot = filename.lastIndexOf('.');
    // A dot before the last separator belongs to a directory: "/data/run.1/sample" gives "sample";
    // "C:\x\a.b.txt" gives "a.b".
    if (slash > -1 && dot > slash) {
      filename = filename.substring(slash + 1, dot);
    } else if (slash > -1) {
      filename = filename.substring(slash + 1);
    } else if (dot > -1) {
      filename = filename.substring(0, dot);
    }
    return filename;
  }
}
