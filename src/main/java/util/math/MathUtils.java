package util.math;

import matching.Matcher;

/**
 * Static entry points that pass their arguments unchanged to the FrequencyCapper methods of the
 * same shape. All behavior, including argument order and edge cases, lives there.
 */
public final class MathUtils extends FrequencyCapper {
   public static int clampInt(int value, int min, int max) {
      return FrequencyCapper.clampInt(value, min, max);
   }

   public static long clampLong(long value, long min, long max) {
      return FrequencyCapper.clampLong(value, min, max);
   }

   public static int countMatches(Range range, Matcher matcher) {
      return FrequencyCapper.countMatches(range, matcher);
   }

   /**
    * Despite the name, this returns a Progression from FrequencyCapper.createTable.
    */
   public static Progression createTable(int start, int end) {
      return FrequencyCapper.createTable(start, end);
   }

   public static Range createRange(int start, int end) {
      return FrequencyCapper.createRange(start, end);
   }

   public static int minInt(int value, int other) {
      return FrequencyCapper.minInt(value, other);
   }

   public static long minLong(long value, long other) {
      return FrequencyCapper.minLong(value, other);
   }

   /**
    * Passes the progression and count through unchanged; any limit rules are FrequencyCapper's.
    */
   public static Progression takeFirst(Progression progression, int count) {
      return FrequencyCapper.takeFirst(progression, count);
   }

   public static int maxInt(int value, int other) {
      return FrequencyCapper.maxInt(value, other);
   }

   public static long maxLong(long value, long other) {
      return FrequencyCapper.maxLong(value, other);
   }
}
