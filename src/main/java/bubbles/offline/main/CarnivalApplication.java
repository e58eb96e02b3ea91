/*
 * Application subclass that sets up process-wide services before any activity runs. Multidex
 * support is installed while the base context is attached. Then onCreate sets up, in order, the
 * preference store, the Java log switch, a crash handler that returns to BubbleShooterOriginal,
 * and AppsFlyer analytics when it reports itself enabled.
 */
package bubbles.offline.main;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import bubbles.offline.analytics.AppsFlyerAnalytics;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.CrashHandlerConfiguration;
import com.nortarix.global_module.utils.SharedPreferncesManager;

public class CarnivalApplication  extends MultiDexApplication {

	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER,
	}
	
	private static final String TAG = "CarnivalApplication";
	public static int GENERAL_TRACKER = 0;
	
	public AppsFlyerAnalytics _AppsFlyerAnalytics;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Multidex must be installed here, before onCreate, so classes in secondary dex files are
		// loadable when the rest of startup runs.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The preference manager is initialised first because the logging flags read just after it
		// depend on it. Both reads default to false when "logging_enabled" was never stored.
		SharedPreferncesManager.init(this);
		Logger.setJavaLogFlagEnable(SharedPreferncesManager.getBool("logging_enabled", false));

		CrashHandlerConfiguration crashHandlerConfiguration = new CrashHandlerConfiguration.Builder(this).setHomeActivity(BubbleShooterOriginal.class).build();
		CrashHandler.getInstance().init(crashHandlerConfiguration);

		Logger.sLoggingEnabled = SharedPreferncesManager.getBool("logging_enabled", false);

		_AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();
		// AppsFlyer is initialised with the application context only when its enabled check
		// passes. Otherwise only a log line is written.
		if (_AppsFlyerAnalytics.isEnabled()) {
			Logger.logmsg("nortarix_appsflyer","Carnival app asking to init AppsFlyer SDK");
			_AppsFlyerAnalytics.initAppsFlyer(this);
		}
		else
			Logger.logmsg("nortarix_appsflyer", "AppsFlyer is not enabled");
	}

}
