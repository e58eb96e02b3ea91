/*
 * Covers three parts of RemoteConfigManger. Values read before a fetch are the defaults, and after
 * fetchFireBaseRemoteConfig they are the remote ones, with the completion callback told true
 * exactly once. The local A/B category is drawn once, stored and sent as an analytics user
 * property. The memory watcher logs trim levels when its remote flag is on.
 */
package com.nortarix.global_module.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;

import bubbles.offline.main.AppTestBase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** GUIDE job 14: remote config values, the A/B category and the memory watcher. */
public class RemoteConfigMangerTest extends AppTestBase {

    @Test
    public void defaultsUntilFetchedThenRemoteValuesAndOneCallback() throws Exception {
        RemoteConfigManger config = RemoteConfigManger.getInstance();
        // The values are staged remotely but not yet fetched, so reads still return defaults.
        remoteValues("{\"percent_of_banner_height_to_add\": 15, \"mediator_rv_priority\": 2}");
        assertEquals("the default until fetched", 0, config.getPercentOfBannerHeightToAdd());

        List<Boolean> told = new ArrayList<>();
        // The callback collects every result. The singleton list checked after idle shows exactly
        // one call, with true.
        config.fetchFireBaseRemoteConfig(null, told::add);
        idle();
        assertEquals(Collections.singletonList(true), told);
        assertEquals(15, config.getPercentOfBannerHeightToAdd());
        assertEquals("fetched, over the defaults set again", 2, config.getMediatorPriority(EAdType.VIDEO));
        assertEquals("no remote value: the default", 2, config.getHowManyHoursBeforeAveragePurchaseHour());
    }

    @Test
    public void abCategoryChosenOnceAndKept() {
        startActivity(); // an install never updated: a new user
        String category = storedCategory();
        assertTrue(category, "A".equals(category) || "B".equals(category));
        assertEquals(category, FirebaseAnalytics.getInstance(activity).getUserProperties().get(RemoteConfigManger.KEY_LOCAL_AB_CATEGORY));
        // Calling again with a category already stored keeps it instead of drawing a new one.
        RemoteConfigManger.initLocalABCategory(false);
        assertEquals(category, storedCategory());

        // With the stored preferences cleared, the same call files the user as existing_user
        // rather than A or B.
        SharedPreferncesManager.getInstance().edit().clear().commit();
        RemoteConfigManger.initLocalABCategory(false);
        assertEquals("existing_user", storedCategory());
    }

    @Test
    public void memoryWatcherWhenEnabled() throws Exception {
        remoteValues("{\"is_memory_boss_active\": true}");
        Logger.setJavaLogFlagEnable(true);
        startActivity();
        // TRIM_MEMORY_UI_HIDDEN has the value 20, the number the expected log line carries.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(ShadowLog.getLogsForTag(Logger.MEMORY_USAGE).stream()
                .anyMatch(item -> item.msg.equals("onTrimMemory level [20]")));
    }

    private static String storedCategory() {
        return SharedPreferncesManager.getInstance().getString(RemoteConfigManger.KEY_LOCAL_AB_CATEGORY, null);
    }
}
