/*
 * Background task whose progress is read from a ProgressTracker: the getters delegate to it,
 * cancel() also reports cancellation to it and to an optional Interruptible, and completion is
 * reported to it on the event thread.
 */
package org.dortemex.ind.proclassify.ui.widgets;

import org.dortemex.ind.proclassify.util.Interruptible;
import org.dortemex.ind.proclassify.util.ProgressTracker;

public abstract class ProgressTask extends BackgroundTask {

    protected ProgressTracker tracker;
   
    protected Interruptible interruptible;

    public ProgressTask(ProgressTracker tracker) {
        this(tracker, null);
    }

    public ProgressTask(ProgressTracker tracker, Interruptible interruptible) {
        this.interruptible = interruptible;
        this.tracker = tracker;
    }

    /**
     * The worker is interrupted first, then the tracker is told; tracker must be non-null here and
     * in every getter.
     */
    public void cancel() {
        super.cancel();
        this.tracker.processCancelled();
        if (this.interruptible != null) {
            this.interruptible.interrupt();
        }
    }

    /**
     * Called on the event thread only when compute() returned normally.
     */
    public void onFinished() {
        tracker.processFinished();
    }

    public double getTaskProgress() {
        return tracker.getTaskProgress();
    }
    
    public String getSubtaskName() {
    		return tracker.getSubtaskName();
    }
    
    public String getTaskName() {
    		return tracker.getTaskName();
    }
    
    public double getTotalProgress() {
    		return tracker.getTotalProgress();
    }
    
    public long getEstimatedTaskRemainingTime() {
    		return tracker.getEstimatedTaskRemainingTime();
    }
    
    public long getEstimatedRemainingTime() {
    		return tracker.getEstimatedRemainingTime();
    }
    
}
