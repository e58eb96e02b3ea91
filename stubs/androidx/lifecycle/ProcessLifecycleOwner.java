/*
 * Stand-in for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process is an AAR, not served
 * here; lifecycle-common, a jar, gives Lifecycle and the observer adapters). The lifecycle of the
 * whole app: ON_CREATE once, ON_START and ON_RESUME when the first activity starts and resumes,
 * ON_PAUSE and ON_STOP when the last one pauses and stops. Unlike the library, pause and stop are
 * reported at once, with no delay for configuration changes.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ProcessLifecycleOwner implements LifecycleOwner {

    private static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();

    private final ProcessLifecycle mLifecycle = new ProcessLifecycle();
    private final Application.ActivityLifecycleCallbacks mCallbacks = new ActivityCounter();
    private Application mApplication;
    private int mStartedCounter;
    private int mResumedCounter;

    private ProcessLifecycleOwner() {
    }

    public static LifecycleOwner get() {
        return sInstance;
    }

    /**
     * Stands for the library's start-up hook: starts counting the activities of application and
     * reports ON_CREATE. The androidx.activity stand-in calls it from every ComponentActivity's
     * onCreate; only a new Application does anything. A new Application is a new process (under
     * Robolectric each test gets one in the same JVM), so the counts and the observers of the old
     * one are dropped.
     */
    public static void attach(Application application) {
        if (sInstance.mApplication == application) {
            return;
        }
        if (sInstance.mApplication != null) {
            sInstance.mApplication.unregisterActivityLifecycleCallbacks(sInstance.mCallbacks);
        }
        sInstance.mApplication = application;
        sInstance.mStartedCounter = 0;
        sInstance.mResumedCounter = 0;
        sInstance.mLifecycle.reset();
        application.registerActivityLifecycleCallbacks(sInstance.mCallbacks);
        sInstance.mLifecycle.moveTo(Lifecycle.State.CREATED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    private class ActivityCounter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            if (++mStartedCounter == 1) {
                mLifecycle.moveTo(Lifecycle.State.STARTED);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (++mResumedCounter == 1) {
                mLifecycle.moveTo(Lifecycle.State.RESUMED);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (--mResumedCounter == 0) {
                mLifecycle.moveTo(Lifecycle.State.STARTED);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--mStartedCounter == 0) {
                mLifecycle.moveTo(Lifecycle.State.CREATED);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Observers of any kind (with @OnLifecycleEvent methods, DefaultLifecycleObserver,
     * LifecycleEventObserver) are adapted by Lifecycling. A new observer is first brought up to
     * the current state, event by event, as the library's Lifecycle does.
     */
    private class ProcessLifecycle extends Lifecycle {

        private final Map<LifecycleObserver, LifecycleEventObserver> mObservers = new LinkedHashMap<>();
        private Lifecycle.State mState = Lifecycle.State.INITIALIZED;

        @Override
        public void addObserver(LifecycleObserver observer) {
            if (mObservers.containsKey(observer)) {
                return;
            }
            LifecycleEventObserver adapter = Lifecycling.lifecycleEventObserver(observer);
            mObservers.put(observer, adapter);
            Lifecycle.State state = Lifecycle.State.INITIALIZED;
            while (state.compareTo(mState) < 0 && mObservers.get(observer) == adapter) {
                Lifecycle.Event event = Lifecycle.Event.upFrom(state);
                state = event.getTargetState();
                adapter.onStateChanged(ProcessLifecycleOwner.this, event);
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            mObservers.remove(observer);
        }

        @Override
        public Lifecycle.State getCurrentState() {
            return mState;
        }

        void reset() {
            mObservers.clear();
            mState = Lifecycle.State.INITIALIZED;
        }

        /**
         * Steps to target one event at a time, telling every observer of each event. An observer
         * removed meanwhile is skipped.
         */
        void moveTo(Lifecycle.State target) {
            while (mState != target) {
                Lifecycle.Event event = mState.compareTo(target) < 0
                        ? Lifecycle.Event.upFrom(mState) : Lifecycle.Event.downFrom(mState);
                mState = event.getTargetState();
                for (Map.Entry<LifecycleObserver, LifecycleEventObserver> entry : new ArrayList<>(mObservers.entrySet())) {
                    if (mObservers.get(entry.getKey()) == entry.getValue()) {
                        entry.getValue().onStateChanged(ProcessLifecycleOwner.this, event);
                    }
                }
            }
        }
    }
}
