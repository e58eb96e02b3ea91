/*
 * Keeps a bounded, oldest-first list of speed test results in megabits per second, tracks their
 * mean, reports that mean to a listener and mirrors the list into shared preferences. Every
 * insertion goes through the overridden add, which drops the front element once the list is full,
 * so restored values and live results obey the same limit. loadValuesFromSharedPreferences reports
 * the average with the initial flag set, while addAndUpdateAverage reports later changes with it
 * cleared. The zero-padded keys written by saveValuesToSharedPreferences are what let the sorted
 * load restore the saved order.
 */
package com.nortarix.monetization.ads.speedtest;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SpeedTestResultsStack extends LinkedList<Float> {

    private final String         CLASS_NAME;
    private final String         SHARED_PREFERENCES_KEY_PREFIX;
    /**
     * Upper bound on held values; SpeedTester passes 20.
     */
    private final int            mMaximumCapacity;
    private final SpeedTester.OnAverageChangeListener mOnAverageChangeListener;

    /**
     * Mean from the last calculateAverage run; it stays 0 until then, which is the value the
     * empty-preferences branch reports.
     */
    private float mAverage;

    SpeedTestResultsStack(int maxAmountOfDataPoints, SpeedTester.OnAverageChangeListener listener)
    {
        super();
        CLASS_NAME = SpeedTestResultsStack.class.getSimpleName();
        SHARED_PREFERENCES_KEY_PREFIX = "speed_test_res_number_";
        mMaximumCapacity = maxAmountOfDataPoints;
        mOnAverageChangeListener = listener;

    }

    /**
     * This is the plain mean of the held values, so 10, 20 and 30 give 20. No values give 0.
     */
    private  void calculateAverage()
    {
        float accumulator = 0.0f;
        for (Float number : this)
            accumulator += number.floatValue();

        // The empty check avoids 0 divided by 0, which on floats would give NaN.
        mAverage = this.isEmpty() ? 0.0f : accumulator / this.size();

        Logger.logmsg("nortarix_speed_test","%s Set average to %f", CLASS_NAME, mAverage);
    }

    void addAndUpdateAverage(Float number)
    {
        // Add may evict the oldest value first, so the new mean never covers more than the
        // capacity's worth of results.
        add(number);
        calculateAverage();
        // not initial
        mOnAverageChangeListener.averageChanged(mAverage, false);
    }
    void loadValuesFromSharedPreferences()
    {
        SharedPreferences preferences = AdsModule.sBridge.getSharedPreferncesInstance();

        // Grab the saved settings
        Map<String, ?> prefs = preferences.getAll();

        if (!prefs.isEmpty())
        {
            Set<String> keys = prefs.keySet();

            List<String> list = new ArrayList<>(keys);

            // Sorting key strings restores save order only because indexes below 10 are
            // zero-padded: _01 to _09 sort before _10, whereas an unpadded _2 would sort after
            // _10.
            Collections.sort(list);

            for ( String key : list)
            {
                // Other entries in the same preferences are skipped; matching values were written
                // with putFloat, so the cast to Float holds.
                if (key.startsWith(SHARED_PREFERENCES_KEY_PREFIX))
                    add((Float)prefs.get(key));
            }
            calculateAverage();

            // This is the initial value.
            mOnAverageChangeListener.averageChanged(mAverage, true);

            Logger.logmsg("nortarix_speed_test","%s Loaded values from shared preferences. Stack is now---->\n%s", CLASS_NAME, toString());

        }else
        {
            Logger.logmsg("nortarix_speed_test","%s SharedPreferences speed test values is empty. Stack is now---->\n%s", CLASS_NAME, toString());
            // Still fires with the initial flag so the listener gets 0 as its starting average.
            mOnAverageChangeListener.averageChanged(mAverage, true);
        }
    }
    void saveValuesToSharedPreferences()
    {
        SharedPreferences preferences = AdsModule.sBridge.getSharedPreferncesInstance();

        int index = 1;

        for (Float value : this)
        {
            String key;
            // Pads to two digits: index 7 gives speed_test_res_number_07, index 12 gives
            // speed_test_res_number_12.
            if (index < 10)
                key = String.format(Locale.getDefault(),"%s0%d", SHARED_PREFERENCES_KEY_PREFIX, index);
            else
                key = String.format(Locale.getDefault(),"%s%d", SHARED_PREFERENCES_KEY_PREFIX, index);

            // Keys are rewritten from 01 on every save, so after an eviction each value moves one
            // slot down and the dropped oldest value is overwritten.
            preferences.edit().putFloat(key, value).apply();
            index += 1;
        }

        Logger.logmsg("nortarix_speed_test","%s Saves values to shared preferences. Stack is now---->\n%s", CLASS_NAME, toString());
    }

    @NonNull
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        int index = 0;

        for (Float value : this)
        {
            index += 1;
            builder.append(String.format(Locale.getDefault(),"%d) %f\n", index, value));
        }
        return builder.toString();
    }

    @Override
    public boolean add(Float number)
    {
        // Once full, each add drops the front element; with capacity 20 the 21st result pushes out
        // the first.
        if (this.size() == mMaximumCapacity){
            // Front is oldest
            removeFirst();
        }
        return super.add(number);
    }

}
