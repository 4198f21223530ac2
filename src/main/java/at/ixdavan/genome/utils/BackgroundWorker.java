package at.ixdavan.genome.utils;

import javax.swing.SwingUtilities;

/**
 * Runs construct once on a worker thread, then runs finished on the event dispatch thread.
 */
public abstract class BackgroundWorker {

  /**
   * Current BackgroundWorker value; e.g. <tt>null</tt> until
   * <code>construct</code> returns.
   */
  private Object value;

  /**
   * The held thread is non-null only until construct ends or interrupt is called. start and get
   * both test it.
   */
  private ThreadHolder threadHolder;

  /**
   * Compute the value to be returned by the <code>get</code> method.
   */
  public abstract Object construct();

  /**
   * Called on the event dispatching thread (not on the worker thread) after
   * the <code>construct</code> method has returned.
   */
  public void finished() {
  }

  /**
   * A new method that interrupts the worker thread.  Call this method to
   * force the worker to stop what it's doing.
   */
  public void interrupt() {
    Thread t = threadHolder.getThread();
    if (t != null) {
      t.interrupt();
    }
    // After this, get returns the current value, possibly null, without waiting, and start does
    // nothing.
    threadHolder.clearThread();
  }

  /**
   * Return the value created by the <code>construct</code> method.  Returns
   * null if either the constructing thread or the current thread was
   * interrupted before a value was produced.
   * @return the value created by the <code>construct</code> method
   */
  public Object get() {
    // Loops to re-read the holder after each join, and returns once the worker has cleared it.
    while (true) {
      Thread t = threadHolder.getThread();
      if (t == null) {
        return getValue();
      }
      try {
        t.join();
      } catch (InterruptedException e) {
        // Restores the interrupt flag so the caller can still see it.
        Thread.currentThread().interrupt(); // propagate
        return null;
      }
    }
  }


  /**
   * Start a thread that will call the <code>construct</code> method
   * and then exit.
   */
  private Runnable doFinished = new Runnable() {
      public void run() {
          finished();
      }
  };

  public BackgroundWorker() {
      final Runnable doConstruct = new Runnable() {
          public void run() {
              try {
                  setValue(construct());
              }
              finally {
                  // Cleared in finally, so waiters in get stop even if construct throws. finished
                  // is then not scheduled.
                  threadHolder.clearThread();
              }

              SwingUtilities.invokeLater(doFinished);
          }
      };

      // The thread is created but not started; nothing runs until start is called.
      Thread t = new Thread(doConstruct);
      threadHolder = new ThreadHolder(t);
  }

  /**
   * Get the value produced by the worker thread, or null if it
   * hasn't been constructed yet.
   */
  protected synchronized Object getValue() {
    // Synchronized so that a value set on the worker thread is seen by the calling thread.
    return value;
  }

  /**
   * Set the value produced by worker thread
   */
  private synchronized void setValue(Object x) {
    value = x;
  }

  /**
   * Once the worker has finished or been interrupted, the thread is cleared and this does nothing.
   */
  public void start () {
      Thread t = threadHolder.getThread();
      if (t != null) {
          t.start();
      }
  }
      
  private static class ThreadHolder {
      private Thread thread;

      ThreadHolder(Thread thread) {
          this.thread = thread;
      }
      
      synchronized Thread getThread() {
          return thread;
      }
      
      synchronized void clearThread() {                
          thread = null;
      }
  }
}
