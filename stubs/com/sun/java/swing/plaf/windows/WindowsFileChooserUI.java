/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsFileChooserUI, which only Windows JDKs hold.
 * FileChooserUIFix extends it; here it is the Metal file chooser UI, which already has the
 * getBottomPanel and installComponents that FileChooserUIFix uses.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class WindowsFileChooserUI extends MetalFileChooserUI {

  public WindowsFileChooserUI(JFileChooser filechooser) {
    super(filechooser);
  }
}
