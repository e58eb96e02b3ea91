/*
 * Runs a Runnable as a Callable, recording the running thread during the run and, in finally,
 * marking itself FINISHED and clearing that thread even if the action throws.
 */
package app.ads2;

import java.util.concurrent.Callable;

public final class ThreadTrackingTask extends FutureDisposable implements Callable<Void> {

  public ThreadTrackingTask(Runnable action) {
    super(action);
  }

  @Override
  public Void call() {
    this.runner = Thread.currentThread();
    try {
      runnable.run();
      return null;
    } finally {
      lazySet(FutureDisposable.FINISHED);
      this.runner = null;
    }
  }
}
