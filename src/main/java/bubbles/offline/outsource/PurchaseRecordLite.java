/*
 * Holds one purchase: its time as text, that time parsed to millis, and its SKU. Equality compares
 * only the time text, which is what lets the manager's contains check skip purchases it already
 * stored.
 */
package bubbles.offline.outsource;

public class PurchaseRecordLite
{
	private final String mPurchaseTimeAsString;
	private long   mPurchaseTimeAsLong;
	private final String mSku;

	public PurchaseRecordLite(String purchaseTimeAsString, String sku)
	{
		mPurchaseTimeAsString = purchaseTimeAsString;
		try
		{
			// A time that fails to parse leaves mPurchaseTimeAsLong at 0.
			mPurchaseTimeAsLong = Long.parseLong(purchaseTimeAsString);
		}
		catch (NumberFormatException ignored){}

		mSku = sku;
	}

	public String getPurchaseTimeAsString()
	{
		return mPurchaseTimeAsString;
	}

	public long getPurchaseTimeAsLong()
	{
		return mPurchaseTimeAsLong;
	}

	public String getSku()
	{
		return mSku;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof PurchaseRecordLite))
		{
			return false;
		}

		return mPurchaseTimeAsString.contentEquals(((PurchaseRecordLite)obj).getPurchaseTimeAsString());
	}
}
