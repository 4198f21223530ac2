package at.ixdavan.genome.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * This class provides platform independent hooks for system depended
 * calls.
 */
public class SystemInfo extends PlatformUtils {


  //Default implementation for java classes
  public String getSHFolderPath(int folder_code) {

    // Folder codes 26 and 28 map to folders under user.home. Code 5 and every other code return
    // user.home itself.
    String file_separator = System.getProperty("file.separator");
    String[] all_users_apps = new String[3];
    String home = System.getProperty("user.home");
    all_users_apps[0] = home + file_separator + "Application Data";
    all_users_apps[1] = home + file_separator + "Local Settings" +
                        file_separator + "Application Data";
    all_users_apps[2] = "";

    String win_special_folders;
    switch (folder_code) {
      case 5:
        win_special_folders = home;
        break;
      case 26:
        win_special_folders = all_users_apps[0];
        break;
      case 28:
        win_special_folders = all_users_apps[1];
        break;
      default:
        win_special_folders = home;
    }
    return win_special_folders;
  }


  public String getCurrentDirectory() {
    return System.getProperty("user.dir");
  }

  /**
   * Reads one character from System.in
   *
   * @return char
   */
  public char getConsoleChar() {
    int c = 32;
    StringBuffer sbuf = new StringBuffer(30);
    try {
      sbuf.append((char) System.in.read());
    }
    catch (IOException e) {
      System.err.println(e);
    }
    String s2 = new String(sbuf);
    return s2.charAt(0);
  }

  /**
   * Returns a list of logical drives present in the system
   *
   * @return String[] : list of paths
   */
  public String[] getLogicalDrives() {
    // This implementation lists no drives and always returns null.
    return null;
  }


  /**
   * Returns the free disk space for the disk specified in the argument
   *
   * @param disk_path String : path to disk
   * @return long : free disk space
   */
  public long getFreeDiskSpace(String disk_path) {
    // Always returns 0, whatever the path.
    return 0;
  }

  /**
   * Returns drive type for the drive specifies in the argument
   *
   * @param disk_path String : path to disk
   * @return int : drive type
   */
  public int getDriveType(String disk_path) {
    // Always returns 0, whatever the path.
    return 0;
  }

  /**
   * Returns the volume label for the drive specified in the argument
   *
   * @param disk_path String : path to disk
   * @return String : volume label name
   */
  public String getVolumeLabel(String disk_path) {
    // Always returns null.
    return null;
  }

  /**
   * Changes the volume label for the drive specified in the argument
   *
   * @param disk_path String : path to disk
   * @param label String : new volume label
   * @return boolean : flag if task was performed successfuly
   */
  public boolean setVolumeLabel(String disk_path, String label) {
    // Always returns false, and the label is left unchanged.
    return false;
  }

  /**
   * Returns the serial number for the drive specified in the argument
   *
   * @param disk_path String : path to disk
   * @return String : volume label name
   */
  public String getVolumeSerialNumber(String disk_path) {
    // Always returns null.
    return null;
  }

  /**
   * Sets the current directory to the path on the default drive.
   *
   * @param new_path String : new path
   * @return boolean : flag if task was performed successfuly
   */
  public boolean setCurrentDirectory(String new_path) {
    // Always returns false, and user.dir is left unchanged.
    return false;
  }

  /**
   * Returns the Handle (HWND) of a window that is associated with the Java frame specified in the argument
   *
   * @param frame_name String : frame name
   * @return int : HWND of the window. If no such handle exists, it returns 0.
   */
  public int getHwnd(String frame_name) {
    // Always returns 0, the value documented for "no such handle".
    return 0;
  }

  /**
   * Retrieves the window handle to the active window attached to the calling thread's message queue.
   *
   * @return int : HWND of the window. If no such handle exists, it returns 0.
   */
  public int getActiveWindow() {
    // Always returns 0.
    return 0;
  }

  /**
   * Retrieves the handle of the application's active window.
   *
   * @return int : HWND of the window. If no such handle exists, it returns 0.
   */
  public int getForegroundWindow() {
    // Always returns 0.
    return 0;
  }

  /**
   * Sets the minimized state of the window
   *
   * @param hwnd int : window's HWND
   */
  public void setWindowMinimized(int hwnd) {
    // Does nothing here; the window state is left unchanged.
    return;
  }

  /**
   * Sets the maximized state of the window
   *
   * @param hwnd int : window's HWND
   */
  public void setWindowMaximized(int hwnd) {
    return;
  }

  /**
   * Restores previous state of the window
   *
   * @param hwnd int : window's HWND
   */
  public void setWindowRestored(int hwnd) {
    return;
  }

  /**
   * Enables/ disables the possibility to restore the state of the window
   *
   * @param hwnd       int : window's HWND
   * @param is_enabled boolean : flag
   */
  public void setWindowRestoreEnabled(int hwnd, boolean is_enabled) {

  }

  /**
   * Enables/ disables the possibility to move the window
   *
   * @param hwnd       int : window's HWND
   * @param is_enabled boolean : flag
   */
  public void setWindowMoveEnabled(int hwnd, boolean is_enabled) {

  }

  /**
   * Enables/disables the possibility to size the window
   *
   * @param hwnd       int : window's HWND
   * @param is_enabled boolean : flag
   */
  public void setWindowSizeEnabled(int hwnd, boolean is_enabled) {

  }

