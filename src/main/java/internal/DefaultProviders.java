/*
 * Returns an iterator over exactly one new DefaultProviderImpl. Any Throwable thrown while
 * building it, errors included, is rethrown as a ServiceConfigurationError with the same message
 * and cause.
 */
package internal;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import core.DefaultProvider;
import platform.DefaultProviderImpl;

public final class DefaultProviders {
    public static Iterator<DefaultProvider> providers() {
        try {
            return Arrays.asList((DefaultProvider)new DefaultProviderImpl()).iterator();
        }
        catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }
}
