package at.ixdavan.genome.utils.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the files of a folder into one zip archive.
 */
public class ZipArchiver {

  private File file_;
  private FilenameFilter filter_ = null;

  /**
   * The archive is only created by zipDirectory.
   */
  public ZipArchiver(String zipPath) {
    file_ = new File(zipPath);
  }

  /**
   * The archive file.
   */
  public File getFile() {
    return file_;
  }

  /**
   * Only files the filter accepts go into the archive; without a filter every file does.
   */
  public void setFilter(FilenameFilter filter) {
    filter_ = filter;
  }

  /**
   * Writes the accepted files of 'folder' into the archive, replacing an older archive, and
   * closes it. Entry names are relative to the folder. With 'recursive' the files of sub-folders
   * are added too. The archive itself is never added.
   *
   * @throws IOException if the archive cannot be written or a file cannot be read
   */
  public void zipDirectory(File folder, boolean recursive) throws IOException {
    // The file is closed on its own as well: ZipOutputStream.close throws without closing it
    // when no file was accepted (a zip needs at least one entry).
    FileOutputStream fileOut = new FileOutputStream(file_);
    try {
      ZipOutputStream out = new ZipOutputStream(fileOut);
      addFiles(out, folder, "", recursive);
      out.close();
    }
    finally {
      fileOut.close();
    }
  }

  private void addFiles(ZipOutputStream out, File folder, String prefix, boolean recursive)
      throws IOException {
    File[] files = folder.listFiles();
    if (files == null) return;
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        if (recursive) addFiles(out, files[i], prefix + files[i].getName() + "/", true);
      }
      else if ((filter_ == null || filter_.accept(folder, files[i].getName()))
               && !files[i].getAbsoluteFile().equals(file_.getAbsoluteFile())) {
        out.putNextEntry(new ZipEntry(prefix + files[i].getName()));
        Files.copy(files[i].toPath(), out);
        out.closeEntry();
      }
    }
  }
}
