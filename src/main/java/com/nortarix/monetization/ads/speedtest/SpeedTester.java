/*
 * Starts a speed test through d and turns each completed result into a megabits-per-second value
 * that becomes the last known rate and is pushed into a SpeedTestResultsStack, which averages and
 * saves it. The stack captures the listener when initStack creates it, so
 * setOnAverageChangeListener must come before initStack, and initStack before any testSpeed
 * completion, since updateStack uses mTestResults. Errors leave both the last known rate and the
 * stack unchanged.
 */
package com.nortarix.monetization.ads.speedtest;

import com.nortarix.global_module.Logger;

import java.math.BigDecimal;

import p9.c_2;
import p9.d;

import q9.a_2;

public class SpeedTester {

    public interface OnAverageChangeListener
    {
        void averageChanged(float newAverage, boolean initialValue);
    }

    // Data
    private final int                       mMaximumCapacity;
    /**
     * Stays 0 until the first completed test.
     */
    private       float                     mLastKnowDownLoadRateMbps;
    private       SpeedTestResultsStack     mTestResults;
    private       OnAverageChangeListener   mOnAverageChangeListener;

    public SpeedTester(){

        mMaximumCapacity = 20;

    }

    private float bitsToMbps(BigDecimal bits)
    {
        // Divides by a million: 25,000,000 bits gives 25.0 Mbps.
        return bits.floatValue() / 1_000_000;
    }
    private void updateStack(BigDecimal averageSpeed)
    {
        updateStack(bitsToMbps(averageSpeed));
    }

    public float getLastKnowDownLoadRate()
    {
        return mLastKnowDownLoadRateMbps;
    }

    public void initStack()
    {
        // Passes the listener held now; a later setOnAverageChangeListener call does not reach
        // this stack.
        mTestResults = new SpeedTestResultsStack(mMaximumCapacity, mOnAverageChangeListener);
        mTestResults.loadValuesFromSharedPreferences();
    }

    public void setOnAverageChangeListener(OnAverageChangeListener listener)
    {
        mOnAverageChangeListener = listener;
    }

    public void testSpeed()
    {
        d speedTest = new d();

        speedTest.b(
                new a_2() {
                    @Override
                    public void onCompletion(c_2 c2) {
                        BigDecimal downLoadRate = c2.getDownloadRate();
                        // Set last known.
                        mLastKnowDownLoadRateMbps = bitsToMbps(downLoadRate);
                        // Passes the raw BigDecimal, so the BigDecimal overload converts it again
                        // before adding and saving.
                        updateStack(downLoadRate);
                    }

                    @Override
                    public void onError(r9.c_2 c2, String errorMessage) {
                        // Don't update the value
                        Logger.logmsg("nortarix_speed_test", "[ERROR]  : " + errorMessage + ", Last known download speed is " + mLastKnowDownLoadRateMbps + ". Not Updating average ");
                    }

                    @Override
                    public void onProgress(float progress, c_2 c2) {
                        if (c2 != null){
                            Logger.logmsg("nortarix_speed_test",  "Progress: [%]" + (progress) + ", download speed: " + bitsToMbps(c2.getDownloadRate()) + " [bit/s]" );
                        }
                    }
                }
        );
        Logger.logmsg("nortarix_speed_test","Starting download test");
    }

    private void updateStack(float newValue)
    {
        Logger.logmsg("nortarix_speed_test",  "[COMPLETED] rate in Mbps : " + newValue);
        // Adding notifies the listener with the initial flag cleared; the whole stack is then
        // written back to preferences.
        mTestResults.addAndUpdateAverage(newValue);
        mTestResults.saveValuesToSharedPreferences();

    }
}
