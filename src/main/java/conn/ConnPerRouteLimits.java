/*
 * Answers how many connections a route may use. A per-route entry in the concurrent map wins;
 * otherwise the shared default applies, which starts at 2 and must stay positive.
 */
package conn;

import java.util.concurrent.ConcurrentHashMap;

import routing.Route;
import util.Checks;

@Deprecated
public final class ConnPerRouteLimits
implements RouteLimits {
    /**
     * Volatile, so a default set on one thread is seen by getMaxForRoute on other threads without
     * locking.
     */
    private volatile int defaultMaxPerRoute;
    private final ConcurrentHashMap<Route, Integer> routeMaxes;

    public ConnPerRouteLimits() {
        this(2);
    }

    public ConnPerRouteLimits(int defaultMax) {
        this.routeMaxes = new ConcurrentHashMap();
        this.setDefaultMaxPerRoute(defaultMax);
    }

    @Override
    public int getMaxForRoute(Route route) {
        Checks.checkNotNull(route, "HTTP route");
        Integer max = this.routeMaxes.get(route);
        if (max != null) {
            return max;
        }
        return this.defaultMaxPerRoute;
    }

    public void setDefaultMaxPerRoute(int defaultMax) {
        // The check runs before the assignment, so a rejected value leaves the old default in
        // place.
        Checks.checkPositive(defaultMax, "Default max per route");
        this.defaultMaxPerRoute = defaultMax;
    }

    @Override
    public String toString() {
        return this.routeMaxes.toString();
    }
}
