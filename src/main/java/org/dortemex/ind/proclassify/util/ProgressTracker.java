package org.dortemex.ind.proclassify.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks the progress of a process made of weighted tasks, each made of weighted subtasks. Task
 * weights are shares of the whole process and subtask weights are shares of their task; both
 * progress values stay within 0..1 even when the weights add up to more than 1. Starting a task or
 * subtask completes the open one of the same level.
 */
public class ProgressTracker {

  /** Step index of a task that was started without one. */
  private static final int NO_STEP = -1;

  private List progressListeners = new ArrayList();

  private List completionListeners = new ArrayList();

  /** Factors (Doubles) that scale the weight of every subtask started while they are set. */
  private List weightMultipliers = new ArrayList();

  private String taskName;

  private String subtaskName;

  private int taskStepIndex = NO_STEP;

  private boolean taskOpen;

  private double taskWeight;

  /** Summed weights of the finished tasks. */
  private double doneTaskWeight;

  private boolean subtaskOpen;

  private double subtaskWeight;

  /** Summed (scaled) weights of the finished subtasks of the current task. */
  private double doneSubtaskWeight;

  /** Progress of the current subtask in percent. */
  private double subtaskPercent;

  private double subtaskIncUnit = 1.0;

  private long processStartTime = -1;

  private long taskStartTime = -1;

  public ProgressTracker() {
  }

  public void addProgressListener(ProgressListener listener) {
    synchronized (this) {
      progressListeners.add(listener);
    }
  }

  public void addTaskCompletionListener(IndexConsumer listener) {
    synchronized (this) {
      completionListeners.add(listener);
    }
  }

  public void removeTaskCompletionListener(IndexConsumer listener) {
    synchronized (this) {
      completionListeners.remove(listener);
    }
  }

  /**
   * Starts a task that is one of the process steps; the completion listeners receive stepIndex
   * when it completes.
   */
  public void startTask(String name, int stepIndex, double weight) {
    synchronized (this) {
      if (taskOpen) {
        doneTaskWeight += taskWeight;
      }
      long now = System.currentTimeMillis();
      if (processStartTime < 0) {
        processStartTime = now;
      }
      taskStartTime = now;
      taskName = name;
      taskStepIndex = stepIndex;
      taskWeight = weight;
      taskOpen = true;
      subtaskName = null;
      subtaskOpen = false;
      doneSubtaskWeight = 0;
      subtaskPercent = 0;
    }
    fireProgressChanged();
  }

  /**
   * Starts a task that is no process step; its completion is not passed to the completion
   * listeners.
   */
  public void startTask(String name, double weight) {
    startTask(name, NO_STEP, weight);
  }

  public void taskCompleted() {
    int stepIndex;
    List listeners;
    synchronized (this) {
      if (taskOpen) {
        doneTaskWeight += taskWeight;
        taskOpen = false;
      }
      subtaskOpen = false;
      stepIndex = taskStepIndex;
      taskStepIndex = NO_STEP;
      listeners = new ArrayList(completionListeners);
    }
    if (stepIndex != NO_STEP) {
      for (Iterator it = listeners.iterator(); it.hasNext();) {
        ((IndexConsumer) it.next()).accept(stepIndex);
      }
    }
    fireProgressChanged();
  }

  /**
   * Starts a subtask of the current task. The weight is scaled by every multiplier set with
   * multiplySubtaskWeight.
   */
  public void startSubtask(String name, double weight) {
    synchronized (this) {
      if (subtaskOpen) {
        doneSubtaskWeight += subtaskWeight;
      }
      for (Iterator it = weightMultipliers.iterator(); it.hasNext();) {
        weight *= ((Double) it.next()).doubleValue();
      }
      subtaskName = name;
      subtaskWeight = weight;
      subtaskPercent = 0;
      subtaskOpen = true;
    }
    fireProgressChanged();
  }

  public void subtaskCompleted() {
    synchronized (this) {
      if (subtaskOpen) {
        doneSubtaskWeight += subtaskWeight;
        subtaskOpen = false;
      }
    }
    fireProgressChanged();
  }

  /**
   * Advances the current subtask by the given percentage; it stops at 100.
   */
  public void incSubtaskProgress(double percent) {
    synchronized (this) {
      subtaskPercent = Math.min(100.0, subtaskPercent + percent);
    }
    fireProgressChanged();
  }

  /**
   * Advances the current subtask by the unit set with setSubtaskIncUnit.
   */
  public void incSubtaskProgress() {
    incSubtaskProgress(subtaskIncUnit);
  }

