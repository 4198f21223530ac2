package at.ixdavan.genome.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The platform hooks JUProxy forwards to. Subclasses implement the system dependent calls; the
 * font, copy and data-directory helpers here work the same on every platform.
 */
public abstract class PlatformUtils {

  public abstract String getSHFolderPath(int folder_code);

  public abstract String getCurrentDirectory();

  public abstract char getConsoleChar();

  public abstract String[] getLogicalDrives();

  public abstract long getFreeDiskSpace(String disk_path);

  public abstract int getDriveType(String disk_path);

  public abstract String getVolumeLabel(String disk_path);

  public abstract boolean setVolumeLabel(String disk_path, String label);

  public abstract String getVolumeSerialNumber(String disk_path);

  public abstract boolean setCurrentDirectory(String new_path);

  public abstract int getHwnd(String frame_name);

  public abstract int getActiveWindow();

  public abstract int getForegroundWindow();

  public abstract void setWindowMinimized(int hwnd);

  public abstract void setWindowMaximized(int hwnd);

  public abstract void setWindowRestored(int hwnd);

  public abstract void setWindowRestoreEnabled(int hwnd, boolean is_enabled);

  public abstract void setWindowMoveEnabled(int hwnd, boolean is_enabled);

  public abstract void setWindowSizeEnabled(int hwnd, boolean is_enabled);

  public abstract void setWindowMinimizeEnabled(int hwnd, boolean is_enabled);

  public abstract void setWindowMaximizeEnabled(int hwnd, boolean is_enabled);

  public abstract void setWindowAlwaysOnTop(int hwnd, boolean is_enabled);

  public abstract String[] getOpenSaveFileName(int hwnd, int file_flags, String[] filters,
                                               int filter_index, String lpstrTitle,
                                               String directory, String initialFileName,
                                               int maxFiles);

  public abstract String SHBrowseForFolder(int hwnd, String lpstrTitle, String path, int type);

  public abstract String getMACAddress();

  /**
   * Sets the font on the container and on every component inside it, at any depth.
   *
   * @throws IllegalArgumentException if the container or the font is null
   */
  public void setContainerDefaultFont(Container c, Font font) throws IllegalArgumentException {
    if (c == null || font == null)
      throw new IllegalArgumentException("container and font must not be null");
    c.setFont(font);
    Component[] components = c.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof Container)
        setContainerDefaultFont((Container) components[i], font);
      else
        components[i].setFont(font);
    }
  }

  /**
   * Sets the font on the menu bar and on every menu and menu item in it, at any depth.
   *
   * @throws IllegalArgumentException if the menu bar or the font is null
   */
  public void setMenuBarDefaultFont(MenuBar mb, Font font) throws IllegalArgumentException {
    if (mb == null || font == null)
      throw new IllegalArgumentException("menu bar and font must not be null");
    mb.setFont(font);
    for (int i = 0; i < mb.getMenuCount(); i++) {
      setMenuFont(mb.getMenu(i), font);
    }
  }

  private void setMenuFont(MenuItem item, Font font) {
    item.setFont(font);
    if (item instanceof Menu) {
      Menu menu = (Menu) item;
      for (int i = 0; i < menu.getItemCount(); i++) {
        setMenuFont(menu.getItem(i), font);
      }
    }
  }

  /**
   * Copies the file srcFile to destFile, replacing destFile if it exists.
   *
   * @throws IllegalArgumentException if a file name is null
   * @throws IOException if srcFile cannot be read or destFile cannot be written
   */
  public void copyFile(String srcFile, String destFile) throws IllegalArgumentException,
      FileNotFoundException, IOException {
    if (srcFile == null || destFile == null)
      throw new IllegalArgumentException("source and destination must not be null");
    Files.copy(new File(srcFile).toPath(), new File(destFile).toPath(),
        StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * Returns the folder under which a program keeps its data. Callers add their own hidden
   * sub-folder (e.g. "/.ProClassify"), as is the custom on Unix, so this is the user's home
   * folder; company, product and version do not change it.
   */
  public String getProgramApplicationDataDirectory(String company, String product, String version) {
    return System.getProperty("user.home");
  }
}
