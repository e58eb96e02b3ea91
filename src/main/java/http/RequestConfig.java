/*
 * Holds HTTP request settings in final fields: proxy, local address, cookie spec, redirect rules,
 * auth schemes, timeouts and decompression. The constructor is package-private, so outside code
 * builds instances through newBuilder and RequestConfigBuilder. Setters change the builder and
 * return it for chaining. build copies the builder's current values into a new config, so one
 * builder can produce several configs. Setter calls made after build do not change configs already
 * built. Collections are stored by reference, and only some fields have getters.
 */
package http;

import cz.msebera.android.httpclient.HttpHost;

import java.net.InetAddress;
import java.util.Collection;

public class RequestConfig implements Cloneable {

    /**
     * Built once at class initialization from the builder defaults. Redirects and relative
     * redirects are on, circular redirects are off, at most 50 redirects are allowed, and
     * authentication and decompression are on. All three timeouts are -1, and proxy, address,
     * cookie spec and scheme lists are null.
     */
    public static final  RequestConfig DEFAULT = new RequestConfig.RequestConfigBuilder().build();

    private final boolean expectContinueEnabled;
    private final HttpHost proxy;
    private final InetAddress localAddress;
    private final String cookieSpec;
    private final boolean redirectsEnabled;
    private final boolean relativeRedirectsAllowed;
    private final boolean circularRedirectsAllowed;
    private final int maxRedirects;
    private final boolean authenticationEnabled;
    /**
     * These keep whatever collection the builder held, possibly null, and are not copied.
     */
    private final Collection<String> targetPreferredAuthSchemes;
    private final Collection<String> proxyPreferredAuthSchemes;
    private final int connectionRequestTimeout;
    private final int connectTimeout;
    private final int socketTimeout;
    private final boolean decompressionEnabled;

    // staleConnectionCheckEnabled is accepted but not stored.
    RequestConfig(final boolean expectContinueEnabled, final HttpHost proxy, final InetAddress localAddress, final boolean staleConnectionCheckEnabled,
                  final String cookieSpec, final boolean redirectsEnabled, final boolean relativeRedirectsAllowed,
                  final boolean circularRedirectsAllowed, final int maxRedirects, final boolean authenticationEnabled,
                  final Collection<String> targetPreferredAuthSchemes, final Collection<String> proxyPreferredAuthSchemes,
                  final int connectionRequestTimeout, final int connectTimeout, final int socketTimeout, final boolean decompressionEnabled) {
        // Assigns parameters one to one; no value is checked or defaulted here.
        super();
        this.expectContinueEnabled = expectContinueEnabled;
        this.proxy = proxy;
        this.localAddress = localAddress;
        this.cookieSpec = cookieSpec;
        this.redirectsEnabled = redirectsEnabled;
        this.relativeRedirectsAllowed = relativeRedirectsAllowed;
        this.circularRedirectsAllowed = circularRedirectsAllowed;
        this.maxRedirects = maxRedirects;
        this.authenticationEnabled = authenticationEnabled;
        this.targetPreferredAuthSchemes = targetPreferredAuthSchemes;
        this.proxyPreferredAuthSchemes = proxyPreferredAuthSchemes;
        this.connectionRequestTimeout = connectionRequestTimeout;
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        this.decompressionEnabled = decompressionEnabled;
    }

    public static RequestConfig.RequestConfigBuilder newBuilder() {
        return new RequestConfig.RequestConfigBuilder();
    }

    @Override
    protected RequestConfig clone() throws CloneNotSupportedException {
        return (RequestConfig) super.clone();
    }

    public String getCookieSpec() {
        return cookieSpec;
    }

    /**
     * Returns the stored collection itself, or null if none was set. Changes made through it
     * affect this config.
     */
    public Collection<String> getProxyPreferredAuthSchemes() {
        return proxyPreferredAuthSchemes;
    }

    public Collection<String> getTargetPreferredAuthSchemes() {
        return targetPreferredAuthSchemes;
    }

    public boolean isCircularRedirectsAllowed() {
        return circularRedirectsAllowed;
    }

    public boolean isRelativeRedirectsAllowed() {
        return relativeRedirectsAllowed;
    }

