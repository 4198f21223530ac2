/*
 * Checks binning of an M/Z,Intensity file into three 1.0-wide bins, and that an MZRange holds
 * exactly the values it was built from.
 */
package org.dortemex.ind.proclassify.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;

import org.dortemex.ind.proclassify.util.ProgressTracker;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinnedSpectrumTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void loadBinnedKeepsThePeakAfterAnEmptyBin() throws Exception {
    File f = dir.newFile("s.csv");
    FileWriter w = new FileWriter(f);
    w.write("M/Z,Intensity\n1000.5,5\n1002.4,9\n");
    w.close();
    // Peaks at 1000.5 and 1002.4 fall into bins 0 and 2; bin 1 stays empty and must not cause the
    // 1002.4 peak to be lost.
    BinnedSpectrum s = new BinnedSpectrum(3, 1.0);
    s.loadBinned(f.getPath(), new MZRange(new double[] {1000, 1001, 1002}, 1.0),
      new ProgressTracker());
    double[] v = s.getIntensities();
    assertEquals("5.0 0.0 9.0", v[0] + " " + v[1] + " " + v[2]);
  }

  @Test
  public void mzRangeHoldsExactlyItsValues() {
    MZRange r = new MZRange(new double[] {1, 2, 3, 5}, 1.0);
    // 0.5 lies below the first value 1, so it is outside.
    assertFalse(r.contains(0.5));
    // Values built in 0.1 steps must end within 1e-9 of 0.3.
    double[] v = new MZRange(new double[] {0.1, 0.2, 0.3}, 0.1).getValues();
    assertEquals(0.3, v[2], 1e-9);
  }
}
