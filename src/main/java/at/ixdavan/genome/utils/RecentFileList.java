/*
 * Keeps a most-recently-used list of file paths, with the newest at index 0 and capped at a fixed
 * size. The list is saved to Properties under keys built from RecentFile_ and an optional type.
 * buildMenu makes one menu item per entry, with the path as its action command; the list listens
 * to those items and forwards each event to its own listeners.
 */
package at.ixdavan.genome.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.EventListenerList;

public class RecentFileList implements ActionListener {

  private Vector files;

  private String type;
  private int size;
  /**
   * Number of entries held; add, remove and load keep it equal to files.size().
   */
  private int used;

  /**
   * Listener list
   */
  private EventListenerList listenerList = new EventListenerList();

  public RecentFileList() {
    this(null);
  }

  public RecentFileList(int size) {
    this(null, size);
  }

  public RecentFileList(String ty) {
    this(ty, 4);
  }

  public RecentFileList(String ty, int s) {
    files = new Vector(s);
    size = s;
    type = ty;
    used = 0;
  }

  /**
   * Adds an ActionListener to this menu
   * @param listener java.awt.event.ActionListener
   */
  public void addActionListener(ActionListener listener) {
    listenerList.add(ActionListener.class, listener);
  }

  /**
   * Removes an ActionListener from this menu
   * @param listener java.awt.event.ActionListener
   */
  public void removeActionListener(ActionListener listener) {
    listenerList.remove(ActionListener.class, listener);
  }

  /**
   * Fires an ActionEvent
   * @param event java.awt.event.ActionEvent
   */
  protected void fireActionPerformed(ActionEvent event) {
    // Check listeners array
    Object[] listeners = listenerList.getListenerList();
    // Loop for listeners
    for(int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ActionListener.class) {

        ((ActionListener) listeners[i + 1]).actionPerformed(event);
      }
    }
  }

  public void actionPerformed(ActionEvent e) {
    fireActionPerformed(e);
  }

  public void save(Properties p) {
    String prefix = "RecentFile_";
    // With type "pdf" the keys are RecentFile_pdf_0, RecentFile_pdf_1 and RecentFile_pdf_Used;
    // with no type they are RecentFile_0 and so on.
    prefix += (type != null ? type + "_" : "");

    for (int i = 0; i < used; i++) {

      p.put(prefix + i, files.elementAt(i).toString());
    }

    p.put(prefix + "Used", String.valueOf(used));
  }

  public void load(Properties p) {
    String prefix = "RecentFile_";
    prefix += (type != null ? type + "_" : "");

    files.removeAllElements();
    String u = p.getProperty(prefix + "Used", "0");
    // A non-numeric stored count throws NumberFormatException. Reading stops at the first missing
    // entry key, and used becomes the number of entries read.
    used = Integer.parseInt(u);
    for (int i = 0; i < used; i++) {
      String f = p.getProperty(prefix + i);
      if (f != null)
        files.addElement(f);
      else
        break;
    }
    used = files.size();
  }

  public void add(File f) {
    // The canonical form lets different spellings of one file share an entry; the absolute path is
    // the fallback when resolution fails.
    try {
      add(f.getCanonicalPath());
    } catch (IOException e) {
      add(f.getAbsolutePath());
    }
  }

  public void remove(File f) {
    // entries are stored by path, as in add(File)
    try {
      remove(f.getCanonicalPath());
    } catch (IOException e) {
      remove(f.getAbsolutePath());
    }
  }

  public void add(String f) {
    int i = files.indexOf(f);
    // With size 4 and [a, b, c, d]: adding c gives [c, a, b, d], adding a changes nothing, and
    // adding e drops d to give [e, a, b, c].
    if (i > 0) {
      files.removeElementAt(i);
      files.insertElementAt(f, 0);
    } else if (i == 0) {
      ;
    } else {
      if (used == size)
        files.removeElementAt(size - 1);
      else
        used++;
      files.insertElementAt(f, 0);
    }
  }

  public void remove(String f) {
    // Matching uses equals on the string, so a path must match the stored form exactly.
    if (files.removeElement(f))
      used--;
  }

  public void buildMenu(JMenu m) {
    if (used > 0) {
      for (int i = 0; i < used; i++) {
        JMenuItem mi = new JMenuItem((i + 1) + " " + files.elementAt(i));
        mi.setActionCommand(files.elementAt(i).toString());
        // Digit mnemonics 1 to 8 are set only when the capacity is below 9, so each one fits in a
        // single digit.
        if (size < 9)
          mi.setMnemonic(Character.forDigit(i + 1, 10));
        mi.addActionListener(this);
        m.add(mi);
      }
    }
  }
}
