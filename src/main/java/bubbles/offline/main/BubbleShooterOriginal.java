/*
 * Hosts the Cocos2d-x game and connects it to Android. Static methods give native code ids, device
 * facts, links and settings, and native callbacks are queued through NativeMethodsExecutorManager
 * rather than called directly. onCreate starts a remote config fetch and a 7-second INITIALIZE_ADS
 * message on GeneralHandler, and mHasCreatedAds lets only the first of the two initialize ads. For
 * the task-root instance onCreate then sets the static _activity, builds the ads, purchase,
 * analytics and cross promotion modules, and starts mStatusChecker, whose first run calls
 * onCocosLoaded. Network changes and share results reach native code only once
 * mOnCocosLoadedFinished is set, and lifecycle callbacks are forwarded to AdsModule and toggle the
 * executor's focus flag.
 */
package bubbles.offline.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.webkit.WebViewCompat;

import bubbles.offline.R;
import bubbles.offline.analytics.FireBaseAnalytics;
import bubbles.offline.api.Platform;
import bubbles.offline.outsource.Facebook;
import bubbles.offline.outsource.InAppPurchases;
import bubbles.offline.outsource.gamecenter.UpdateManager;
import bubbles.offline.outsource.notifications.Notifications;
import bubbles.offline.tools.DataCleaner;
import bubbles.offline.tools.NativeMethodsExecutorManager;
import bubbles.offline.tools.NativeSound;
import bubbles.offline.utilities.CompatUtils;
import bubbles.offline.utilities.NetworkSwitchDetector;
import bubbles.offline.utilities.OnNetWorkStateChanged;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.crosspromotion.CrossPromotionTracker;
import com.nortarix.crosspromotion.PromotionalAd;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.MemoryBoss;
import com.nortarix.global_module.remoteconfig.OnFireBaseRemoteConfigFetchCompleted;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.InterstitialPreLayer;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxReflectionHelper;

/**
 *  Main game activity. Hosts the Cocos2d-x game and wires up ads, analytics,
 *  cross promotion and the native callbacks.
 */
public class BubbleShooterOriginal extends Cocos2dxActivity implements CrossPromotionTracker, OnNetWorkStateChanged {

    // Preference key recording that the old WebView alert dialog was shown.
    static public final String SHARED_PREF_KEY_SHOWN_ALERT_WEB_VIEW = "shown_alert_web_view";
    /**
     * Claimed by whichever of the remote config callback or the delayed INITIALIZE_ADS message
     * runs first, so those two paths call initializeAds at most once between resets; onCreate of
     * each new task-root instance sets it back to false.
     */
    static final AtomicBoolean mHasCreatedAds = new AtomicBoolean(false);

    /**
     * Highest WebView major version for which showAlertDialogForOldWebView opens the update
     * warning: a parsed major of 91 still shows the dialog, 92 does not.
     */
    public static final int WEB_VIEW_VERSION_THRESHOLD = 91;
    public static final boolean DEBUG_WEB_VIEW_ALERT_DIALOG = false;
    public static final String GOOGLE_ANDROID_WEBVIEW_PACKAGE_NAME = "com.google.android.webview";
    /**
     * Static handle to the task-root instance, assigned in onCreate; every static helper here
     * dereferences it, so they must not be called before that assignment.
     */
    public static BubbleShooterOriginal _activity;
    /**
     * Created in onCreate and fed results in onActivityResult, but only when the returned Intent
     * is non-null.
     */
    public static CallbackManager callbackManager;
    /**
     * Set true in onCocosLoaded together with AdsModule.setIsCocosLoaded; nothing in this class
     * sets it back to false.
     */
    public static boolean isCocos2dxLoaded;
    /**
     * Guards onCocosLoaded's one-time body and every native network or share notification;
     * onCreate clears it for each new task-root instance.
     */
    public static final AtomicBoolean mOnCocosLoadedFinished = new AtomicBoolean(false);
    /**
     * Assigned in onCreate; onStop calls InAppPurchases.onStop statically rather than through this
     * field.
     */
    public static InAppPurchases inapp = null;
    public static String strSegmentation = "";
    /**
     * Root view of the GL surface view, set by a runnable posted to the UI thread in onCreate, so
     * it stays null until that runnable has run.
     */
    public ViewGroup mActivityContentView; // content view of current activity
    public Facebook facebook;
    public FireBaseAnalytics _FireBaseAnalytics;

    static public final String SESSION_COUNT = "SESSION_COUNT";
    private final static String privacyLink = "http://www.bubblestudio.example/privacy-policy/";
    private final static String termsLink = "https://www.bubblestudio.example/terms-and-conditions/";
    private static final String M_RATE_LINK = "market://details?id=bubbles.offline";
    private static final String M_RATE_LINK_HTTP = "https://play.google.com/store/apps/details?id=bubbles.offline";
    /**
     * Request code of the share intent; onActivityResult compares against it to record a
     * successful share.
     */
    private static final int SHARE_REQUEST_CODE = 75321;

    /**
     * Set true when the share activity returns RESULT_OK and consumed in onResume, which clears it
     * while notifying native code, so each share is reported once.
     */
    private final AtomicBoolean mShareCompleted = new AtomicBoolean(false);

    /**
     * Only ever set to true, by resolveWhatsAppInstalled during onCreate.
     */
    private static boolean mIsWhatsAppInstalled;

    private MemoryBoss mMemoryBoss;

