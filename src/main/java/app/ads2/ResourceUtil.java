/*
 * Swaps one resource reference for another: the same reference on both sides is a no-op, and
 * otherwise the new resource's g() runs before the old one is released, with a null on either side
 * skipping that side.
 */
package app.ads2;

import com.snap.renbezo.internal.qa_2;

public final class ResourceUtil {
    public static <T extends Resource> void replaceResource(qa_2<T> oldResource,
                                                            qa_2<T> newResource) {
        if (oldResource == newResource) {
            return;
        }
        if (newResource != null) {
            newResource.g();
        }
        if (oldResource != null) {
            oldResource.release();
        }
    }
}
