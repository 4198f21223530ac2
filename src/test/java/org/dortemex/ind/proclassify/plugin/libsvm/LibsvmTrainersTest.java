/*
 * Checks two libsvm helpers: normalizing a problem whose first sample is all zeros, which must
 * stay zero while the other sample is scaled, and validating the grid trainer's defaults against
 * its own rules.
 */
package org.dortemex.ind.proclassify.plugin.libsvm;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.dortemex.ind.proclassify.core.math.ArrayVector;
import org.dortemex.ind.proclassify.core.math.NormalizedVector;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm_node;
import org.dortemex.ind.proclassify.plugin.libsvm.orig.svm_problem;
import org.junit.Test;

public class LibsvmTrainersTest {
  @Test
  public void allZeroSampleStaysZeroWhenNormalized() {
    svm_problem problem = new svm_problem();
    // Two samples of two nodes each; only the values matter here.
    problem.x = new svm_node[2][2];
    double[][] values = {{0, 0}, {3, 4}};
    for (int i = 0; i < 2; i++)
      for (int j = 0; j < 2; j++) {
        problem.x[i][j] = new svm_node();
        problem.x[i][j].value = values[i][j];
      }
    SVMUtils.normalize(problem);
    // Row {3, 4} has length 5, so its first value becomes 3 / 5 = 0.6; row {0, 0} keeps 0.0.
    assertEquals("0.0 0.6", problem.x[0][1].value + " " + problem.x[1][0].value);
    // A NormalizedVector over a zero vector must read 0 as well.
    assertEquals(0.0, new NormalizedVector(new ArrayVector(new double[] {0, 0})).get(1), 0);
  }

  @Test
  public void gridDefaultsPassValidation() throws Exception {
    SVMGridTrainer trainer = new SVMGridTrainer();
    String[] names = {"gamma-start", "gamma-end", "gamma-step", "gamma-exp-use", "gamma-exp-base",
        "c-start", "c-end", "c-step", "c-exp-use", "c-exp-base", "xv-folds"};
    Map props = new HashMap();
    // Every grid setting is filled with its own default, turned into a string.
    for (int i = 0; i < names.length; i++)
      props.put(names[i], String.valueOf(trainer.getPropertyDefs().getPropertyDef(names[i]).getDefaultValue()));
    // Must not throw for these defaults with {10, 10} as they stand.
    trainer.validateProps(props, new int[] {10, 10});
  }
}
