/*
 * Helpers that route an observable through the executor that the factory supplies for a given
 * scheduler.
 */
package app.ads2;

public abstract class SchedulerUtils {

    public static final <T> Observable3<T> applyScheduler(Observable3<T> observable, ExecutorFactory factory, Scheduler scheduler) {
        // The wrapping is deferred to a lambda that transform applies to the source.
        return observable.transform(source -> applySchedulerTo(factory, scheduler, source));
    }

    /**
     * Looks up the executor for the scheduler and wraps the given source with it; the source is
     * untyped at this point.
     */
    public static final SourceObservable applySchedulerTo(ExecutorFactory factory, Scheduler scheduler, Object source) {
        return factory.forScheduler(scheduler).wrap(source);
    }

    public static final <T> Observable2<T> applySchedulerMaybe(Observable2<T> observable, ExecutorFactory factory, Scheduler scheduler) {
        return factory.forScheduler(scheduler).apply(observable);
    }
}
