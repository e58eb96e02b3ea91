/*
 * Tests check BubbleShooterOriginal's static getters for device and app facts against values put
 * on Robolectric's shadows before or after the activity starts: an installed package, build
 * manufacturer and model, a screen size qualifier, SIM and network countries with the phone type,
 * and the package's install and update times.
 */
package bubbles.offline.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** GUIDE job 6: the device and app facts that the game asks for. */
public class DeviceFactsTest extends AppTestBase {

    @Test
    public void deviceAndAppFacts() throws Exception {
        // The static starts false, so the true read below must come from the start finding the
        // installed package.
        setStatic(BubbleShooterOriginal.class, "mIsWhatsAppInstalled", false);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G991B");
        // The +large qualifier makes the screen large, which isTablet reports as a tablet.
        RuntimeEnvironment.setQualifiers("+large");
        startActivity();

        assertTrue(BubbleShooterOriginal.isWhatsappInstalled());
        assertEquals("samsung SM-G991B", BubbleShooterOriginal.getDeviceName());
        assertEquals(1, BubbleShooterOriginal.getCurrentAppVersionCode());
        assertEquals("1.0", BubbleShooterOriginal.getCurrentAppVersionName());
        assertEquals(activity.getApplicationInfo().dataDir, BubbleShooterOriginal.getDataDirPath());
        assertTrue(BubbleShooterOriginal.isTablet());
    }

    @Test
    public void countryFromSimElseNetworkElseLocale() {
        startActivity();
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        telephony.setSimCountryIso("de");
        telephony.setNetworkCountryIso("fr");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // The SIM country wins over the network country and comes back in upper case.
        assertEquals("DE", BubbleShooterOriginal.getUserCountry());
        // With an empty SIM country, the network country is used.
        telephony.setSimCountryIso("");
        assertEquals("FR", BubbleShooterOriginal.getUserCountry());
        // On a CDMA phone the network country is not used either, so the default locale's country
        // comes back.
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals("the locale's", "US", BubbleShooterOriginal.getUserCountry());
    }

    @Test
    public void updatedBeforeDate() {
        Calendar installed = Calendar.getInstance();
        // clear() zeroes every field first, so the time is exactly 01:00:00.000.
        installed.clear();
        installed.set(2020, Calendar.MARCH, 10, 1, 0); // 10 March 2020, 01:00 local time
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("bubbles.offline");
        info.firstInstallTime = installed.getTimeInMillis();
        // An update 30 days after the install is why getIfNewUser is false below.
        info.lastUpdateTime = info.firstInstallTime + TimeUnit.DAYS.toMillis(30);
        startActivity();

        assertFalse(BubbleShooterOriginal.getIfNewUser());
        // The month is passed 1-based (3 for March). Installed at 01:00 on 10 March, the app is
        // before midnight of 11 March, so true, but not before midnight of 10 March, so the next
        // check is false.
        assertTrue(BubbleShooterOriginal.getIfFromUpdateWithDateLimit(11, 3, 2020));
        assertFalse("installed after midnight of that day", BubbleShooterOriginal.getIfFromUpdateWithDateLimit(10, 3, 2020));
    }
}
