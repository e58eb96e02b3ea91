package app.ads2;

import java.io.File;

/**
 * Spans are ordered by key, then by position. Length, file and access time play no part, so two
 * spans with the same key and position compare as equal.
 */
public abstract class CacheSpan implements Comparable<CacheSpan> {

    /**
     * The cache key of the original stream.
     */
    public final String key;
    /**
     * The position of the {@link CacheSpan} in the original stream.
     */
    public final long position;
    /**
     * The length of the {@link CacheSpan}, or -1 if unset.
     */
    public final long length;
    /**
     * Whether the {@link CacheSpan} is cached.
     */
    public final boolean isCached;
    /**
     * The file corresponding to this {@link CacheSpan}, or null if it's a hole.
     */
    public final File file;
    /**
     * The last access timestamp.
     */
    public final long lastAccessTimestamp;

    /**
     * @param key                  The cache key of the original stream.
     * @param position             The position of the {@link CacheSpan} in the original stream.
     * @param length               The length of the {@link CacheSpan}, or -1 if unset.
     * @param lastAccessTimestamp  The last access timestamp.
     * @param file                 The file corresponding to this {@link CacheSpan}, or null if it's a hole.
     */
    public CacheSpan(String key, long position, long length, long lastAccessTimestamp, File file) {
        this.key = key;
        this.position = position;
        this.length = length;
        // isCached is derived from file, so a span is a hole exactly when file is null.
        this.isCached = file != null;
        this.file = file;
        this.lastAccessTimestamp = lastAccessTimestamp;
    }

    @Override
    public int compareTo(CacheSpan other) {
        if (!key.equals(other.key)) {
            return key.compareTo(other.key);
        }
        long startOffsetDiff = position - other.position;
        // Returns the sign rather than casting the long difference to int, which would truncate. A
        // difference of 2^32 would become 0.
        return startOffsetDiff == 0 ? 0 : ((startOffsetDiff < 0) ? -1 : 1);
    }

    /**
     * Returns whether the length of this {@link CacheSpan} is unset.
     */
    public boolean isOpenEnded() {
        return length == -1L;
    }

    /**
     * Returns whether this {@link CacheSpan} represents a hole.
     */
    public boolean isHoleSpan() {
        return !isCached;
    }
}
