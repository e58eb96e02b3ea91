/*
 * Divides two ints under a chosen RoundingMode. It takes Java's truncating quotient and remainder
 * and returns the quotient at once when the division is exact. Otherwise it moves the quotient one
 * step away from zero whenever the mode calls for it.
 */
package app.math;

import java.math.RoundingMode;

import checks.Checks;

public final class IntMath {
    public static int divide(int p, int q, RoundingMode mode) {
        Checks.checkNotNull(mode);
        if (q == 0) {
            throw new ArithmeticException("/ by zero");
        }
        // Java truncates toward zero, so for -7 / 2 div is -3 and rem is -1.
        int div = p / q;
        int rem = p - (q * div);
        if (rem == 0) {
            return div;
        }
        // +1 or -1, the sign of the exact quotient
        int signum = 1 | ((p ^ q) >> 31);
        switch (mode) {
            case UNNECESSARY:
                Preconditions.checkArgument(rem == 0);
                return div;
            case DOWN:
                return div;
            case UP:
                div += signum;
                return div;
            case CEILING:
                if (signum > 0) {
                    div += signum;
                    return div;
                }
                return div;
            // For -7 / 2 signum is -1, so FLOOR gives -4 while CEILING keeps -3.
            case FLOOR:
                if (signum < 0) {
                    div += signum;
                    return div;
                }
                return div;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                // This compares 2|rem| with |q| without multiplying: for 7 / 2 it is 1 - 1 = 0, a
                // tie, which HALF_EVEN settles as 4 because div 3 is odd.
                int cmpRemainderToHalfDivisor = Math.abs(rem) - (Math.abs(q) - Math.abs(rem));
                if (cmpRemainderToHalfDivisor == 0) {
                    if (mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (div & 1) != 0)) {
                        div += signum;
                        return div;
                    }
                    return div;
                } else if (cmpRemainderToHalfDivisor <= 0) {
                    return div;
                } else {
                    div += signum;
                    return div;
                }
            default:
                throw new AssertionError();
        }
    }
}
