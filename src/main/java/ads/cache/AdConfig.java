/*
 * Holds one ad unit's cache settings: the ad unit id, the format, the queue size and the load
 * interval. It is built either from one comma-separated string or from four separate values. Both
 * constructors run the same two checks: the id must match one of the two patterns in
 * AdsCacheDefaults, and the format must be rewarded, app-open or interstitial.
 */
package ads.cache;

public class AdConfig {
    public final String adUnitId;
    public final String adFormat;
    public final int queueSize;
    public final long loadInterval;

    // Expects "adUnitId,format,queueSize,loadInterval".
    public AdConfig(String entry) {
        // Fields after the fourth are ignored. split also drops trailing empty strings, so
        // "id,REWARDED,," gives two parts and is rejected. Nothing is trimmed, so " REWARDED"
        // fails the format check.
        String[] parts = entry.split(",");
        if (parts.length < 4) {
            throw new IllegalArgumentException("Invalid Configuration passed - missing parameters");
        }
        this.adUnitId = parts[0];
        this.adFormat = parts[1];
        // A non-numeric size or interval throws NumberFormatException here, before any validation
        // runs.
        this.queueSize = Integer.parseInt(parts[2]);
        this.loadInterval = Long.parseLong(parts[3]);
        // Validation runs only after every field is assigned. queueSize and loadInterval get no
        // range check.
        AdConfig.validateAdUnitId(this.adUnitId);
        AdConfig.validateAdFormat(this.adFormat);
    }

    private static void validateAdUnitId(String adUnitId) {
        if (!AdsCacheDefaults.adUnitPattern.matcher(adUnitId).find() && !AdsCacheDefaults.adManagerPattern.matcher(adUnitId).find()) {
            throw new IllegalArgumentException("Invalid Ad Unit Code " + adUnitId);
        }
    }

    private static void validateAdFormat(String adFormat) {
        // Case is ignored, so "rewarded" passes, but the stored adFormat keeps the caller's
        // spelling.
        if (!(adFormat.equalsIgnoreCase("REWARDED") || adFormat.equalsIgnoreCase("APP_OPEN") || adFormat.equalsIgnoreCase("INTERSTITIAL"))) {
            throw new IllegalArgumentException("Invalid Ad Format " + adFormat);
        }
    }

    public AdConfig(String adUnitId, String adFormat, int queueSize, long loadInterval) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.queueSize = queueSize;
        this.loadInterval = loadInterval;
        AdConfig.validateAdUnitId(adUnitId);
        AdConfig.validateAdFormat(adFormat);
    }
}
