/*
 * Stand-in for androidx.webkit.WebViewCompat (an AAR, not served here): only the current WebView
 * package.
 */
package androidx.webkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

public class WebViewCompat {

    private WebViewCompat() {
    }

    /**
     * The package that provides WebView, or null when it is unknown or the platform is older
     * than API 26, which first tells it.
     */
    public static PackageInfo getCurrentWebViewPackage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        return WebView.getCurrentWebViewPackage();
    }
}
