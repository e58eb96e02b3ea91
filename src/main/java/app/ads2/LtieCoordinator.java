/*
 * Single shared AdSlot named COF_LTIE under m9_2.SNAP_ADS, with the remaining arguments fixed.
 */
package app.ads2;

import com.snap.renbezo.internal.m9_2;

public final class LtieCoordinator extends AdSlot {

    public static final LtieCoordinator INSTANCE = new LtieCoordinator();

    public LtieCoordinator() {
        super("COF_LTIE", m9_2.SNAP_ADS, null, false, null, 28, null);
    }
}
