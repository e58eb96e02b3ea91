/*
 * Declares a configuration contract of getters, flags, a few setters and two key-based lookups
 * that return AdSlot2, plus a nested holder of static fallback implementations. Each fallback
 * takes the config as $this but never reads it, so it returns the same constant whichever instance
 * calls it. Every fallback setter discards its argument. An implementation that forwards both a
 * setter and its getter to these fallbacks therefore never sees its writes: setTimeoutMillis(500)
 * followed by getTimeoutMillis() still yields 10. TimeUnit is used by one default only.
 */
package app.ads2;

import com.snap.renbezo.internal.a9_2;
import com.snap.renbezo.internal.kb_2;
import com.snap.renbezo.internal.l9_2;
import com.snap.renbezo.internal.w_2;

import java.util.concurrent.TimeUnit;

/**
 * The interface declares no default methods, so implementations must supply every method
 * themselves. To share a fallback they call it explicitly, for example
 * ClientConfigDefaults.getUrl(this).
 */
public interface ClientConfig {

  long getSyncIntervalMillis();

  String getUserAgent();

  void setSessionId(String sessionId);

  byte[] getChecksum();

  long getWindowMillis();

  long getTimeoutMillis();

  String getLocale();

  String getUrl();

  byte[] getSignature();

  boolean isDebugEnabled();

  boolean isRequired();

  long getMaxBytes();

  String getCountry();

  int getResponseCode();

  long getIntervalMillis();

  boolean isCacheEnabled();

  byte[] getBody();

  long getMaxAttempts();

  long getMaxAgeMillis();

  boolean isSecure();

  String getQuery();

  boolean isHighPriority();

  boolean isTracking();

  String getPath();

  String getVersion();

  /**
   * Exposes the flag as a stream that callers subscribe to, not as a plain value. The fallback
   * builds it with Observable2.just(Boolean.TRUE).
   */
  Observable2<Boolean> observeFlag();

  boolean isPaused();

  String getSourceName();

  byte[] getKeyData();

  boolean isStale();

  long getDurationMillis();

  byte[] getQuota();

  boolean isFirstRun();

  boolean isReady();

  boolean isAvailable();

  boolean isOptedOut();

  void setDebug(boolean value);

  boolean isAllowed();

  /**
   * openSession and fetchResource both map a String key to an AdSlot2. Their fallbacks ignore the
   * key and return AdSlot2.empty().
   */
  AdSlot2 openSession(String key);

  String getAppVersion();

  boolean isBlocked();

  long getJitterMillis();

  kb_2 getPriorityLevel();

  long getBackoffMillis();

  byte[] getPayloadData();

  byte[] getTokenData();

  AdSlot2 fetchResource(String key);

  boolean isLocked();

  boolean isOffline();

  long getLastUpdatedMillis();

  String getLabel();

  boolean isMuted();

  boolean isReuseAllowed();

  boolean isEncrypted();

  String getTitle();

  boolean isSilent();

  long getBufferSize();

  String getEndpoint();

  long getOffsetMillis();

  int getRetryCount();

  String getDeviceId();

  boolean isQueued();

  long getDelayMillis();

  boolean isPending();

  void setMaxBytes(long value);

  boolean isSupported(w_2 value);

  void setSyncIntervalMillis(long value);

  long getTotalBytes();

  long getElapsedMillis();

  boolean isComplete();

  l9_2 getInteractionType();

  long getStartTimeMillis();

  String getGroup();

  l9_2 getElementType();

  long getExpiresAtMillis();

  void setPaused(boolean value);

  long getNextRunMillis();

  String getRegion();

  boolean isVisible();

  long getSequence();

  long getPayloadBytes();

  long getRefreshIntervalMillis();

  boolean isCompressed();

  void setTimeoutMillis(long value);

  String getHost();

  boolean isDirty();

  boolean isActive();

  long getRetryDelayMillis();

  String getName();

  boolean isLoaded();

  a9_2 getEventType();

  /**
   * Abstract and holding only static members, so it is never instantiated. Each method mirrors an
   * interface method with the config prepended as $this. The fallbacks are mostly zero, false, an
   * empty string or an empty array, with the exceptions noted below.
   */
  abstract class ClientConfigDefaults {

    public static boolean isDebugEnabled(ClientConfig $this) {
      return false;
    }

