package util.math;

import matching.Matcher;

/**
 * Static entry points that pass their arguments unchanged to the RangeFunctions methods of the
 * same shape. All behavior, including argument order and edge cases, lives there.
 */
public final class MathUtils extends RangeFunctions {
   public static int clampInt(int value, int min, int max) {
      return RangeFunctions.clampInt(value, min, max);
   }

   public static long clampLong(long value, long min, long max) {
      return RangeFunctions.clampLong(value, min, max);
   }

   public static int countMatches(Range range, Matcher matcher) {
      return RangeFunctions.countMatches(range, matcher);
   }

   /**
    * Despite the name, this returns a Progression from RangeFunctions.createTable.
    */
   public static Progression createTable(int start, int end) {
      return RangeFunctions.createTable(start, end);
   }

   public static Range createRange(int start, int end) {
      return RangeFunctions.createRange(start, end);
   }

   public static int minInt(int value, int other) {
      return RangeFunctions.minInt(value, other);
   }

   public static long minLong(long value, long other) {
      return RangeFunctions.minLong(value, other);
   }

   /**
    * Passes the progression and count through unchanged; any limit rules are RangeFunctions's.
    */
   public static Progression takeFirst(Progression progression, int count) {
      return RangeFunctions.takeFirst(progression, count);
   }

   public static int maxInt(int value, int other) {
      return RangeFunctions.maxInt(value, other);
   }

   public static long maxLong(long value, long other) {
      return RangeFunctions.maxLong(value, other);
   }
}