    /**
     * Install-time window for the price test; getPriceMultiplier treats either bound left at 0 as
     * no window configured.
     */
    private static long begin_timestamp;
    private static long end_timestamp;
    private static double price_multiplier = 1;
    /**
     * Returned by getCoinsAmountMultiplier only for installs inside the coins test window; every
     * other case gets 1.
     */
    private static int coins_show_test_multiplier = 1;
    private static long coins_show_test_timestamp_start;
    private static long coins_show_test_timestamp_end;
    private static String user_property = "";
    /**
     * Null until onCocosLoaded queries ConnectivityManager or the network receiver reports a
     * change; HasInternetConnection reads null as offline.
     */
    private static Boolean mHasInternetConnection;
    private boolean mResolvingError;
    private NativeSound nativeSound;
    /**
     * Created in onCreate on the main thread, so the reposts of mStatusChecker run on the main
     * looper.
     */
    private Handler cocosLoadHandler;
    /**
     * Delay in milliseconds between runs of mStatusChecker.
     */
    private int mInterval = 100;
    private NetworkSwitchDetector mNetWorkStateReceiver;

    /**
     * Runs DataCleaner's cache size check on an AsyncTask worker thread so the check stays off the
     * UI thread; onCocosLoaded starts it once per instance.
     */
    private class dataCleanerInBackground extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            DataCleaner.getInstance().checkCacheSize();

