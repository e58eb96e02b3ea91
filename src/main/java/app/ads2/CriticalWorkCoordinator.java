/*
 * Single shared AdSlot named CriticalWorkCoordinator under m9_2.APP_PLATFORM, with every other
 * constructor argument fixed.
 */
package app.ads2;

import com.snap.renbezo.internal.m9_2;

public final class CriticalWorkCoordinator extends AdSlot {
    public static final CriticalWorkCoordinator INSTANCE = new CriticalWorkCoordinator();

    public CriticalWorkCoordinator() {
        super("CriticalWorkCoordinator", m9_2.APP_PLATFORM, null, false, null, 28, null);
    }
}