    @Override
    public String toString() {
        // staleConnectionCheckEnabled does not appear because it is not stored. maxRedirects is
        // printed before circularRedirectsAllowed, which differs from the field order.
        return "[expectContinueEnabled=" + expectContinueEnabled
                + ", proxy=" + proxy
                + ", localAddress=" + localAddress
                + ", cookieSpec=" + cookieSpec
                + ", redirectsEnabled=" + redirectsEnabled
                + ", relativeRedirectsAllowed=" + relativeRedirectsAllowed
                + ", maxRedirects=" + maxRedirects
                + ", circularRedirectsAllowed=" + circularRedirectsAllowed
                + ", authenticationEnabled=" + authenticationEnabled
                + ", targetPreferredAuthSchemes=" + targetPreferredAuthSchemes
                + ", proxyPreferredAuthSchemes=" + proxyPreferredAuthSchemes
                + ", connectionRequestTimeout=" + connectionRequestTimeout
                + ", connectTimeout=" + connectTimeout
                + ", socketTimeout=" + socketTimeout
                + ", decompressionEnabled=" + decompressionEnabled
                + "]";
    }

    /**
     * A mutable builder; every setter writes one field and returns the same builder.
     */
    public static class RequestConfigBuilder {

        private boolean expectContinueEnabled;
        private HttpHost proxy;
        private InetAddress localAddress;
        private String cookieSpec;
        /**
         * Passed to the constructor on build, which drops it.
         */
        private boolean staleConnectionCheckEnabled = false;
        private boolean redirectsEnabled = true;
        private boolean relativeRedirectsAllowed = true;
        private boolean circularRedirectsAllowed;
        /**
         * Default cap of 50 redirects when none is set.
         */
        private int maxRedirects = 50;
        private boolean authenticationEnabled = true;
        private Collection<String> targetPreferredAuthSchemes;
        private Collection<String> proxyPreferredAuthSchemes;
        /**
         * The three timeouts default to -1 unless set.
         */
        private int connectionRequestTimeout = -1;
        private int connectTimeout = -1;
        private int socketTimeout = -1;
        private boolean decompressionEnabled = true;

        /**
         * Package-private constructor; code outside the package gets a builder from
         * RequestConfig.newBuilder.
         */
        RequestConfigBuilder() {
            super();
        }

        /**
         * Each call makes a new config from the current field values and leaves the builder as it
         * was.
         */
        public RequestConfig build() {
            return new RequestConfig(expectContinueEnabled, proxy, localAddress, staleConnectionCheckEnabled,
                    cookieSpec, redirectsEnabled, relativeRedirectsAllowed, circularRedirectsAllowed, maxRedirects,
                    authenticationEnabled, targetPreferredAuthSchemes, proxyPreferredAuthSchemes,
                    connectionRequestTimeout, connectTimeout, socketTimeout, decompressionEnabled);
        }

        public RequestConfig.RequestConfigBuilder setAuthenticationEnabled(final boolean authenticationEnabled) {
            this.authenticationEnabled = authenticationEnabled;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setCircularRedirectsAllowed(final boolean circularRedirectsAllowed) {
            this.circularRedirectsAllowed = circularRedirectsAllowed;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setConnectTimeout(final int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setConnectionRequestTimeout(final int connectionRequestTimeout) {
            this.connectionRequestTimeout = connectionRequestTimeout;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setCookieSpec(final String cookieSpec) {
            this.cookieSpec = cookieSpec;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setExpectContinueEnabled(final boolean expectContinueEnabled) {
            this.expectContinueEnabled = expectContinueEnabled;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setLocalAddress(final InetAddress localAddress) {
            this.localAddress = localAddress;
            return this;
        }

        /**
         * No range check, so zero or negative values are stored as given.
         */
        public RequestConfig.RequestConfigBuilder setMaxRedirects(final int maxRedirects) {
            this.maxRedirects = maxRedirects;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setProxy(final HttpHost proxy) {
            this.proxy = proxy;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setProxyPreferredAuthSchemes(final Collection<String> proxyPreferredAuthSchemes) {
            // The collection is stored by reference and shared with every config built afterwards.
            this.proxyPreferredAuthSchemes = proxyPreferredAuthSchemes;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setRedirectsEnabled(final boolean redirectsEnabled) {
            this.redirectsEnabled = redirectsEnabled;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setRelativeRedirectsAllowed(final boolean relativeRedirectsAllowed) {
            this.relativeRedirectsAllowed = relativeRedirectsAllowed;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setSocketTimeout(final int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        @Deprecated
        public RequestConfig.RequestConfigBuilder setStaleConnectionCheckEnabled(final boolean staleConnectionCheckEnabled) {
            this.staleConnectionCheckEnabled = staleConnectionCheckEnabled;
            return this;
        }

        public RequestConfig.RequestConfigBuilder setTargetPreferredAuthSchemes(final Collection<String> targetPreferredAuthSchemes) {
            // Like the proxy scheme list, this collection is stored by reference, not copied.
            this.targetPreferredAuthSchemes = targetPreferredAuthSchemes;
            return this;
        }

    }
}
