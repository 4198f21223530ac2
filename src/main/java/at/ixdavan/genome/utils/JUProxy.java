/*
 * Exposes platform services through static methods that all forward to one shared PlatformUtils
 * object chosen at run time. createInstance picks the implementation from the os.name system
 * property and stores it in a static field, so every static method depends on that single object.
 * Each static method passes its arguments through unchanged and returns the delegate's result.
 * Constructing a JUProxy runs createInstance; SaveOutput does this to obtain the application data
 * directory for its log folder.
 */
package at.ixdavan.genome.utils;

public class JUProxy {

  /**
   * Set only by createInstance; until it has run once, every static method below throws
   * NullPointerException.
   */
  private static PlatformUtils jutil_;

  /**
   * Each call creates a fresh delegate and replaces the previous one for all callers.
   */
  public static void createInstance() {
    String os = System.getProperty("os.name");
    // The prefix test is case-sensitive: "Windows 10" selects JUtil, while "Linux" or "Mac OS X"
    // selects SystemInfo.
    if(os.startsWith("Windows")) {

      jutil_ = new JUtil();
    } else {

      jutil_ = new SystemInfo();
    }
  }

  /**
   * Constructing an instance only serves to run createInstance; the object holds no state, and the
   * static methods can be called through it.
   */
  public JUProxy() {

    createInstance();
  }

  public static String getSHFolderPath(int folder) {

    return jutil_.getSHFolderPath(folder);
  }

  public static String getCurrentDirectory() {

    return jutil_.getCurrentDirectory();
  }

  public static char getConsoleChar() {

    return jutil_.getConsoleChar();
  }

  public static String[] getLogicalDrives() {

    return jutil_.getLogicalDrives();
  }

  public static long getFreeDiskSpace(String drive) {

    return jutil_.getFreeDiskSpace(drive);
  }

  public static int getDriveType(String drive) {

    return jutil_.getDriveType(drive);
  }

  public static String getVolumeLabel(String drive) {

    return jutil_.getVolumeLabel(drive);
  }

  public static boolean setVolumeLabel(String drive, String label) {

    return jutil_.setVolumeLabel(drive, label);
  }

  public static String getVolumeSerialNumber(String drive) {

    return jutil_.getVolumeSerialNumber(drive);
  }

  public static boolean setCurrentDirectory(String dirName) {

    return jutil_.setCurrentDirectory(dirName);
  }

  public static int getHwnd(String title) {

    return jutil_.getHwnd(title);
  }

  public static int getActiveWindow() {

    return jutil_.getActiveWindow();
  }

  public static int getForegroundWindow() {

    return jutil_.getForegroundWindow();
  }

  public static void setWindowMinimized(int hwnd) {

    jutil_.setWindowMinimized(hwnd);
  }

  public static void setWindowMaximized(int hwnd) {

    jutil_.setWindowMaximized(hwnd);
  }

  public static void setWindowRestored(int hwnd) {

    jutil_.setWindowRestored(hwnd);
  }

  public static void setWindowRestoreEnabled(int hwnd, boolean enable) {

    jutil_.setWindowRestoreEnabled(hwnd, enable);
  }

  public static void setWindowMoveEnabled(int hwnd, boolean enable) {

    jutil_.setWindowMoveEnabled(hwnd, enable);
  }

  public static void setWindowSizeEnabled(int hwnd, boolean enable) {

    jutil_.setWindowSizeEnabled(hwnd, enable);
  }

  public static void setWindowMinimizeEnabled(int hwnd, boolean enable) {

    jutil_.setWindowMinimizeEnabled(hwnd, enable);
  }

  public static void setWindowMaximizeEnabled(int hwnd, boolean enable) {

    jutil_.setWindowMaximizeEnabled(hwnd, enable);
  }

  public static void setWindowAlwaysOnTop(int hwnd, boolean enable) {

    jutil_.setWindowAlwaysOnTop(hwnd, enable);
  }

  /**
   * All eight arguments go to the delegate as given; their meaning and the contents of the
   * returned array are decided there.
   */
  public static String[] getOpenSaveFileName(int hwnd, int o_s, String[] filter, int idx, String dir,
                                             String title, String exts, int multi) {

    return jutil_.getOpenSaveFileName(hwnd, o_s, filter, idx, dir, title, exts, multi);
  }

  public static String SHBrowseForFolder(int hwndOwner, String lpszTitle, String lpszInitFolder, int ulFlags) {

    return jutil_.SHBrowseForFolder(hwndOwner, lpszTitle, lpszInitFolder, ulFlags);
  }

  public static void setContainerDefaultFont(java.awt.Container c, java.awt.Font font) throws IllegalArgumentException {

    jutil_.setContainerDefaultFont(c, font);
  }

  public static void setMenuBarDefaultFont(java.awt.MenuBar mb, java.awt.Font font) throws IllegalArgumentException {

    jutil_.setMenuBarDefaultFont(mb, font);
  }

  public static void copyFile(String srcFile, String destFile) throws IllegalArgumentException,
                                                 java.io.FileNotFoundException,
                                                 java.io.IOException {

    jutil_.copyFile(srcFile, destFile);
  }

  public static String getMACAddress() {

    return jutil_.getMACAddress();
  }
  
  /**
   * SaveOutput builds its log directory from this path plus a log subfolder.
   */
  public static String getProgramApplicationDataDirectory(String company, String product, String version)
  {
	  return jutil_.getProgramApplicationDataDirectory(company, product, version);
  }  
  
  /**
   * Only selects the delegate; nothing is called on it.
   */
  public static void main(String args[]) {

    new JUProxy();
  }

}
