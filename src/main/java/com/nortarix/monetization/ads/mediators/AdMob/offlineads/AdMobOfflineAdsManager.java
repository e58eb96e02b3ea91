/*
 * Static helpers that decide whether AdMob offline ads may be created and shown. Creation needs
 * four things: the remote-config offline flag, an internet-capable network, notification
 * permission, and no existing ad object. On API 33+ the class can request POST_NOTIFICATIONS
 * through the bridge's launcher unless the stored denial flag is set. Every method that needs an
 * activity gets it from AdsModule.sBridge, so the bridge must hold one before these methods are
 * called.
 */
package com.nortarix.monetization.ads.mediators.AdMob.offlineads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.interfaces.IAdInterface;

public class AdMobOfflineAdsManager {
    public static final String OFFLINE_ADS_ADS_REQUEST_EXTRA = "is_offline_request";
    /**
     * Read with a default of false, so while the key is absent the permission request may still be
     * made.
     */
    public static final String SHARED_PREFERENCE_KEY_HAS_DENIED_NOTIFICATION_PERMISSION = "has_denied_notification_permission";
    public static final int REQUEST_PERMISSION_CODE = 5142;

    private static Activity getActivity() {
        return AdsModule.sBridge.getActivity();
    }

    public static boolean shouldCreateAndLoadOfflineAds(IAdInterface adInterface) {
        boolean isFirebaseAvailable = isActiveInFireBase();
        // The network check runs on every call because connectivity can change between ad
        // requests.
        boolean isNetworkConnected = isNetworkConnected(getActivity());
        boolean hasNotificationPermission = hasNotificationPermission();
        boolean isInterfaceNull = adInterface == null;
        Logger.logmsg("offline_ads", "Checking if should create/load offline ads isActiveInFirebase =[%b]. isNetworkConnected =[%b]. hasNotificationPermission =[%b]. objectIsNull =[%b].", isFirebaseAvailable, isNetworkConnected, hasNotificationPermission, isInterfaceNull);

        // All four must hold. A non-null adInterface always gives false, so an instance that
        // already exists is never recreated.
        return isFirebaseAvailable && isNetworkConnected && hasNotificationPermission && isInterfaceNull;
    }

    //region Offline ads RC
    public static boolean shouldShowOfflineInterstitial() {

        // The offline ads RC is used for everything offline related, so if it's disabled - offline banners & Interstitials will be disabled as well
        return RemoteConfigManger.getInstance().offlineAdsActive();
    }
    //endregion

    //region Offline RV RC

    public static boolean isActiveInFireBase() {
        // Reads the same flag as shouldShowOfflineInterstitial, so one remote-config value turns
        // offline banners, interstitials and rewarded videos on or off together.
        return RemoteConfigManger.getInstance().offlineAdsActive();
    }
    //endregion

    public static void checkNotificationPermissionAndAskIfNeeded() {
        //region Asking for notification permission
        if (!SharedPreferncesManager.getBool(SHARED_PREFERENCE_KEY_HAS_DENIED_NOTIFICATION_PERMISSION, false) && !hasNotificationPermission()) {
            // Reached only when no denial has been stored and the permission is currently missing.
            Logger.logmsg("offline_ads", "The game does not have a notification permission");
            // The game does not have an approved notification permission. Ask for the post notification permission on API 33+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Runnable item = new Runnable() {
                    @Override
                    public void run() {
                        // The launcher is fetched and launched on the UI thread. If it is null,
                        // nothing is asked and no error is logged.
                        final ActivityResultLauncher<String> requestPermissionLauncher = AdsModule.sBridge.getRequestPermissionLauncher();
                        if (requestPermissionLauncher != null) {
                            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                        }
                    }
                };
                getActivity().runOnUiThread(item);
            } else {
                Logger.logmsg("offline_ads", "The game has a notification permission");
            }
        }
        //endregion
    }

    public static boolean hasNotificationPermission() {
        // Before API 33 there is no runtime notification permission, so it is treated as granted.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                || (
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        );
    }

    public static boolean hasAvailableOfflineVideo() {
        boolean isActiveInFirebase = isActiveInFireBase();
        if (isActiveInFirebase) {
            // An offline rewarded video counts as available only if it exists, has loaded, and is
            // not already being shown.
            IAdInterface adInterface = AdsModule.getInstance().getOfflineRv();
            return adInterface != null && adInterface.isLoaded() && !adInterface.isShowing();
        }

        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From API 23 the active network's capabilities are checked for INTERNET. This shows the
        // network claims internet access, not that the access has been validated. Older versions
        // fall back to NetworkInfo.isConnected().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network nw = cm.getActiveNetwork();
            NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
            return actNw != null && actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        else {
            NetworkInfo nwInfo = cm.getActiveNetworkInfo();
            return nwInfo != null && nwInfo.isConnected();
        }
    }
}
