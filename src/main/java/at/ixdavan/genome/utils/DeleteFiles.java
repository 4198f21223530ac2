package at.ixdavan.genome.utils;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Deletes the files of one folder whose names match a wildcard pattern.
 */
public class DeleteFiles {

  private static Logger logger = Logger.getLogger(DeleteFiles.class);

  /**
   * Deletes the files directly in 'folder' whose names match 'wildcard', where '*' stands for any
   * run of characters and '?' for one character, e.g. "Log*.zip". Subfolders are not entered. A
   * null or missing folder deletes nothing.
   */
  public void delete(String folder, String wildcard) {
    if (folder == null) return;
    File[] files = new File(folder).listFiles();
    if (files == null) return;

    StringBuffer regex = new StringBuffer();
    for (int i = 0; i < wildcard.length(); i++) {
      char c = wildcard.charAt(i);
      if (c == '*') regex.append(".*");
      else if (c == '?') regex.append('.');
      else if (Character.isLetterOrDigit(c)) regex.append(c);
      else regex.append('\\').append(c);
    }
    String pattern = regex.toString();

    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile() && files[i].getName().matches(pattern)) {
        if (!files[i].delete()) logger.warn("Could not delete " + files[i]);
      }
    }
  }
}
