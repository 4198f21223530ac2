package at.ixdavan.genome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AboutDialogTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The email tab zips only the .log files; closing the window deletes Log*.zip from the log folder. */
  @Test
  public void zipsLogFilesAndDeletesArchiveOnClose() throws Exception {
    File dir = tmp.getRoot();
    new File(dir, "a.log").createNewFile();
    new File(dir, "b.txt").createNewFile();
    AboutDialog ad = new AboutDialog(null, "t", false, null, null, true, null, dir + File.separator,
        "log", true, "me@localhost", "localhost", "s", "", "you@localhost", true);
    assertEquals(4, ad.tabbedPane_.getTabCount());
    File[] zips = dir.listFiles(new at.ixdavan.genome.utils.zip.SuffixFilenameFilter(".zip"));
    assertEquals(1, zips.length);
    File zip = zips[0];
    ZipFile zf = new ZipFile(zip);
    assertEquals("[a.log]", Collections.list(zf.entries()).toString());
    zf.close();
    ad.dispatchEvent(new WindowEvent(ad, WindowEvent.WINDOW_CLOSING));
    assertFalse(zip.exists());
    assertTrue(new File(dir, "a.log").exists());
    ad.dispose();
  }
}
