package at.ixdavan.genome.utils;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import javax.swing.JMenu;

import org.junit.Test;

public class RecentFileListTest {

  /** A stored count above the entries present keeps only the entries, in the menu and when saved. */
  @Test
  public void loadKeepsOnlyTheEntriesPresent() {
    Properties p = new Properties();
    p.put("RecentFile_Used", "3");
    p.put("RecentFile_0", "a.xml");
    RecentFileList l = new RecentFileList();
    l.load(p);
    JMenu m = new JMenu();
    l.buildMenu(m);
    assertEquals(1, m.getItemCount());
    Properties saved = new Properties();
    l.save(saved);
    assertEquals("1", saved.get("RecentFile_Used"));
  }
}
