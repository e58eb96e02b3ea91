package app.ads2;

import android.view.View;

/**
 * Static utilities for creating {@code Observable}s from {@link View}
 * objects.
 */

public abstract class ViewObservables {

    /**
     * Creates an {@code Observable} of the clicks on the given view.
     *
     * @param view the view to observe
     * @return an {@code Observable} of click {@link Events.Unit}.
     */
    public static final Observable<Events.Unit> clicks(
            final View view) {
        // Delegates to ViewClicks. The class is abstract and holds only static members.
        return ViewClicks.observe(view);
    }
}
