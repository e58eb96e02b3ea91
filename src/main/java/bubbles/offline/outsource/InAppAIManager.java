/*
 * Collects the user's in-app purchase history through the Play Billing client, merges it with
 * purchases saved earlier in shared preferences, and works out outlier-filtered statistics that
 * are passed to native code. The constructor registers for the engine-load callback and starts the
 * billing connection. Once setup succeeds, purchase history and SKU details are queried. Each
 * response sets its own flag and calls handleAllDetailsOfUserPurchasesReceived, which runs the
 * analysis only after both have arrived. notifyCppOfStatistics runs when the second of two events
 * happens: the statistics are ready, or onCocosLoaded fires. It then calls destroy. Sale prices
 * are kept by SKU in a static map for static lookup.
 */
package bubbles.offline.outsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bubbles.offline.R;
import bubbles.offline.main.BubbleShooterOriginal;
import bubbles.offline.main.OnCocosLoadListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class InAppAIManager implements PurchasesUpdatedListener, BillingClientStateListener, PurchaseHistoryResponseListener, SkuDetailsResponseListener, OnCocosLoadListener
{
	/**
	 * Scales the standard deviation that getNormalizedValues uses as its outlier cutoff; at 1.0 a
	 * value is kept only if it lies within one deviation of the mean.
	 */
	private static final double STD_DISTANCE_MULTIPLIER = 1.0;
	/**
	 * Each stored purchase is a preferences entry whose key is this prefix plus the purchase time
	 * in millis as text, and whose value is the SKU string.
	 */
	public static final String IN_APP_AI_SHARED_PREF_KEY_PREFIX = "inappai_";
	private              List<String>             mSkuList;
	/**
	 * Filled by handleSkuDetailsReceived and keyed by SKU; setAveragePurchasePrice looks up the
	 * price of each recorded non-sale purchase here.
	 */
	private              Map<String, SkuDetails>  mSkuDetails                    = new HashMap<>();
	/**
	 * This flag and the next are set by the two response handlers; analysis starts only when both
	 * are true, in whichever order they arrive.
	 */
	private AtomicBoolean mFinishedGettingSkuDetails =  new AtomicBoolean(false);
	private AtomicBoolean mFinishedPurchaseHistory =  new AtomicBoolean(false);
	/**
	 * Raw billing records; emptied right after being merged into mPurchaseHistoryLocal.
	 */
	private List <PurchaseHistoryRecord> mPurchaseHistoryOnline = new ArrayList<>();
	/**
	 * Merged history of entries loaded from preferences plus new online records; every statistic
	 * is computed from this list.
	 */
	private List <PurchaseRecordLite> mPurchaseHistoryLocal = new ArrayList<>();

	/**
	 * Static so getSaleProductPrice works without an instance; prices are in currency units, and
	 * destroy does not clear this map.
	 */
	private static final Map<String, Float> sSalesProductPrices = new HashMap<>(6);

	private int mNumberOfPurchases;
	private float mAverageHour;
	private long mTimeOfLastPurchase;
	private float mAveragePurchasePrice;
	private float mAverageDaysGap;
	/**
	 * This flag and mCocosLoaded form a two-sided handshake, so the statistics are sent once both
	 * the analysis and the engine load have happened.
	 */
	private AtomicBoolean mGeneratedAllStatistics = new AtomicBoolean(false);
	private AtomicBoolean mCocosLoaded = new AtomicBoolean(false);
	private BillingClient mBillingClient;

	/**
	 * Returns the outlier-filtered average gap in days between consecutive purchases, not a gap
	 * measured from the last purchase; it stays 0 until computed.
	 */
	public float getDaysGapFromLastPurchase()
	{
		return mAverageDaysGap;
	}

	public long getLastPurchaseTime()
	{
		return mTimeOfLastPurchase;
	}

	public int getNumberOfPurchases()
	{
		return mNumberOfPurchases;
	}

	public float getAveragePurchasePrice()
	{
		return mAveragePurchasePrice;
	}

	public InAppAIManager()
	{
		// BubbleShooterOriginal._activity must already be set, because it supplies the listener
		// registration, the context and the string resource used by initSkuList.
		BubbleShooterOriginal._activity.addOnCocosLoadListener(this);

		mSkuList = new ArrayList<>();
		initSkuList();

		// The billing library requires enablePendingPurchases before build; startConnection is
		// asynchronous and continues in onBillingSetupFinished.
		mBillingClient = BillingClient.newBuilder(getContext()).setListener(this).enablePendingPurchases().build();

		if (isBillingClientNotNull())
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "Starting billing client connection");
			mBillingClient.startConnection(this);
		}
		else
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "Could not create billing client");
		}
	}

	private Activity getActivity()
	{
		return BubbleShooterOriginal._activity;
	}

	private Context getContext()
	{
		return getActivity();
	}

	private void getHistoryOfPurchases()
	{
		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Trying to get purchases history");
		if (isBillingClientIsValid())
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "Billing client is good. starting to query purchases");
			// The result arrives in onPurchaseHistoryResponse; if the client is not ready,
			// mFinishedPurchaseHistory stays false and the analysis never runs.
			mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, this);
		}
		else
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "Billing client is not valid. Aborting!");
		}
	}

	private boolean isBillingClientIsValid()
	{
		// isReady is false before setup finishes and after endConnection.
		return isBillingClientNotNull() && mBillingClient.isReady();
	}

	private boolean isBillingClientNotNull()
	{
		return mBillingClient != null;
	}

	/**
	 * Joins each record's toString, one per line, for logging.
	 */
	private String getReadablePurchaseHistory(List<PurchaseHistoryRecord> purchaseHistoryRecordList)
	{
		StringBuilder sb = new StringBuilder();
		for(PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList)
		{
			sb.append(purchaseHistoryRecord.toString());
			sb.append("\n");
		}

		return sb.toString();
	}

	private void querySkuDetails()
	{
		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Trying to get sku's details");

		if (isBillingClientIsValid())
		{
			final SkuDetailsParams params = getSkuDetailsParameters();
			// The result arrives in onSkuDetailsResponse.
			mBillingClient.querySkuDetailsAsync(params, this);
		}
		else
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "Billing client is not valid");
		}
	}

	private SkuDetailsParams getSkuDetailsParameters()
	{
		return SkuDetailsParams.newBuilder().setSkusList(mSkuList).setType(BillingClient.SkuType.INAPP).build();
	}

	private void handleSkuDetailsReceived(List<SkuDetails> skuDetailsList)
	{
		// On a null or empty list mFinishedGettingSkuDetails stays false, so no statistics are
		// produced.
		if (skuDetailsList != null && !skuDetailsList.isEmpty())
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "Successfully got List of sku's");
			for (SkuDetails skuDetails : skuDetailsList)
			{
				final String sku = skuDetails.getSku();
				// The suffix compared is "_sale" in lowercase, e.g. "mega_bundle_sale"; a price of
				// 4990000 micros is stored as 4.99.
				if (sku.endsWith("_SALE".toLowerCase()))
				{
					sSalesProductPrices.put(sku, skuDetails.getPriceAmountMicros() / 1000000f);
				}
				mSkuDetails.put(sku, skuDetails);
			}
			// The flag is set before the shared check, so whichever response arrives second
			// triggers the analysis.
			mFinishedGettingSkuDetails.set(true);
			handleAllDetailsOfUserPurchasesReceived();
		}
		else
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "List of sku's is empty");
		}
	}

	private void startAnalyzingUserPurchasesHistory()
	{
		Logger.logmsg(getClass(), "nortarix_in_app_ai", "All details received");

		// Stored purchases are loaded first so that online records already saved are recognised as
		// duplicates when they are merged.
		getDataFromSharedPreferences();

		if (isListValid(mPurchaseHistoryOnline))
		{
			addPurchasesToLocalListAndSharedPreferences();
		}
		// The online list is cleared whether or not it had records.
		destroyList(mPurchaseHistoryOnline);

		if (isListValid(mPurchaseHistoryLocal))
		{
			// setTimeOfLastPurchase reads index 0, which is the newest record only after the sort
			// in addPurchasesToLocalListAndSharedPreferences.
			setNumberOfPurchases();
			setAveragePurchaseTime();
			setTimeOfLastPurchase();
			setAveragePurchasePrice();
			setAverageGapInDaysBetweenPurchases();
		}
		else
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "No purchases for user");
		}

		// Set even when there are no purchases, so the native side then receives the fields'
		// default zeros.
		mGeneratedAllStatistics.set(true);

		// If the engine has not loaded yet, onCocosLoaded sends the statistics later.
		if (mCocosLoaded.get())
		{
			notifyCppOfStatistics();
		}
	}

	private boolean isListValid(List<?> list)
	{
		return list != null && !list.isEmpty();
	}

	private void destroyList(List<?> list)
	{
		list.clear();
	}

	private void getDataFromSharedPreferences()
	{
		// Every preference entry is scanned, and only prefixed keys are used; their values must be
		// Strings, because of the cast below.
		final Map<String, ?> all = SharedPreferncesManager.getAll();
		for (Map.Entry<String, ?> e : all.entrySet())
		{
			final String key = e.getKey();
			if (!TextUtils.isEmpty(key) && key.startsWith(IN_APP_AI_SHARED_PREF_KEY_PREFIX))
			{
				// Stripping the prefix leaves the time text; PurchaseRecordLite parses it, and a
				// non-numeric text gives time 0.
				final String purchaseTime = key.replace(IN_APP_AI_SHARED_PREF_KEY_PREFIX, "");
				final Object purchaseSku = e.getValue();
				if (purchaseSku != null)
				{
					mPurchaseHistoryLocal.add(new PurchaseRecordLite(purchaseTime, (String) purchaseSku));
				}
			}
		}

		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Got values from shared prefs list size is [%d]", mPurchaseHistoryLocal.size());
	}

	private void addPurchasesToLocalListAndSharedPreferences()
	{
		for(PurchaseHistoryRecord purchaseRecord : mPurchaseHistoryOnline)
		{
			final String sku = purchaseRecord.getSku();
			// purchases without a SKU are skipped so they don't distort the statistics
			if (!TextUtils.isEmpty(sku))
			{
				final String time = Long.toString(purchaseRecord.getPurchaseTime());
				PurchaseRecordLite purchaseRecordLite = new PurchaseRecordLite(time, purchaseRecord.getSku());
				// PurchaseRecordLite.equals compares time strings only, so an online record with
				// the same purchase time as a stored one is skipped whatever its SKU.
				if (!mPurchaseHistoryLocal.contains(purchaseRecordLite))
				{
					// Persisted so that getDataFromSharedPreferences loads it on the next run.
					SharedPreferncesManager.setString(IN_APP_AI_SHARED_PREF_KEY_PREFIX.concat(time), sku);
					mPurchaseHistoryLocal.add(purchaseRecordLite);
				}
			}
		}

		// sort the list so top element will be the latest purchase date
		Collections.sort(mPurchaseHistoryLocal, new Comparator<PurchaseRecordLite>()
		{
			@Override
			public int compare(PurchaseRecordLite o1, PurchaseRecordLite o2)
			{
				// Orders by descending time: records at 100 and 200 end up as 200 then 100.
				if (o1.getPurchaseTimeAsLong() - o2.getPurchaseTimeAsLong() > 0L)
				{
					return -1;
				}
				else
				{
					return 1;
				}
			}
		});
	}

	private void setAverageGapInDaysBetweenPurchases()
	{
		// no need to calculate gap for one element
		if (1 == mPurchaseHistoryLocal.size())
		{
			return;
		}

		// Gaps are taken between neighbours in list order, and Math.abs keeps each gap positive.
		// For purchases on days 10, 7 and 1 the gaps are 3 and 6; the mean is 4.5 and the
		// deviation is 1.5, so both are kept and the result is 4.5.
		PurchaseRecordLite[] purchaseRecords = mPurchaseHistoryLocal.toArray(new PurchaseRecordLite[0]);
		double[] purchaseTimestampGaps = new double[purchaseRecords.length - 1];
		// 86400000 is number of millis in a day
		for (int i = 1; i < purchaseRecords.length; ++i)
		{
			float deltaInMillis = purchaseRecords[i].getPurchaseTimeAsLong() - purchaseRecords[i - 1].getPurchaseTimeAsLong();
			purchaseTimestampGaps[i - 1] = Math.abs(deltaInMillis / 86400000f);
		}

		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Average days gap is [%.2f]", getAverage(purchaseTimestampGaps));

		// Averages only the gaps within one deviation of the plain average.
		mAverageDaysGap = getAverage(getNormalizedValues(purchaseTimestampGaps, getAverage(purchaseTimestampGaps)));
		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Normalized average days gap is [%.2f]", mAverageDaysGap);
	}

	private void setAveragePurchasePrice()
	{
		// Sale purchases are left out, so the average reflects regular prices only.
		final List<PurchaseRecordLite> purchaseHistoryLocalWithoutSalesPurchases = getPurchaseHistoryLocalWithoutSalesPurchases();
		double[] purchaseProducts = new double[purchaseHistoryLocalWithoutSalesPurchases.size()];
		int index = 0;
		for (PurchaseRecordLite product : purchaseHistoryLocalWithoutSalesPurchases)
		{
			final String sku = product.getSku();
			// Every recorded SKU must have been returned by the details query, because its price
			// is read from mSkuDetails.
			purchaseProducts[index] = mSkuDetails.get(sku).getPriceAmountMicros() / 1000000f;
			++index;
		}

		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Average price is [%.2f]", getAverage(purchaseProducts));

		// For prices 1, 1 and 10 the mean is 4 and the deviation is about 4.24, so 10 (distance 6)
		// is dropped and the result is 1.
		mAveragePurchasePrice = getAverage(getNormalizedValues(purchaseProducts, getAverage(purchaseProducts)));
		Logger.logmsg(getClass(), "nortarix_in_app_ai", "normalized average price is [%.2f]", mAveragePurchasePrice);
	}

	private List<PurchaseRecordLite> getPurchaseHistoryLocalWithoutSalesPurchases()
	{
		List<PurchaseRecordLite> list = new ArrayList<>();
		for (PurchaseRecordLite r : mPurchaseHistoryLocal)
		{
			final String sku = r.getSku();
			// This case-insensitive "sale" match is broader than the "_sale" suffix that
			// handleSkuDetailsReceived checks.
			if (!sku.toLowerCase().contains("sale"))
			{
				list.add(r);
			}
		}

		return list;
	}

	private void setTimeOfLastPurchase()
	{
		// Index 0 is the newest record when the list has been sorted by
		// addPurchasesToLocalListAndSharedPreferences.
		PurchaseRecordLite lastRecord = mPurchaseHistoryLocal.get(0);
		if (lastRecord != null)
		{
			mTimeOfLastPurchase = lastRecord.getPurchaseTimeAsLong();
		}
		else {
			mTimeOfLastPurchase = 0;
		}

		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Last purchase date is [%d]", mTimeOfLastPurchase);
	}

	private void setAveragePurchaseTime()
	{
		double[] purchaseHours = new double[mPurchaseHistoryLocal.size()];
		// Calendar.getInstance uses the default time zone, so the hours are local time of day.
		final Calendar calendar = Calendar.getInstance(Locale.getDefault());

		int index = 0;
		for (PurchaseRecordLite purchaseRecord : mPurchaseHistoryLocal)
		{
			// A purchase at 14:30 gives 14.5.
			float decimalHour = getDecimalHourFromTimeInMillis(calendar, purchaseRecord.getPurchaseTimeAsLong());
			purchaseHours[index] = decimalHour;
			++index;
		}

		final float average = getAverage(purchaseHours);
		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Average hour is [%.2f]", average);

		// Hours are averaged as plain numbers, so purchases at 23.5 and 0.5 average to 12.0.
		mAverageHour = getAverage(getNormalizedValues(purchaseHours, average));

		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Normalized average hour is [%.2f]", mAverageHour);
	}

	/**
	 * Used on the filtered list; an empty list gives NaN from the float division.
	 */
	private float getAverage(List<Double> list)
	{
		float sum = 0;
		for(double d : list)
		{
			sum += d;
		}

		return sum / list.size();
	}

	private float getDecimalHourFromTimeInMillis(Calendar calendar, long timestamp)
	{
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.HOUR_OF_DAY) + (calendar.get(Calendar.MINUTE) / 60.0f);
	}

	// remove the elements that don't qualify for normalization
	private List<Double> getNormalizedValues(double[] arr, float average)
	{
		List<Double> list = new ArrayList<>();
		// The standard deviation comes from the whole array, while the centre is the float mean
		// passed in.
		final double standardDeviation = getStandardDeviation(arr) * STD_DISTANCE_MULTIPLIER;
		for(double d : arr)
		{
			if (Math.abs(d - average) <= standardDeviation)
			{
				list.add(d);
			}
		}

		return list;
	}

	/**
	 * Uses whatever time the given calendar was last set to; it logs only when logging is enabled.
	 */
	private void logPurchaseRecord(int index, Calendar calendar, double decimalHour)
	{
        if(Logger.isLoggingEnabled())
        {
            final int minute = calendar.get(Calendar.MINUTE);
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Calendar.MONTH is zero-based, hence month + 1.
            Logger.logmsg(getClass(), "nortarix_in_app_ai", "Purchase number [%d], time is %d-%02d-%02d  at   %.2f:%02d", index + 1 ,year ,month + 1, day, decimalHour ,minute);
        }
	}

	private float getAveragePurchaseTime()
	{
		return mAverageHour;
	}

	private void setNumberOfPurchases()
	{
		mNumberOfPurchases = mPurchaseHistoryLocal.size();

		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Number of purchase is [%d]", mNumberOfPurchases);
	}

	private void handlePurchaseHistoryReceived(List<PurchaseHistoryRecord> purchaseHistoryRecordList)
	{
		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Purchase history response OK.");

		// Records are appended; duplicates by purchase time are filtered later, during the merge.
		mPurchaseHistoryOnline.addAll(purchaseHistoryRecordList);
		mFinishedPurchaseHistory.set(true);
		handleAllDetailsOfUserPurchasesReceived();
	}

	private void handleAllDetailsOfUserPurchasesReceived()
	{
		if (mFinishedPurchaseHistory.get() && mFinishedGettingSkuDetails.get())
		{
			startAnalyzingUserPurchasesHistory();
		}
	}

	/**
	 * Population deviation (it divides by the count, not the count minus one): {1, 1, 10} gives
	 * about 4.24.
	 */
	private double getStandardDeviation(double[] array)
	{
		int m = array.length;

		double sum = 0;
		for (double a : array)
		{
			sum += a;
		}
		double mean = sum / m;

		double sum2 = 0;
		for (double a : array)
		{
			sum2 += Math.pow((a - mean), 2);
		}

		return Math.sqrt(sum2 / m);
	}

	private void initSkuList()
	{
		// The first SKU comes from a string resource; the rest are literals.
		mSkuList.add(getActivity().getString(R.string.starter_pack_discount_id));
		mSkuList.add("bundle30coins");
		mSkuList.add("noads.bundle.premium");
		mSkuList.add("arcextramoves");
		mSkuList.add("bubble.original.premium");
		mSkuList.add("bundle".concat("9coins"));
		mSkuList.add("bundle".concat("95coins"));
		mSkuList.add("bundle".concat("200coins"));
		mSkuList.add("bundle".concat("630coins"));
		mSkuList.add("bundle".concat("1500coins"));
		mSkuList.add("challenge_xsmall");
		mSkuList.add("challenge_small");
		mSkuList.add("challenge_big");
		mSkuList.add("challenge_xbig");

		// product ids, including their store specific variants
		mSkuList.add("beginners_bundle_orig");
        mSkuList.add("shooter_bundle_orig");
        mSkuList.add("super_bundle_orig");
        mSkuList.add("mega_bundle_orig");
        mSkuList.add("giant_bundle_orig");
        mSkuList.add("legend_bundle_orig");
        mSkuList.add("mini_coin_pack_orig");
        mSkuList.add("small_coin_pack_orig");
        mSkuList.add("medium_coin_pack_orig");
        mSkuList.add("large_coin_pack_orig");
        mSkuList.add("huge_coin_pack_orig");
        mSkuList.add("xl_coin_pack_orig");
		mSkuList.add("beginners_bundle_android");
        mSkuList.add("shooter_bundle_android");
        mSkuList.add("huawei_special");
        mSkuList.add("super_bundle_android");
        mSkuList.add("mega_bundle_android");
        mSkuList.add("giant_bundle_android");
        mSkuList.add("legend_bundle_android");
        mSkuList.add("mini_coin_pack_android");
        mSkuList.add("small_coin_pack_android");
        mSkuList.add("medium_coin_pack_android");
        mSkuList.add("large_coin_pack_android");
        mSkuList.add("huge_coin_pack_android");
        mSkuList.add("xl_coin_pack_android");
		// Entries ending in "_sale" are the ones whose prices go into sSalesProductPrices.
		mSkuList.add("beginners_bundle_sale");
        mSkuList.add("legend_bundle_sale");
        mSkuList.add("giant_bundle_sale");
        mSkuList.add("shooter_bundle_sale");
        mSkuList.add("super_bundle_sale");
        mSkuList.add("mega_bundle_sale");
	}

	/**
	 * The sum is kept in a float; an empty array gives NaN.
	 */
	private float getAverage(double[] arr)
	{
		float sum = 0;
		for (int i = 0 ; i < arr.length ; ++i)
		{
			sum += arr[i];
		}
		return sum / arr.length;
	}

	// region SkuDetailsResponseListener

	@Override
	public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
	{
		final int responseCode = billingResult.getResponseCode();

		// Any non-OK code is only logged, which leaves mFinishedGettingSkuDetails false.
		if (responseCode == BillingClient.BillingResponseCode.OK)
		{
			handleSkuDetailsReceived(skuDetailsList);
		}
		else
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "Error getting sku's details. Reason is [%s]", billingResult.getDebugMessage());
		}
	}

	// endregion

	// region PurchaseHistoryResponseListener
	@Override
	public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList)
	{
		final int responseCode = billingResult.getResponseCode();

		// Any non-OK code is only logged, which leaves mFinishedPurchaseHistory false.
		if (responseCode == BillingClient.BillingResponseCode.OK)
		{
			handlePurchaseHistoryReceived(purchaseHistoryRecordList);
		}
		else
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "Purchase history response failed. Reason is [%s]", billingResult.getDebugMessage());
		}
	}

	// endregion

	// region BillingClientStateListener

	@Override
	public void onBillingSetupFinished(BillingResult billingResult)
	{
		final int result = billingResult.getResponseCode();
		if (result == BillingClient.BillingResponseCode.OK)
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "Billing setup finished successfully");

			// Both queries are issued back to back, and their responses may come back in either
			// order.
			getHistoryOfPurchases();
			querySkuDetails();
		}
		else
		{
			Logger.logmsg(getClass(), "nortarix_in_app_ai", "Billing setup finished failed. Reason is [%s]", billingResult.getDebugMessage());
		}
	}

	// endregion

	// region PurchasesUpdatedListener

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		// Purchases reported here are only logged; they are not added to the history that the
		// statistics use.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
		{
			for (Purchase purchase : purchases)
			{
				Logger.logmsg(getClass(), "nortarix_in_app_ai", "Purchase is %s", purchase.toString());
			}
		}
	}

	@Override
	public void onBillingServiceDisconnected()
	{
		// Nulling the client makes isBillingClientIsValid false and makes destroy skip
		// endConnection; no reconnect is attempted.
		mBillingClient = null;
	}

	//endregion

	//region OnCocosLoadListener

	@Override
	public void onCocosLoaded()
	{
		// This is the other half of the handshake with startAnalyzingUserPurchasesHistory; the
		// statistics go out here only if they are already computed.
		mCocosLoaded.set(true);
		if (mGeneratedAllStatistics.get())
		{
			notifyCppOfStatistics();
		}
	}

	//endregion

	private void notifyCppOfStatistics()
	{
		Logger.logmsg(getClass(), "nortarix_in_app_ai", "***********************************************");
		Logger.logmsg(getClass(), "nortarix_in_app_ai", "Notifying C++ of statistics");
		// The average-gap value is what is sent as the gap between purchases.
		notifyNumberOfPurchases(getNumberOfPurchases());
		notifyAveragePurchaseTime(getAveragePurchaseTime());
		notifyTimeOfLastPurchase(getLastPurchaseTime());
		notifyAveragePurchasePrice(getAveragePurchasePrice());
		notifyAverageGapInDaysBetweenPurchases(getDaysGapFromLastPurchase());

		// Releases the billing connection and the collections once the statistics have been
		// delivered.
		destroy();
	}

	void destroy()
	{
		if (mSkuDetails == null) return; // ended already: the statistics were sent, or onStop came first
		if (isBillingClientNotNull())
		{
			mBillingClient.endConnection();
		}

		// sSalesProductPrices is static and is kept, so getSaleProductPrice still works after
		// destroy.
		destroyList(mPurchaseHistoryLocal);
		destroyList(mSkuList);

		mSkuDetails.clear();
		mSkuDetails = null;

		mFinishedGettingSkuDetails = null;
		mFinishedPurchaseHistory = null;
		mCocosLoaded = null;
		mGeneratedAllStatistics = null;
	}

	public static boolean isInAppAiActiveFromRemoteConfig()
	{
		return RemoteConfigManger.getInstance().isInAppAiActiveFromRemoteConfig();
	}

	public static float getSaleProductPrice(String sku)
	{
		// Unboxes the stored Float, so the SKU must be one saved by handleSkuDetailsReceived
		// (ending in "_sale" and returned by the query), or the call throws NullPointerException.
		return sSalesProductPrices.get(sku);
	}

	public static int getHowManyHoursBeforeAveragePurchaseHour()
	{
		// This threshold and the next come from remote config; they are not computed from the
		// statistics here.
		return RemoteConfigManger.getInstance().getHowManyHoursBeforeAveragePurchaseHour();
	}

	public static int getHowManyDaysPastFromLastPurchaseToShowSale()
	{
		return RemoteConfigManger.getInstance().getHowManyDaysPastFromLastPurchaseToShowSale();
	}

	// region native methods
	public static native void notifyNumberOfPurchases(int numberOfPurchases);
	/**
	 * These methods resolve to native functions, so the native library must be loaded before
	 * notifyCppOfStatistics calls them.
	 */
	public static native void notifyAveragePurchaseTime(float purchaseTime);
	public static native void notifyTimeOfLastPurchase(long timeOfLastPurchase);
	public static native void notifyAveragePurchasePrice(float averagePurchasePrice);
	public static native void notifyAverageGapInDaysBetweenPurchases(float average);
	// endregion
}