    public static String getUserAgent(ClientConfig $this) {
      return "";
    }

    public static long getSyncIntervalMillis(ClientConfig $this) {
      return 0L;
    }

    public static long getWindowMillis(ClientConfig $this) {
      return 0L;
    }

    /**
     * Falls back to the HTTP OK status 200 rather than 0, unlike the other numeric defaults.
     */
    public static int getResponseCode(ClientConfig $this) {
      return 200;
    }

    public static String getLocale(ClientConfig $this) {
      return "";
    }

    public static boolean isRequired(ClientConfig $this) {
      return false;
    }

    public static String getUrl(ClientConfig $this) {
      return "";
    }

    /**
     * The key is never read, so a null key causes no error in this fallback or in fetchResource.
     */
    public static AdSlot2 openSession(ClientConfig $this, String key) {
      return AdSlot2.empty();
    }

    public static boolean isCacheEnabled(ClientConfig $this) {
      return false;
    }

    /**
     * No-op with no stored state: getMaxBytes still returns 60 after setMaxBytes(1024).
     */
    public static void setMaxBytes(ClientConfig $this, long value) {

    }

    public static String getCountry(ClientConfig $this) {
      return "";
    }

    /**
     * Only isSecure and isVisible fall back to true; every other boolean fallback returns false.
     */
    public static boolean isSecure(ClientConfig $this) {
      return true;
    }

    /**
     * Allocates a new zero-length array on each call instead of returning null, so callers can
     * read its length without a null check. Every byte[] fallback does the same.
     */
    public static byte[] getChecksum(ClientConfig $this) {
      return new byte[0];
    }

    public static boolean isHighPriority(ClientConfig $this) {
      return false;
    }

    /**
     * Returns the fixed value 10. The other nonzero numeric fallbacks are 60 for getMaxBytes, 30
     * for getIntervalMillis, 10 for getTotalBytes and five minutes for getRefreshIntervalMillis.
     * All other long fallbacks return 0.
     */
    public static long getTimeoutMillis(ClientConfig $this) {
      return 10L;
    }

    public static AdSlot2 fetchResource(ClientConfig $this, String key) {
      return AdSlot2.empty();
    }

    /**
     * No-op, so getSyncIntervalMillis stays 0 whatever value is passed here.
     */
    public static void setSyncIntervalMillis(ClientConfig $this, long value) {

    }

    public static long getMaxBytes(ClientConfig $this) {
      return 60L;
    }

    /**
     * No-op, so getTimeoutMillis keeps returning 10.
     */
    public static void setTimeoutMillis(ClientConfig $this, long value) {

    }

    public static long getIntervalMillis(ClientConfig $this) {
      return 30L;
    }

    public static boolean isTracking(ClientConfig $this) {
      return false;
    }

    /**
     * setDebug and setPaused both discard their value, so isDebugEnabled and isPaused stay false.
     */
    public static void setDebug(ClientConfig $this, boolean value) {

    }

    public static boolean isPaused(ClientConfig $this) {
      return false;
    }

    public static void setPaused(ClientConfig $this, boolean value) {

    }

    public static long getMaxAttempts(ClientConfig $this) {
      return 0L;
    }

    public static boolean isStale(ClientConfig $this) {
      return false;
    }

    public static boolean isFirstRun(ClientConfig $this) {
      return false;
    }

    public static int getRetryCount(ClientConfig $this) {
      return 0;
    }

    public static boolean isReady(ClientConfig $this) {
      return false;
    }

    public static boolean isAvailable(ClientConfig $this) {
      return false;
    }

    public static boolean isOptedOut(ClientConfig $this) {
      return false;
    }

    public static long getMaxAgeMillis(ClientConfig $this) {
      return 0L;
    }

    public static long getDurationMillis(ClientConfig $this) {
      return 0L;
    }

    public static boolean isAllowed(ClientConfig $this) {
      return false;
    }

    public static long getJitterMillis(ClientConfig $this) {
      return 0L;
    }

    public static boolean isBlocked(ClientConfig $this) {
      return false;
    }

    public static byte[] getSignature(ClientConfig $this) {
      return new byte[0];
    }

    public static boolean isLocked(ClientConfig $this) {
      return false;
    }

    public static long getBackoffMillis(ClientConfig $this) {
      return 0L;
    }

