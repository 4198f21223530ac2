/*
 * Traces ProgressTracker through weight stretching, scaled subtask weights, capped progress and
 * completion callbacks.
 */
package org.dortemex.ind.proclassify.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressTrackerTest {
  @Test
  public void weightsScaleAndProgressStaysWithinOne() {
    ProgressTracker t = new ProgressTracker();
    final StringBuffer steps = new StringBuffer();
    t.addTaskCompletionListener(new IndexConsumer() {
      public void accept(int index) {
        steps.append(index);
      }
    });
    t.reset();
    double[] w = new double[] {0.5, 0.1, 0.1, 0.15, 0.15};
    // From index 3 on, the weights 0.15 and 0.15 sum to 0.3; stretched to sum 1, each becomes 0.5.
    t.stretchTaskWeights(w, 3);
    assertEquals(0.5, w[4], 1e-9);

    t.startTask("Wavelet", 3, w[3]);
    t.multiplySubtaskWeight(0.5);
    t.startSubtask("a", 1.0);
    t.incSubtaskProgress(50);
    // Half of subtask a, whose weight 1.0 the multiplier halves, gives 0.25.
    assertEquals(0.25, t.getTaskProgress(), 1e-9);
    t.removeLastSubtaskWeightMultiplier();
    t.startSubtask("b", 1.0);
    // 500 overshoots, yet task progress stays capped at 1.0.
    t.incSubtaskProgress(500);
    assertEquals(1.0, t.getTaskProgress(), 1e-9);
    t.taskCompleted();
    t.startTask("Training", w[4]);
    t.taskCompleted();
    assertEquals(1.0, t.getTotalProgress(), 1e-9);
    // Only Wavelet was started with an index, 3, so the listener saw just that.
    assertEquals("3", steps.toString());

    // back to the weights of a run from the first step
    t.restretchTaskWeights(w, 3, 0);
    assertEquals(0.15, w[4], 1e-9);
  }
}
