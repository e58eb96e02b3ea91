package bubbles.offline.outsource;

import static org.junit.Assert.assertEquals;

import bubbles.offline.main.AppTestBase;
import bubbles.offline.main.BubbleShooterOriginal;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

public class InAppPurchasesTest extends AppTestBase {

    @Before
    @After
    public void clearPurchaseHistory() {
        BillingClient.sPurchaseHistory.clear();
    }

    @Test
    public void purchaseStatisticsReachTheGameOnceCocosHasLoaded() throws Exception {
        givePurchases();
        startActivity();
        assertEquals(expectedStatistics(), statisticsSent());
        assertEquals("bundle200coins", SharedPreferncesManager.getInstance().getString("inappai_" + at(20, 20), null));
        // the game asks for a sale price: 2490000 micros
        assertEquals(2.49f, InAppAIManager.getSaleProductPrice("shooter_bundle_sale"), 0f);
        // onStop after the statistics ended the manager: an NPE without destroy()'s guard
        controller.pause().stop();
    }

    @Test
    public void noPurchasesSendZerosAndStatisticsDoneFirstWaitForCocosLoad() throws Exception {
        startActivity();
        List<String> sent = new ArrayList<>(Arrays.asList("InAppAIManager.notifyNumberOfPurchases(0)",
                "InAppAIManager.notifyAveragePurchaseTime(0.000000)", "InAppAIManager.notifyTimeOfLastPurchase(0)",
                "InAppAIManager.notifyAveragePurchasePrice(0.000000)",
                "InAppAIManager.notifyAverageGapInDaysBetweenPurchases(0.000000)"));
        assertEquals(sent, statisticsSent());

        // a manager started while Cocos has not loaded yet finishes its statistics first
        givePurchases();
        BubbleShooterOriginal.mOnCocosLoadedFinished.set(false);
        InAppAIManager manager = new InAppAIManager();
        idle();
        assertEquals(sent, statisticsSent());
        manager.onCocosLoaded(); // as the activity tells its Cocos load listeners
        sent.addAll(expectedStatistics());
        assertEquals(sent, statisticsSent());
    }

    /** Given out of order, spread so that the normalisation drops values on both sides of the mean. */
    private static void givePurchases() throws Exception {
        give("bundle95coins", at(7, 14));
        give("bundle200coins", at(20, 20));
        give("bundle9coins", at(1, 10));
        give("bundle30coins", at(3, 12));
    }

    private static List<String> expectedStatistics() {
        return Arrays.asList("InAppAIManager.notifyNumberOfPurchases(4)",
                // hours 10, 12, 14, 20: mean 14, deviation 3.74 keeps 12 and 14
                "InAppAIManager.notifyAveragePurchaseTime(13.000000)",
                "InAppAIManager.notifyTimeOfLastPurchase(" + at(20, 20) + ")",
                // 0.99, 2.99, 4.99, 9.99: mean 4.74, deviation 3.35 keeps 2.99 and 4.99
                "InAppAIManager.notifyAveragePurchasePrice(3.990000)",
                // gaps 2.083, 4.083, 13.25 days: mean 6.47, deviation 4.86 keeps the first two
                "InAppAIManager.notifyAverageGapInDaysBetweenPurchases(3.083333)");
    }

    private static void give(String sku, long time) throws Exception {
        BillingClient.sPurchaseHistory.add(new PurchaseHistoryRecord(
                "{\"productId\":\"" + sku + "\",\"purchaseTime\":" + time + "}", "signature"));
    }

    /** July 2024, in the device's time zone as the program reads hours. */
    private static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.JULY, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    private List<String> statisticsSent() throws Exception {
        return nativeCalls().stream().filter(c -> c.startsWith("InAppAIManager.")).collect(Collectors.toList());
    }
}
