package com.nortarix.global_module.crashhandler;

import android.app.Activity;
import android.content.Context;

/**
 * What CrashHandler needs: the application context and the activity to bring back after a crash.
 */
public class CrashHandlerConfiguration {

    final Context mContext;
    final Class<? extends Activity> mHomeActivity;

    private CrashHandlerConfiguration(Builder builder) {
        mContext = builder.mContext;
        mHomeActivity = builder.mHomeActivity;
    }

    public static class Builder {

        private final Context mContext;
        private Class<? extends Activity> mHomeActivity;

        /**
         * Only the application context is kept, so an activity passed here is not held.
         */
        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setHomeActivity(Class<? extends Activity> homeActivity) {
            mHomeActivity = homeActivity;
            return this;
        }

        public CrashHandlerConfiguration build() {
            return new CrashHandlerConfiguration(this);
        }
    }
}