            return null;
        }
    }

    /**
     * Calls onCocosLoaded, and the finally block reposts this runnable mInterval ms later after
     * every run, even when onCocosLoaded throws; once mOnCocosLoadedFinished is true each later
     * call returns without doing work.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                onCocosLoaded();
            } finally {
                // Needs cocosLoadHandler to exist before the first run, which onCreate ensures by
                // creating it before startRepeatingTask.
                cocosLoadHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    /**
     * Assigned in onCreate only for the task-root instance; getAdsModule returns it without a null
     * check, so the lifecycle forwards below rely on it being set.
     */
    public AdsModule mAdsModule;
    /**
     * Registered only on API 33 and above, and null on older versions.
     */
    private ActivityResultLauncher<String> mRequestPermissionLauncher;
    /**
     * Created lazily by getGeneralHandler on the first calling thread that has a Looper.
     */
    private GeneralHandler mGeneralHandler;

    private InterstitialPreLayer mPreInterstitialLayer;
    /**
     * Listeners added before Cocos loads wait here; onCocosLoaded notifies them in the order they
     * were added.
     */
    private final List<OnCocosLoadListener> mOnCocosLoadListeners = new java.util.ArrayList<>();

    public static boolean HasInternetConnection()
    {
        // The boxed value tells "not yet known" apart from offline, but both map to false here.
        if (mHasInternetConnection != null)
        {
            return mHasInternetConnection.booleanValue();
        }
        return false;
    }

    private void _privacyAndPolicyClicked() //launch privacy policy link
    {

        // Posted to the UI thread of _activity, so the static wrapper can be called from any
        // thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyLink));
                    // Request code 100 is shared by the privacy, terms and rate links;
                    // onActivityResult gives it no handling beyond the general forwarding.
                    BubbleShooterOriginal.this.startActivityForResult (browserIntent, 100);
                    // Reached only when startActivityForResult did not throw, so the cross
                    // promotion module hears of the browser opening only when one handled the
                    // link.
                    CrossPromotion.nativeOpened();
                }
                catch (ActivityNotFoundException e) {
                    // With no activity able to open the URL, the click is dropped after printing
                    // the trace.
                    e.printStackTrace();
                }
            }
        });
    }

    private void _termsAndConditionsClicked() // launch terms & conditions link
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Same flow as the privacy link: a browser intent with request code 100, and
                    // nativeOpened only after a successful start.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsLink));
                    BubbleShooterOriginal.this.startActivityForResult (browserIntent, 100);
                    CrossPromotion.nativeOpened();
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Sets the hardware acceleration window flag on every Android version except P (API 28).
     */
    private void activateAccelerator() {

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    public static void clearCache()
    {
        // The Facebook login session is ended before any local data is touched.
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().logOut();
        }

        // On KitKat (API 19) and above all of the app's user data is cleared through
        // ActivityManager; below it only the Cocos2dxPrefsFile preferences are cleared and other
        // files remain.
        if(android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT)
        {
            ActivityManager am = (ActivityManager)_activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.clearApplicationUserData();
        }
        else {
            Context context = Cocos2dxHelper.getActivity();
            SharedPreferences sp = context.getSharedPreferences("Cocos2dxPrefsFile", BubbleShooterOriginal.MODE_PRIVATE);
            // commit writes synchronously, so the cleared preferences are on disk when clearCache
            // returns.
            sp.edit().clear().commit();
        }
    }

    public static void crashlyticsLog(final String text){
        try {
            // Any exception thrown by Crashlytics is swallowed, so logging never propagates an
            // error to the caller.
            FirebaseCrashlytics.getInstance().log(text);
        }
        catch (Exception e){

        }
    }

    public static String getAppId(){
        // The ad ids come from string resources read through _activity, so they are fixed per
        // build and need _activity to be set.
        return _activity.getResources().getString(R.string.admob_app_id);
    }

    public static String getBannerId(){
        return _activity.getResources().getString(R.string.admob_banner_ad_unit_id);
    }

    public static int getCoinsAmountMultiplier()
    {
        // no test window configured
        if (coins_show_test_timestamp_start==0 || coins_show_test_timestamp_end==0)
            return 1;
        // check if the app was installed within the test window

        // get package info
        PackageInfo packageInfo;
        try {
            // Flags 0 asks only for basic package info; a NameNotFoundException falls back to a
            // multiplier of 1.
            packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }

        long installTime = packageInfo.firstInstallTime;
        // Both bounds are inclusive: with start 1000, end 2000 and firstInstallTime 1500 the test
        // multiplier is returned, while 999 or 2001 yields 1.
        if (installTime < coins_show_test_timestamp_start
                || installTime > coins_show_test_timestamp_end)
        {
            return 1;
        }

        return coins_show_test_multiplier;
    }

    public static int getCurrentAppVersionCode()
    {
        // Stays 0 when the package lookup throws, and 0 is then returned.
        int versionCode = 0;
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("Yoni", "pInfo.versionCode : " + pInfo.versionCode);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
        }

        return versionCode;
    }

    public static String getCurrentAppVersionName()
    {
        // Stays an empty string when the package lookup throws.
        String versionName = "";
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("Yoni", "pInfo.versionName : " + pInfo.versionName);
            versionName = pInfo.versionName;
        } catch (Exception e) {
        }

        return versionName;
    }

    public static String getDataDirPath()
    {
        PackageInfo packageInfo = null;
        try {
            packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup returns an empty string instead of throwing.
            return "";
        }

        // dataDir comes from the app's own ApplicationInfo; a null value also gives an empty
        // string.
        String value = packageInfo.applicationInfo.dataDir;
        if (value != null && value != "")
            return value;
        return "";
    }

    public static String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Keeps the brand from being doubled: manufacturer "Acme" with model "Acme X1" gives "Acme
        // X1", and model "X1" also gives "Acme X1". The prefix check is case-sensitive, so model
        // "acme X1" gives "Acme acme X1".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private GeneralHandler getGeneralHandler()
    {
        // Looper.myLooper belongs to the calling thread, so the thread of the first caller decides
        // where INITIALIZE_ADS messages are handled.
        if (mGeneralHandler == null)
        {
            final Looper looper = Looper.myLooper();
            // A thread without a Looper gets null, and callers then skip the handler work.
            if (looper != null) {
                mGeneralHandler = new GeneralHandler(looper, this);
            }
        }
        return mGeneralHandler;
    }

    public static boolean getIfFromUpdateWithDateLimit(int day, int month, int year)
    {
        boolean isFromUpdate = false;
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("Yoni", "pInfo.firstInstallTime : " + pInfo.firstInstallTime);
            Log.i("Yoni", "pInfo.lastUpdateTime : " + pInfo.lastUpdateTime);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            // Calendar months are zero-based, so month 3 from the caller becomes index 2.
            cal.set(Calendar.MONTH, month-1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            // The time fields are zeroed, so the limit is local midnight at the start of the given
            // day.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            Date myDate = cal.getTime();

            // Equal install and update times mean the app was never updated, and such installs are
            // never reported as coming from an update.
            if(pInfo.firstInstallTime != pInfo.lastUpdateTime)
            {
                // An app installed before the limit's midnight and updated since returns true; an
                // install at or after that midnight returns false even when it was updated.
                if (pInfo.firstInstallTime < myDate.getTime())
                    isFromUpdate = true;
            }
        } catch (Exception e) {
        }

        return isFromUpdate;
    }

    public static boolean getIfNewUser()
    {
        boolean isNewInstall = false;
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("Yoni", "pInfo.firstInstallTime : " + pInfo.firstInstallTime);
            Log.i("Yoni", "pInfo.lastUpdateTime : " + pInfo.lastUpdateTime);
            // lastUpdateTime equals firstInstallTime until the package is first updated, so
            // equality marks an install with no update yet.
            if(pInfo.firstInstallTime == pInfo.lastUpdateTime)
                isNewInstall = true;
        } catch (Exception e) {
        }

        return isNewInstall;
    }

    public static String getInterstitialId(){
        return _activity.getResources().getString(R.string.admob_interstitial_ad_unit_id);
    }

    public static double getPriceMultiplier()
    {
        // no price test window configured
        if (begin_timestamp==0 || end_timestamp==0)
            return 1;
        // check if the app was installed within the test window

        // get package info
        PackageInfo packageInfo;
        try {
            // Same inclusive window test as getCoinsAmountMultiplier, but using begin_timestamp
            // and end_timestamp; a failed lookup returns 1.
            packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 1;
        }
        long installTime = packageInfo.firstInstallTime;
        if (installTime < begin_timestamp || installTime > end_timestamp)
        {
            return 1;
        }

        return price_multiplier;
    }

    public static String getRewardedVideoId(){
        return _activity.getResources().getString(R.string.admob_rewardedvideo_ad_unit_id);
    }

    public static String getUserCountry() {
        String country="";
        try {

            final TelephonyManager tm = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
            // A two-letter SIM code such as "fr" is returned as "FR"; a code of any other length
            // falls through to the next source.
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                Logger.logmsg("StudioQaLogs>>>>GDPR", "country from sim: " + simCountry);
                return  simCountry.toUpperCase(java.util.Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    Logger.logmsg("StudioQaLogs>>>>GDPR", "country from network: " + networkCountry);
                    return  networkCountry.toUpperCase(java.util.Locale.US);
                }
            }
            else{ // device is CDMA, Most CDMA networks are SIM-less, simply return locale country.
                return _activity.getResources().getConfiguration().locale.getCountry().toUpperCase();
            }

            // Reached when neither the SIM nor the network gave a two-letter code; the locale's
            // country can itself be empty.
            return  _activity.getResources().getConfiguration().locale.getCountry().toUpperCase();
        }
        catch (Exception e){
            // Any exception, including a missing TelephonyManager, yields an empty string instead
            // of propagating.
            return "";
        }

    }

    private void handleReturnedDayEvent() {
        /* HANDLE RETURNED DAY EVENT */
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            long firstInstallTime = pInfo.firstInstallTime;
            // The reference time defaults to the install time when the launching Intent carries no
            // lastUserReturnEvent extra.
            long lastTimeReturnedEvent = firstInstallTime;
            if(getIntent().getExtras()!=null)
                lastTimeReturnedEvent = getIntent().getExtras().getLong("lastUserReturnEvent",pInfo.firstInstallTime);
            long currentTimeMillis = System.currentTimeMillis();
            long differenceInMillis = currentTimeMillis - lastTimeReturnedEvent;
            // One day is 86,400,000 ms, which fits an int. Example: 2.5 days since the reference
            // is 216,000,000 ms, so count is 2 and callBackReturnedDayEvent(2) is queued.
            if(differenceInMillis >= (1000*60*60*24)){
                int count = (int)(differenceInMillis/(1000*60*60*24));
                if(count>0)
                {
                    NativeMethodsExecutorManager.addToQueue(BubbleShooterOriginal.class.getName(), "callBackReturnedDayEvent", new Class[]{int.class},new Object[]{count});
                    // Stores the current time in the Intent's extras, so a later call on the same
                    // Intent measures from now and does not report the same days again.
                    getIntent().putExtra("lastUserReturnEvent", System.currentTimeMillis());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void initRemoteConfig(final BridgeInterfaceMethods _Bridge)
    {
        // Marks the start of the fetch in the Crashlytics log for crash reports.
        FirebaseCrashlytics.getInstance().log("initRemoteConfig start");
        RemoteConfigManger.getInstance(_Bridge).fetchFireBaseRemoteConfig(this, new OnFireBaseRemoteConfigFetchCompleted() {
            @Override
            public void onFetchCompleted(final boolean success) {

                // Fetch completion removes the pending 7-second fallback so the handler does not
                // try to initialise ads as well.
                final Handler generalHandler = getGeneralHandler();
                if (generalHandler != null)
                {
                    generalHandler.removeMessages(GeneralHandler.INITIALIZE_ADS);
                }

                // The flag is still checked: if the fallback already fired, initializeAds is
                // skipped here and only memoryBossInit runs.
                if (mHasCreatedAds.compareAndSet(false, true)) {
                    getAdsModule().initializeAds(getUserCountry());
                }
                 // Runs after every fetch completion, whatever success is, so MemoryBoss reads the
                 // remote config value available at that moment.
                 memoryBossInit();
            }
        });
    }

    private void initANRhandler(){

    }

    private static boolean isDeviceAsleep() {
        PowerManager powerManager = (PowerManager) _activity.getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as awake.
        if (powerManager == null) {
            return false;
        } else {
            // isInteractive exists from API 20; older versions use isScreenOn, and in both cases
            // asleep means not interactive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                return !powerManager.isInteractive();
            } else {
                // noinspection deprecation
                return !powerManager.isScreenOn();
            }
        }
    }

    private static boolean isDeviceLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) _activity.getApplicationContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Keyguard restricted input mode is true while the lock screen is shown.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Both large and xlarge layouts count as tablets.
     */
    public static boolean isTablet() {
        // The size bits of screenLayout are masked out and compared with the large and xlarge
        // constants; small and normal screens give false.
        boolean xlarge = ((_activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((_activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static boolean isWhatsappInstalled() {
        return mIsWhatsAppInstalled;
    }

    private void memoryBossInit(){
        // Needs both the remote config flag and API 14 or later; when both hold, MemoryBoss is
        // registered to receive the component callbacks delivered to this activity.
        if (RemoteConfigManger.getInstance().getIsMemoryBossActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.logmsg(Logger.MEMORY_USAGE, "MemoryBoss is activated");
            mMemoryBoss = new MemoryBoss();
            registerComponentCallbacks(mMemoryBoss);
        }
        else
            Logger.logmsg(Logger.MEMORY_USAGE, "MemoryBoss is not activated");
    }

    /**
     * Implemented in native code and invoked by name through
     * NativeMethodsExecutorManager.addToQueue rather than called directly.
     */
    public native static void notifyNetWorkConnected();
    public native static void notifyNetWorkDisConnected();

    public native static void callBackShareCompleted();


    /**
     * Runs its body once per game instance: onCreate clears mOnCocosLoadedFinished for a new task
     * root. It reports the initial network state, marks Cocos as loaded, replays pending video
     * availability, registers the network receiver, sends the EEA flag, starts the cache check,
     * sends the returned-day event and tells the Cocos load listeners.
     */
    private void onCocosLoaded(){

        // compareAndSet lets exactly one caller run the body, even if mStatusChecker and another
        // path call this at the same time.
        if (mOnCocosLoadedFinished.compareAndSet(false, true))
        {
            // Drops any queued post of mStatusChecker from cocosLoadHandler.
            stopRepeatingTask();
            initANRhandler();

            // Queried only when neither an earlier check nor the network receiver has set the
            // state, so a value already reported by the receiver is not replaced.
            if (mHasInternetConnection == null) {
                ConnectivityManager cm = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE));
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                mHasInternetConnection = netInfo != null && netInfo.isConnected();

                if (mHasInternetConnection)
                    NativeMethodsExecutorManager.addToQueue(BubbleShooterOriginal.class.getName(), "notifyNetWorkConnected", null, null);
                else
                    NativeMethodsExecutorManager.addToQueue(BubbleShooterOriginal.class.getName(), "notifyNetWorkDisConnected", null, null);
            }

            isCocos2dxLoaded = true;
            // Ads code gets the same loaded flag that native callbacks are gated on.
            getAdsModule().setIsCocosLoaded(true);

            try {
                // The WebView check may build an AlertDialog, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialogForOldWebView();
                    }
                });
            }
            catch (Exception e){
                Logger.logmsg("web_view_alert", "Could not  show alert dialog");
            }

            // Rewarded video availability recorded by AdsModule before native code could receive
            // it is replayed here, always as available=true.
            if (getAdsModule().getIsShouldCallVideoAvailable()){
                final boolean isAvailable = true;
                NativeMethodsExecutorManager.addToQueue(AdsModule.class.getName(), "callBackVideoAvailable", new Class[]{boolean.class}, new Object[]{isAvailable});
                Logger.logmsg("Rewarded_Videos", "Notifying to C++ video is available on cocos loaded", isAvailable);
            }

            registerNetworkStateBroadcastReceiver();

            // Only when AdsModule has no saved location: a stored is_location_in_EAA preference
            // wins over recomputing from getUserCountry, and the result is queued to native
            // setUserInEea.
            if (!getAdsModule().getIsLocationSaved())
            {
                boolean isInEEA = false;

                SharedPreferences sharedPreferences = AdsModule.sBridge.getSharedPreferncesInstance();
                if (sharedPreferences != null && sharedPreferences.contains("is_location_in_EAA"))
                {
                    isInEEA = sharedPreferences.getBoolean("is_location_in_EAA", false);
                }
                else
                {
                    isInEEA = CompatUtils.checkIfUserFromEAA(BubbleShooterOriginal.getUserCountry());
                }
                NativeMethodsExecutorManager.addToQueue(AdsModule.class.getName(), "setUserInEea", new Class[] {boolean.class}, new Object[] {isInEEA});
            }

            // Starts the cache check on a background thread so the UI thread is not held up.
            new dataCleanerInBackground().execute();

            // Queues the returned-day count for native code now that the game has loaded.
            handleReturnedDayEvent();
            // Listeners queued before this point are notified here; later ones are notified
            // directly by addOnCocosLoadListener.
            for (OnCocosLoadListener listener : mOnCocosLoadListeners)
                listener.onCocosLoaded();
        }
    }

    public static void privacyAndPolicyClicked() {
        _activity._privacyAndPolicyClicked();
    }

    public static void rateUsClicked()
    {
        _activity._rateUsClicked();
    }

    private void registerNetworkStateBroadcastReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);

        // Kept in a field so onDestroy can unregister it; this activity is passed in as its
        // OnNetWorkStateChanged listener.
        mNetWorkStateReceiver = new NetworkSwitchDetector(this);

        this.registerReceiver(mNetWorkStateReceiver, filter);
    }

    private void resolveWhatsAppInstalled() {
        // Scans every installed application with its metadata; onCreate guards this call against
        // OutOfMemoryError and other exceptions.
        List<ApplicationInfo> l = _activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo ai : l) {
            // Matches the exact package name; a match sets the static flag, which stays true for
            // the rest of the process.
            if ("com.whatsapp".contentEquals(ai.packageName)) {
                mIsWhatsAppInstalled = true;
            }
        }
    }

    public static void setJavaLogFlagEnable(final boolean flag)
    {
        final String format = String.format(Locale.getDefault(), "Log Flag was set to %b", flag);
        android.util.Log.i("studioqalogs", format);
        // Persists the flag under logging_enabled, which onCreate reads on a later launch to turn
        // on cross promotion logging.
        SharedPreferncesManager.setBool("logging_enabled", flag, false);
        Logger.setJavaLogFlagEnable(flag);
    }

    public static void shareButtonClicked() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        String appName = _activity.getString(R.string.app_name);
        // The message combines the app name from resources with the https store link of this app.
        String message = String.format(Locale.getDefault(), "Hi, check out this awesome %s game %s", appName, M_RATE_LINK_HTTP);
        share.putExtra(Intent.EXTRA_TEXT, message);
        share.setType("text/plain");
        // Targets the com.whatsapp package only; the result comes back through onActivityResult
        // with SHARE_REQUEST_CODE.
        share.setPackage("com.whatsapp");
        Logger.logmsg("share_button", "Opening share intent with req code [%d]", SHARE_REQUEST_CODE);
        _activity.startActivityForResult(share, SHARE_REQUEST_CODE);
    }

    private void showAlertDialogForOldWebView() {

        int versionCode = getWebViewVersion();
        // 0 means the WebView version could not be read, and no dialog is shown in that case.
        if (versionCode != 0) {
            Logger.logmsg("web_view_alert", "WebView package version code is [%d]", versionCode);
            // The dialog is shown only at or below WEB_VIEW_VERSION_THRESHOLD; higher versions
            // just log.
            if (versionCode <= WEB_VIEW_VERSION_THRESHOLD) {
                showWarningDialogForOldWebViewVersion();
            } else {
                Logger.logmsg("web_view_alert", "WebView package version code is > than [%d]. Therefore not showing the dialog", WEB_VIEW_VERSION_THRESHOLD);
            }
        } else {
            Logger.logmsg("web_view_alert", "WebView version number is 0");
        }
    }

    private void showWarningDialogForOldWebViewVersion() {

        //Alert Dialog that warns the user if the "WebView" major version is at or below the threshold
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the two buttons close it; NO has a null listener and just
        // dismisses.
        builder.setTitle("Update Android System WebView")
                .setMessage("The Android System WebView installed\non your device is out of date\nand may cause the app to be unstable.\nUpdate it now?")
                .setPositiveButton("SURE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Launch Google Play Store
                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                try {
                                    // Tries the Play Store app URI first; if no activity handles
                                    // it, the https store page for the WebView package is opened
                                    // instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_ANDROID_WEBVIEW_PACKAGE_NAME)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_ANDROID_WEBVIEW_PACKAGE_NAME)));
                                }
                                break;
                        }
                    }
                }).setNegativeButton("NO", null)
                .setIcon(R.drawable.ic_launcher)//sets dialog icon in the top left corner of alert dialog
                .setCancelable(false)
                .show();

        //Records that the dialog was shown
        SharedPreferncesManager.setBool(SHARED_PREF_KEY_SHOWN_ALERT_WEB_VIEW, true);
    }

    public static void termsAndConditionsClicked() {
        _activity._termsAndConditionsClicked();
    }

    public void CrossPromotionGameInstalledEvent(){
        // Kept in the public field br so onDestroy can unregister it.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Package broadcasts carry a URI with the "package" scheme, so the scheme-specific
                // part is the package name of the installed app.
                String dataString = intent.getData().getEncodedSchemeSpecificPart();

                NativeMethodsExecutorManager.addToQueue(BubbleShooterOriginal.class.getName(), "callBackInstalledAPK", new Class[]{String.class},new Object[]{dataString});

                //saved in case the app is closed, to deliver it later
                SharedPreferences sharedPref = _activity.getSharedPreferences("Purchases_Log",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("installed apk", dataString);
                editor.commit();
            }
        };
        // deliver data saved while the app was closed
        SharedPreferences sharedPref = _activity.getSharedPreferences("Purchases_Log", Context.MODE_PRIVATE);
        String getInstallData = sharedPref.getString("installed apk", "");
        // Replays a name stored by an earlier receiver run and then resets the key to an empty
        // string, so the same stored value is not replayed twice.
        if (!getInstallData.equals("")) {
            try { // the native side may not be linked yet
                String dataString = sharedPref.getString("installed apk", "");
                if (!dataString.equals("")) {
                    NativeMethodsExecutorManager.addToQueue(BubbleShooterOriginal.class.getName(), "callBackInstalledAPK", new Class[]{String.class}, new Object[]{dataString});

                    //reset data
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("installed apk", "");
                    editor.commit();
                }
            } catch (UnsatisfiedLinkError e) {

            }
        }

        // Filters ACTION_PACKAGE_ADDED and adds the package data scheme, because an intent filter
        // without a data scheme does not match broadcasts that carry a data URI.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        this.registerReceiver(br, filter);
    }

    public BroadcastReceiver br;
    public void _rateUsClicked()
    {
        try {

            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // nativeOpened is called before the store is launched, unlike the privacy and
                    // terms links.
                    CrossPromotion.nativeOpened();
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    try {
                        // Market URI first; if no store app handles it, the https page is tried
                        // with the same request code.
                        intent.setData(Uri.parse(M_RATE_LINK));
                        BubbleShooterOriginal.this.startActivityForResult(intent, 100);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        intent.setData(Uri.parse(M_RATE_LINK_HTTP));
                        BubbleShooterOriginal.this.startActivityForResult(intent, 100);
                    }
                }
            });

        }
        catch (ActivityNotFoundException e)
        {

        }
    }

    /**
     * A listener added after Cocos has loaded is told at once.
     */
    public void addOnCocosLoadListener(OnCocosLoadListener listener)
    {
        if (mOnCocosLoadedFinished.get())
            listener.onCocosLoaded();
        else
            mOnCocosLoadListeners.add(listener);
    }

    public AdsModule getAdsModule()
    {
        return mAdsModule;
    }

    /**
     * Display density scale, for example 2.0 when one dp is two pixels.
     */
    public float getDensityFactor() {
        return _activity.getResources().getDisplayMetrics().density;
    }

    public ActivityResultLauncher<String> getRequestPermissionLauncher() {
        return mRequestPermissionLauncher;
    }

    /**
     * Decor view size in pixels, which is 0 before the first layout pass.
     */
    public int getScreenHeight() {
        return this.getWindow().getDecorView().getHeight();
    }

    public int getScreenWidth() {
        return this.getWindow().getDecorView().getWidth();
    }

    public int getWebViewVersion() {
        int versionCode = 0;
        // The current WebView provider package, which can be null.
        PackageInfo currentWebViewPackage = WebViewCompat.getCurrentWebViewPackage(this);
        if (currentWebViewPackage != null) {
            String fullVersionName = currentWebViewPackage.versionName;
            if (!TextUtils.isEmpty(fullVersionName)) {
                Logger.logmsg("web_view_alert", "Wev view full version name is [%s]", fullVersionName);
                try {
                    // Only the part before the first dot is parsed: a version name whose leading
                    // part is 100 gives 100, and a non-numeric leading part leaves 0 after the
                    // NumberFormatException.
                    String[] numbers = fullVersionName.split("\\.");
                    versionCode = Integer.parseInt(numbers[0]);
                } catch (NumberFormatException e) {
                    Logger.logmsg("web_view_alert", "Could not parse string [%s]", fullVersionName);
                    e.printStackTrace();
                }
            } else {
                Logger.logmsg("web_view_alert", "Wev view full version name is empty");
            }
        } else {
            Logger.logmsg("web_view_alert", "PackageInfo for Wev view is empty");
        }

        return versionCode;
    }

    /** This function tries to hide android virtual buttons once the window gained focus
     * on API level 29 and above
     */
    public void hideNavigationBar()
    {
        // Q is API 29; below it nothing is changed. The constants are read by name through
        // reflection, ORed together, and setSystemUiVisibility is invoked reflectively on the
        // decor view.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int flags_hide_navigation_virtual_keys = 0;
            int flags_full_screen = 0;
            int flags_fix_content_when_navigation_bar_slides = 0;
            int flags_fullscreen_when_navigation_bar_slides = 0;
            int flags_from_immersive = 0;

            try {
                flags_hide_navigation_virtual_keys =  (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                flags_fix_content_when_navigation_bar_slides =  (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                flags_full_screen =  (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                flags_fullscreen_when_navigation_bar_slides = (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
                flags_from_immersive = (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                int flag = (int) Cocos2dxReflectionHelper.getConstantValue(
                        View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
                // LAYOUT_STABLE is folded into the layout-fullscreen flags before the final OR.
                flags_fix_content_when_navigation_bar_slides |= flag;
                // Combines layout-stable, layout-fullscreen, layout-hide-navigation,
                // hide-navigation, fullscreen and immersive-sticky, so the bars only come back as
                // a transient overlay after a swipe.
                int flags = flags_fix_content_when_navigation_bar_slides |
                        flags_hide_navigation_virtual_keys |
                        flags_full_screen|
                        flags_fullscreen_when_navigation_bar_slides|
                        flags_from_immersive;
                Cocos2dxReflectionHelper.invokeInstanceMethod(
                        getWindow().getDecorView(),
                        "setSystemUiVisibility",
                        new Class[]{int.class},
                        new Object[]{flags});

            } catch (NullPointerException e) {
                // Only NullPointerException is caught; when it occurs no flags are applied.
                Log.e("studioQa", "hideVirtualButton", e);

            }
        }

    }

    public boolean isGooglePlayServicesAvailable() {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // INTERRUPTED is the starting value, so an exception leaves a non-SUCCESS status and the
        // method returns false.
        int status = ConnectionResult.INTERRUPTED;
        try{
            status = googleApiAvailability.isGooglePlayServicesAvailable(_activity);
        }
        catch (Exception e){

        }
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * A share result is only recorded here. Native code is notified in onResume. The result is
     * then forwarded to the update manager, ads, Platform and, only when data is non-null, the
     * Facebook callback manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the share request code is inspected here; any result other than RESULT_OK leaves
        // mShareCompleted unchanged.
        if (SHARE_REQUEST_CODE == requestCode) {
            Logger.logmsg("share_button", "Opening share intent with req code [%d] and result code [%s]", SHARE_REQUEST_CODE, Activity.RESULT_OK == resultCode ? "Ok" : "Canceled");
            if (Activity.RESULT_OK == resultCode) {
                mShareCompleted.set(true);
            }
        }
        // Forwarded for every request code, including the share code, to the update manager and
        // then to ads.
        UpdateManager.getInstance().onActivityResult(requestCode, resultCode, data);
        getAdsModule().onActivityResult(requestCode);
        // Platform may not have an instance, so it is checked for null before forwarding.
        if (Platform.getApiInstance() != null) {
            Platform.getApiInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (data != null && callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {

        // AdsModule gets the first chance; when it returns true the press is consumed and the
        // activity stays open.
        if (!getAdsModule().onBackPressed()){
            super.onBackPressed();
        }
    }

    /**
     * Remote config fetch and the 7-second ads fallback are started before the task-root check, so
     * they also run for an instance that returns early. Everything after that check runs only for
     * the task root, including setting _activity and mAdsModule; any other instance finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i("MyBrotherd","BubbleShooterOriginal on create");

        // The bridge is created for every instance, including one about to finish, because
        // initRemoteConfig needs it before the task-root check.
        BridgeInterfaceMethods bridgeInterfaceMethods = new BridgeInterfaceMethods();
        bridgeInterfaceMethods.getSharedPreferncesInstance();
        initRemoteConfig(bridgeInterfaceMethods);
        final Handler generalHandler = getGeneralHandler();
        if (generalHandler != null)
        {
            // Fallback: 7000 ms later INITIALIZE_ADS initialises ads unless the remote config
            // callback has already removed the message or claimed mHasCreatedAds.
            generalHandler.sendEmptyMessageDelayed(GeneralHandler.INITIALIZE_ADS, 7000);
        }
        // A launch that is not the root of its task finishes at once, and none of the setup below
        // runs for it.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // A new game instance in the same process loads Cocos and creates its ads again.
        mOnCocosLoadedFinished.set(false);
        // Lets this instance's ads be initialised again by the remote config callback or the
        // fallback message.
        mHasCreatedAds.set(false);
        // Created before startRepeatingTask, which needs it for reposting.
        this.cocosLoadHandler = new Handler();

        // From here on the static helpers and static callbacks act on this instance.
        _activity = this;

        Platform.createApiInstance(this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // has to be run on UI thread
                activateAccelerator();
                // getRootView of the GL surface view gives the top of its view hierarchy, stored
                // for other code to add views to.
                BubbleShooterOriginal.this.mActivityContentView = (ViewGroup) BubbleShooterOriginal.this.getGLSurfaceView().getRootView();
            }
        });

        // Keeps the screen on for as long as this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _activity.facebook = new Facebook();
        BubbleShooterOriginal.inapp = new InAppPurchases(this);

        _FireBaseAnalytics = new FireBaseAnalytics();
        if(_FireBaseAnalytics.isEnabled())
            _FireBaseAnalytics.initSdk(this);

        // A fresh CallbackManager replaces any earlier one held in the static field.
        callbackManager = CallbackManager.Factory.create();

        bridgeInterfaceMethods.getSharedPreferncesInstance();
        // Init Ads Module
        mAdsModule = new AdsModule(bridgeInterfaceMethods);

        RemoteConfigManger.getInstance(bridgeInterfaceMethods);

        // Whether this is a new install, judged from install and update times, picks the local A/B
        // category.
        RemoteConfigManger.initLocalABCategory(getIfNewUser());

        // init cross promotion module
        CrossPromotion.initCrossPromotion(_activity, bridgeInterfaceMethods);

        // is logging enabled?
        boolean bLog = SharedPreferncesManager.getBool("logging_enabled", false);
        // Reads the flag persisted by setJavaLogFlagEnable and, if true, turns on cross promotion
        // logging.
        if (bLog)
        {
            CrossPromotion mCrossPromotion = CrossPromotion.getInstance();
            mCrossPromotion.setJavaLoggingEnabled();
        }

        // Passes the launching Intent to the notifications module.
        Notifications.InitNotificationData(getIntent());

        nativeSound = new NativeSound(this);

        // Runs mStatusChecker directly on this thread, so the first call of onCocosLoaded happens
        // here, before the rest of onCreate.
        startRepeatingTask();

        // The count grows by one on every task-root onCreate, starting from 0 when unset.
        int sessionCount = SharedPreferncesManager.getInt(SESSION_COUNT, 0);
        sessionCount++;
        SharedPreferncesManager.setInt(SESSION_COUNT, sessionCount);

        QaTool.getInstance().logDeviceId();

        // Both OutOfMemoryError and other exceptions from the package scan are caught so that
        // onCreate can finish.
        try {
            resolveWhatsAppInstalled();
        } catch(OutOfMemoryError e) {
            System.err.println("Caught OutOfMemoryError: " + e.getMessage());
        } catch(Exception e) {
            System.err.println("Caught Exception: " + e.getMessage());
        }

        // registerForActivityResult must be called before the activity is started, so it is done
        // in onCreate; the launcher only exists on API 33 and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            mRequestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        // Only a denial is recorded; a grant leaves any earlier stored value in
                        // place.
                        if (!isGranted) {
                            SharedPreferncesManager.setBool("has_denied_notification_permission", true);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {

        // An instance that finished early in onCreate never set mAdsModule or registered the
        // receivers, so each call is guarded by a null check.
        if(getAdsModule() != null)
            getAdsModule().onDestroy(this);

        if(br != null)
            unregisterReceiver(br);

        if (mNetWorkStateReceiver != null)
            unregisterReceiver(mNetWorkStateReceiver);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void adDismissed(PromotionalAd adInfo) {

    }

    @Override
    public void onNetWorkConnected(){
        // The cached state is updated at once, whether or not Cocos has loaded.
        mHasInternetConnection  = true;

        // Native code and ad reloading are only involved once mOnCocosLoadedFinished is true.
        if (mOnCocosLoadedFinished.get())
        {
            // Ads are reloaded only when they were already initialised.
            if (getAdsModule() != null && getAdsModule().getAdsInitialized())
                getAdsModule().loadAllAds();

            NativeMethodsExecutorManager.addToQueue(BubbleShooterOriginal.class.getName(), "notifyNetWorkConnected", null, null);
        }

        // The static AdsModule hook runs whatever the Cocos state is.
        AdsModule.onNetWorkConnected();
    }

    @Override
    public void onNetWorkDisconnected(){
        // The cached state is updated at once, and native code hears of it only after Cocos has
        // loaded.
        mHasInternetConnection = false;

        if (mOnCocosLoadedFinished.get())
        {
            NativeMethodsExecutorManager.addToQueue(BubbleShooterOriginal.class.getName(), "notifyNetWorkDisConnected", null, null);
        }

        AdsModule.onNetWorkDisconnected();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the executor's focus flag as the activity leaves the foreground.
        NativeMethodsExecutorManager.setActivityOnFocus(false);
        getAdsModule().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAdsModule().onResume(this);

        // Both conditions must hold: a share completed before Cocos loaded stays recorded until a
        // later resume after loading, and compareAndSet clears it as it is reported.
        if (mOnCocosLoadedFinished.get() && mShareCompleted.compareAndSet(true /* expected */, false /* new value */)) {
            // Share completed successfully. Notify C++ of this
            Logger.logmsg("share_button", "Activity resumed. Calling back to C++ notifying share completed");
            NativeMethodsExecutorManager.addToQueue(BubbleShooterOriginal.class.getName(), "callBackShareCompleted", null, null);
        }

        // Focus is marked true before popAllCollectedCallbacks is called.
        NativeMethodsExecutorManager.setActivityOnFocus(true);
        NativeMethodsExecutorManager.popAllCollectedCallbacks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes _activity, which is this instance for the task root.
        getAdsModule().onStart(_activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getAdsModule().onStop(_activity);
        // Also notifies InAppPurchases through its static onStop.
        InAppPurchases.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus flag follows window focus, gained or lost.
        NativeMethodsExecutorManager.setActivityOnFocus(hasFocus);
        if (hasFocus) {
            // The bars are hidden and callbacks popped only when the device is unlocked and
            // interactive; otherwise nothing further happens here.
            if (!isDeviceLocked() && !isDeviceAsleep()) {
                hideNavigationBar();

                NativeMethodsExecutorManager.popAllCollectedCallbacks();
            }
        }
    }


    void startRepeatingTask() {
        // The first run is direct on the calling thread; later runs come from cocosLoadHandler.
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        // Removes only runs that are already posted.
        cocosLoadHandler.removeCallbacks(mStatusChecker);
    }

    /**
     * Native callbacks, queued by name through NativeMethodsExecutorManager.addToQueue.
     */
    public static native void callBackInstalledAPK(String message);
    public static native void callBackReturnedDayEvent(int count);

    public static class GeneralHandler extends Handler
    {
        public static final int INITIALIZE_ADS = 0;
        /**
         * A weak reference, so a pending delayed message does not keep the activity reachable; if
         * it has been collected the message is ignored.
         */
        private final WeakReference<BubbleShooterOriginal> mActivity;

        public GeneralHandler(@NonNull Looper looper, BubbleShooterOriginal game) {
            super(looper);
            mActivity = new WeakReference<>(game);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what)
            {
                case INITIALIZE_ADS:
                    BubbleShooterOriginal bubbleShooterOriginal = mActivity.get();
                    if (bubbleShooterOriginal != null)
                    {
                        // Same guard as the remote config path, so only the first of the two
                        // initialises ads.
                        if (mHasCreatedAds.compareAndSet(false, true)) {
                            bubbleShooterOriginal.getAdsModule().initializeAds(getUserCountry());
                        }
                    }
                    break;
            }

        }
    }


}
