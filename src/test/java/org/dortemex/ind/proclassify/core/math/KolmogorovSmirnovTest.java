package org.dortemex.ind.proclassify.core.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KolmogorovSmirnovTest {
  @Test
  public void pValueUsesTheExactSizeRatio() {
    // d = 1 with sizes 2 and 3: L = sqrt(6 / 5), not sqrt(1)
    assertEquals(0.06267, KolmogorovSmirnov.kolmogorovSmirnovPValue(
      new double[] {1, 2}, new double[] {3, 4, 5}), 1e-5);
  }
}