    public static long getLastUpdatedMillis(ClientConfig $this) {
      return 0L;
    }

    public static String getQuery(ClientConfig $this) {
      return "";
    }

    public static long getBufferSize(ClientConfig $this) {
      return 0L;
    }

    /**
     * Returns the same CREATIVE_ELEMENT_INTERACTION_TYPE_UNSET constant that getElementType
     * returns, so the two fallbacks cannot be told apart.
     */
    public static l9_2 getInteractionType(ClientConfig $this) {
      return l9_2.CREATIVE_ELEMENT_INTERACTION_TYPE_UNSET;
    }

    public static long getOffsetMillis(ClientConfig $this) {
      return 0L;
    }

    public static long getDelayMillis(ClientConfig $this) {
      return 0L;
    }

    public static String getPath(ClientConfig $this) {
      return "";
    }

    public static long getTotalBytes(ClientConfig $this) {
      return 10L;
    }

    public static byte[] getBody(ClientConfig $this) {
      return new byte[0];
    }

    public static String getVersion(ClientConfig $this) {
      return "";
    }

    public static kb_2 getPriorityLevel(ClientConfig $this) {
      return kb_2.DEFAULT;
    }

    public static long getElapsedMillis(ClientConfig $this) {
      return 0L;
    }

    public static boolean isOffline(ClientConfig $this) {
      return false;
    }

    public static byte[] getKeyData(ClientConfig $this) {
      return new byte[0];
    }

    public static byte[] getQuota(ClientConfig $this) {
      return new byte[0];
    }

    public static long getStartTimeMillis(ClientConfig $this) {
      return 0L;
    }

    public static boolean isMuted(ClientConfig $this) {
      return false;
    }

    public static boolean isReuseAllowed(ClientConfig $this) {
      return false;
    }

    public static long getExpiresAtMillis(ClientConfig $this) {
      return 0L;
    }

    public static byte[] getPayloadData(ClientConfig $this) {
      return new byte[0];
    }

    public static boolean isEncrypted(ClientConfig $this) {
      return false;
    }

    public static boolean isSilent(ClientConfig $this) {
      return false;
    }

    public static l9_2 getElementType(ClientConfig $this) {
      return l9_2.CREATIVE_ELEMENT_INTERACTION_TYPE_UNSET;
    }

    public static boolean isQueued(ClientConfig $this) {
      return false;
    }

    public static byte[] getTokenData(ClientConfig $this) {
      return new byte[0];
    }

    public static String getSourceName(ClientConfig $this) {
      return "";
    }

    public static String getAppVersion(ClientConfig $this) {
      return "";
    }

    public static boolean isPending(ClientConfig $this) {
      return false;
    }

    public static long getNextRunMillis(ClientConfig $this) {
      return 0L;
    }

    public static String getLabel(ClientConfig $this) {
      return "";
    }

    public static boolean isComplete(ClientConfig $this) {
      return false;
    }

    /**
     * Computed as TimeUnit.MINUTES.toMillis(5), which is 5 × 60 × 1000 = 300000 milliseconds.
     */
    public static long getRefreshIntervalMillis(ClientConfig $this) {
      return TimeUnit.MINUTES.toMillis(5L);
    }

    public static String getTitle(ClientConfig $this) {
      return "";
    }

    public static Observable2<Boolean> observeFlag(ClientConfig $this) {
      return Observable2.just(Boolean.TRUE);
    }

    public static long getSequence(ClientConfig $this) {
      return 0L;
    }

    public static boolean isVisible(ClientConfig $this) {
      return true;
    }

    public static boolean isCompressed(ClientConfig $this) {
      return false;
    }

    public static String getEndpoint(ClientConfig $this) {
      return "";
    }

    public static String getDeviceId(ClientConfig $this) {
      return "";
    }

    public static boolean isDirty(ClientConfig $this) {
      return false;
    }

    public static String getGroup(ClientConfig $this) {
      return "";
    }

    public static long getPayloadBytes(ClientConfig $this) {
      return 0L;
    }

    public static String getRegion(ClientConfig $this) {
      return "";
    }

    public static boolean isActive(ClientConfig $this) {
      return false;
    }

    public static boolean isLoaded(ClientConfig $this) {
      return false;
    }
  }
}
