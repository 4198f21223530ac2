package org.dortemex.ind.proclassify.util;

/**
 * Receives the changes of a ProgressTracker. The calls come from the thread that runs the
 * process, not from the event dispatch thread.
 */
public interface ProgressListener {

    /**
     * Called whenever a task or subtask starts, completes or advances.
     */
    void progressChanged(ProgressTracker tracker);

    void processFinished(ProgressTracker tracker);

    void processCancelled(ProgressTracker tracker);
}
