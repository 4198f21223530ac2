/*
 * Loads and bins two classes of two four-point spectra, rising in one class and falling in the
 * other, then runs the KS-test filter while a progress listener asks to interrupt on each update.
 * The filter must return normally and leave the process marked interrupted.
 */
package org.dortemex.ind.proclassify.core;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.dortemex.ind.proclassify.util.ProgressListener;
import org.dortemex.ind.proclassify.util.ProgressTracker;
import org.dortemex.ind.proclassify.util.StringTransformer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainProcessTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void interruptDuringTheKsFilterEndsTheStepCleanly() throws Exception {
    List files = new ArrayList();
    for (int i = 0; i < 4; i++) {
      File f = dir.newFile("s" + i + ".csv");
      FileWriter w = new FileWriter(f);
      w.write(i < 2 ? "1000,1\n1001,2\n1002,3\n1003,4\n" : "1000,9\n1001,8\n1002,7\n1003,6\n");
      w.close();
      files.add(f.getPath());
    }
    // The transformer returns each string unchanged.
    final MainProcess p = new MainProcess(dir.getRoot().getPath(), new StringTransformer() {
      public String transform(String s) {
        return s;
      }
    });
    p.loadAndBinInputData(files.subList(0, 2), files.subList(2, 4), 1.0);
    // a user's cancel arriving while the filter runs
    p.getProgress().addProgressListener(new ProgressListener() {
      // Registered after loading and binning, so only the filter's own progress updates trigger
      // the interrupt.
      public void progressChanged(ProgressTracker t) {
        p.interrupt();
      }

      public void processFinished(ProgressTracker t) {
      }

      public void processCancelled(ProgressTracker t) {
      }
    });
    // Any exception thrown here fails the test, so the interrupt has to end the step without one.
    p.runKSTestFilter(0.5);
    assertTrue(p.isInterrupted());
  }
}
