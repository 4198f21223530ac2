/*
 * Runs compute() once on a worker thread built in the constructor and launched by start(), keeps
 * its return value, then queues onFinished() on the Swing event thread. A shared ThreadRef holds
 * the worker until compute ends or cancel() clears it; awaitResult() joins until that reference is
 * null.
 */
package org.dortemex.ind.proclassify.ui.widgets;

import javax.swing.SwingUtilities;

public abstract class BackgroundTask {

    private static class ThreadRef {

        private Thread thread;

        ThreadRef(Thread thread) {
            this.thread = thread;
        }

        synchronized Thread getThread() {
            return thread;
        }

        synchronized void clearThread() {
            this.thread = null;
        }
    }
    private Object result;
    private ThreadRef threadRef;

    protected synchronized Object getResult() {
        return result;
    }

    private synchronized void setResult(Object result) {
        this.result = result;
    }

    public abstract Object compute();

    public void onFinished() {
    }

    public void cancel() {
        Thread thread = threadRef.getThread();
        if (thread != null) {
            thread.interrupt();
        }
        threadRef.clearThread();
    }

    public BackgroundTask() {
        final Runnable doFinished = new Runnable() {
            public void run() {
                onFinished();
            }
        };

        Runnable computeTask = new Runnable() {
            public void run() {
                try {
                    setResult(compute());
                } finally {
                    threadRef.clearThread();
                }
                SwingUtilities.invokeLater(doFinished);
            }
        };

        Thread thread = new Thread(computeTask);
        threadRef = new ThreadRef(thread);
    }

    /**
     * If the waiting thread is interrupted, its flag is restored and null is returned instead of
     * the result.
     */
    public Object awaitResult() {
        while (true) {
            Thread thread = threadRef.getThread();
            if (thread == null) {
                break;
            }
            try {
                thread.join();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return getResult();
    }

    /**
     * Does nothing once the task has finished or been cancelled, since the reference is then null.
     */
    public void start() {
        Thread thread = threadRef.getThread();
        if (thread != null) {
            thread.start();
        }
    }
}