  /**
   * Enables/disables the possibility to minimize the window
   *
   * @param hwnd       int : window's HWND
   * @param is_enabled boolean : flag
   */
  public void setWindowMinimizeEnabled(int hwnd, boolean is_enabled) {

  }

  /**
   * Enables/ disables the possibility to maximize the window
   *
   * @param hwnd       int : window's HWND
   * @param is_enabled boolean : flag
   */
  public void setWindowMaximizeEnabled(int hwnd, boolean is_enabled) {

  }

  /**
   * Sets the window set on top of all other windows
   *
   * @param hwnd       int : window's HWND
   * @param is_enabled boolean : flag
   */
  public void setWindowAlwaysOnTop(int hwnd, boolean is_enabled) {

  }

  /**
   * With this mehtod the standard openFileName and saveFileName Windows dialogs are called
   *
   * @return Unicode strings of file names chosen
   * @param lpstrTitle The title of the dialog window.
   * @param hwnd       Handle of the window to which this dialog is transient.
   * @param file_flags This member can be a combination of the following values: OFN_DONTADDTORECENT,
   *                   OFN_FILEMUSTEXIST, OFN_HIDEREADONLY, OFN_NOCHANGEDIR, OFN_NOREADONLYRETURN,
   *                   OFN_NOVALIDATE, OFN_OVERWRITEPROMPT, or OFN_QUERYCREATEPATH
   * @param filters    Line with a null-terminated filter string. The first part of the string describes the filter
   *                   string (such as "Text Files"), and the second part specifies the filter pattern (such as "*.txt").
   * @param directory  Line with a directorys from starts dialog.
   */

  public String[] getOpenSaveFileName(int hwnd,
                                      int file_flags,
                                      String[] filters,
                                      int filter_index,
                                      String lpstrTitle,
                                      String directory,
                                      String initialFileName,
                                      int maxFiles) {
    // Always returns null, so callers get no file names and no dialog is shown.
    return null;

  }

  /**
   * With this mehtod the standard Windows folder browsing dialog is called
   *
   * @param type   The number of the type of dialogs that in now known in usage: <tt>SHBFF_RDONLY, SHBFF_NORADIO
   *               SHBFF_NOFILES SHBFF_NOLINKCOPY SHBFF_NOUI SHBFF_NOVALIDATE SHBFF_SUBSETFLAGS</tt> .
   * @param hwnd   Handle of the window to which this dialog is transient.
   * @param lpstrTitle The title of the dialog window.
   * @param path   The returned path in Win
   */
  public String SHBrowseForFolder(int hwnd, String lpstrTitle, String path, int type) {
    // Always returns null, and no dialog is shown.
    return null;
  }


  /**
    * Get MAC address of a device
    * @return MACaddress of this computer as String, or null if none was found
    * WARNING: This method provides adequate MAC address ONLY on
    *           Win32. On Unix* calls ifconfig.
    */


   public String getMACAddress () {
    String cmdCall = "";
    String outp = "";
    String mac = "";
    ArrayList macList = new ArrayList();

    try {
      // ifconfig is tried only if launching ipconfig.exe throws IOException. If ipconfig runs but
      // prints no match, the list stays empty.
      cmdCall = "ipconfig.exe /all" ;
      Process p = Runtime.getRuntime().exec(cmdCall);
      BufferedReader in = new BufferedReader(new
          InputStreamReader(p.getInputStream()));

      loop: {
        while ((outp = in.readLine()) != null) {
          // Matches lines with five hyphen-separated pairs. The result starts two characters
          // before the first hyphen and runs to the end of the line, for example "Physical
          // Address. . : 00-1A-2B-3C-4D-5E" gives "00-1A-2B-3C-4D-5E".
          if (outp.matches(".*-..-..-..-..-.*")) {
            mac = outp.substring(outp.indexOf("-") - 2, outp.length());
            macList.add(mac);
          }
        }
      }
      // The output has been read to its end; this releases the process and its streams.
      p.destroy();
    }
    catch (IOException e) {
      try {
        cmdCall = "ifconfig";
        Process p = Runtime.getRuntime().exec(cmdCall);
        BufferedReader in = new BufferedReader(new
            InputStreamReader(p.getInputStream()));

        loop2: {
          while ((outp = in.readLine()) != null) {
            if (outp.matches(".*:..:..:..:..:.*")) {
              // Starts 14 characters before the last colon, the full span of "aa:bb:cc:dd:ee:ff",
              // and keeps any text after it to the end of the line.
              mac = outp.substring(outp.lastIndexOf(":") - 14, outp.length());
              macList.add(mac);

            }
          }
        }
        p.destroy();
      }
      catch (IOException e1) {
        // Reached only when both commands fail to launch, leaving the list empty.
        System.out.println("There is no ipconfig (Win32) and no ifconfig (Linux). No MAC addresses!");
      }
   }
   //out to console ...
   System.out.print("We got "+macList.size()+" interfaces here");

   // Removes duplicates using equals and keeps the order in which addresses were first seen.
   ArrayList macListClean = new ArrayList();
   for(int i=0; i<macList.size(); i++) {
     if(!macListClean.contains(macList.get(i))){
       macListClean.add(macList.get(i));
     }
   }
   System.out.println(" on "+macListClean.size()+
                      " network devices:");
   for(int i=0; i<macListClean.size();i++) {
     System.out.println("Device [" + (i+1) + "]: "+macListClean.get(i));
   }

   //It returns only *THE* address, or null when none was found
   return macListClean.isEmpty() ? null : (String)(macListClean.get(0));
  }

}