  public synchronized void setSubtaskIncUnit(double percent) {
    subtaskIncUnit = percent;
  }

  /**
   * Scales the weights of the subtasks started from now on, e.g. to fit a trainer's subtasks
   * into one part of a task. Multipliers stack until removed.
   */
  public synchronized void multiplySubtaskWeight(double factor) {
    weightMultipliers.add(new Double(factor));
  }

  public synchronized void removeLastSubtaskWeightMultiplier() {
    if (!weightMultipliers.isEmpty()) {
      weightMultipliers.remove(weightMultipliers.size() - 1);
    }
  }

  /**
   * Scales the task weights from index start on, in place, so that they add up to 1; the weights
   * before start are left as they are. The weights must add up to 1 before.
   */
  public void stretchTaskWeights(double[] weights, int start) {
    double sum = 0;
    for (int i = start; i < weights.length; i++) {
      sum += weights[i];
    }
    if (sum > 0) {
      for (int i = start; i < weights.length; i++) {
        weights[i] /= sum;
      }
    }
  }

  /**
   * Undoes stretchTaskWeights(weights, oldStart) and stretches the weights from newStart on.
   */
  public void restretchTaskWeights(double[] weights, int oldStart, int newStart) {
    // the untouched weights before oldStart tell the original share of the stretched ones
    double share = 1.0;
    for (int i = 0; i < oldStart && i < weights.length; i++) {
      share -= weights[i];
    }
    for (int i = oldStart; i < weights.length; i++) {
      weights[i] *= share;
    }
    stretchTaskWeights(weights, newStart);
  }

  /**
   * Prepares the tracker for a new process: the progress listeners of the last run are dropped,
   * the completion listeners are kept.
   */
  public synchronized void reset() {
    progressListeners.clear();
    weightMultipliers.clear();
    taskName = null;
    subtaskName = null;
    taskStepIndex = NO_STEP;
    taskOpen = false;
    taskWeight = 0;
    doneTaskWeight = 0;
    subtaskOpen = false;
    subtaskWeight = 0;
    doneSubtaskWeight = 0;
    subtaskPercent = 0;
    subtaskIncUnit = 1.0;
    processStartTime = -1;
    taskStartTime = -1;
  }

  public void processCancelled() {
    for (Iterator it = copyProgressListeners().iterator(); it.hasNext();) {
      ((ProgressListener) it.next()).processCancelled(this);
    }
  }

  public void processFinished() {
    for (Iterator it = copyProgressListeners().iterator(); it.hasNext();) {
      ((ProgressListener) it.next()).processFinished(this);
    }
  }

  /**
   * @return the progress of the current task, 0..1; 1 once it is completed
   */
  public synchronized double getTaskProgress() {
    if (!taskOpen) {
      return taskName != null ? 1.0 : 0.0;
    }
    double p = doneSubtaskWeight;
    if (subtaskOpen) {
      p += subtaskWeight * subtaskPercent / 100.0;
    }
    return Math.max(0.0, Math.min(1.0, p));
  }

  /**
   * @return the progress of the whole process, 0..1
   */
  public synchronized double getTotalProgress() {
    double p = doneTaskWeight;
    if (taskOpen) {
      p += taskWeight * getTaskProgress();
    }
    return Math.max(0.0, Math.min(1.0, p));
  }

  public synchronized String getTaskName() {
    return taskName;
  }

  public synchronized String getSubtaskName() {
    return subtaskName;
  }

  /**
   * @return the estimated remaining time of the current task in milliseconds, or -1 while no
   *         progress is made
   */
  public synchronized long getEstimatedTaskRemainingTime() {
    return estimateRemaining(taskStartTime, getTaskProgress());
  }

  /**
   * @return the estimated remaining time of the process in milliseconds, or -1 while no progress
   *         is made
   */
  public synchronized long getEstimatedRemainingTime() {
    return estimateRemaining(processStartTime, getTotalProgress());
  }

  private static long estimateRemaining(long startTime, double progress) {
    if (startTime < 0 || progress <= 0) {
      return -1;
    }
    long elapsed = System.currentTimeMillis() - startTime;
    return Math.round(elapsed * (1.0 - progress) / progress);
  }

  private synchronized List copyProgressListeners() {
    return new ArrayList(progressListeners);
  }

  private void fireProgressChanged() {
    for (Iterator it = copyProgressListeners().iterator(); it.hasNext();) {
      ((ProgressListener) it.next()).progressChanged(this);
    }
  }
}
