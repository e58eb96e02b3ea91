/*
 * Returns an iterator over exactly one new FallbackProviderImpl. Any Throwable thrown while
 * constructing it is wrapped in a ServiceConfigurationError that keeps its message and cause.
 */
package internal;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import platform.FallbackProviderImpl;

public final class FallbackProviders {
    public static Iterator<FallbackProvider> providers() {
        try {
            return Arrays.asList((FallbackProvider)new FallbackProviderImpl()).iterator();
        }
        catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }
}
