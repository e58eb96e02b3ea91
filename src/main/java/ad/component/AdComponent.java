/*
 * Builds and wires the object graph for an ad SDK. The root graph holds shared inputs and 45
 * provider fields; wireProviders gives each field a SwitchingProvider whose get() switches on an
 * int id to call a create method, run a constructor or delegate to ComponentFactory.instance.
 * Factories either resolve a dependency at once with get() or hand over the provider so the
 * receiver can resolve it later. Most factories also build new LogcatLogger, SystemClock and
 * Validator objects on each call. RootFactory.create builds the root; playerComponentFactory then
 * yields per-PlayerConfig PlayerComponentImpl graphs, which read root bindings through their
 * component field and expose adRouter and adPresenter.
 */
package ad.component;

import android.content.Context;

import ad.interaction.RenbeZoSession;
import ad.interaction.InteractionMetrics;

import ads.renbezo.AdEventTracker;
import ads.renbezo.AdRequestFactory;
import ads.renbezo.UnsupportedAdLifecycleLogger;

import ads.banner.AdPresenter;
import ads.banner.BannerPresenterImpl;

import app.renbezo.ads.AdCacheIndex;
import app.renbezo.ads.AdDefaults;
import app.renbezo.ads.AdFetchConfig;
import app.renbezo.ads.AdIdfaProvider;
import app.renbezo.ads.AdMarkupResolver;
import app.renbezo.ads.AdMediaAssetsFactory;
import app.renbezo.ads.AdMediaResolver;
import app.renbezo.ads.AdNoOpSink;
import app.renbezo.ads.AdRepository;
import app.renbezo.ads.AdStateTracker;
import app.renbezo.ads.AdUrlFactory;
import app.renbezo.ads.DeviceInfoSupplier;
import app.renbezo.ads.MarkupParser;

import app.renbezo.click.AdClickHandler;
import app.renbezo.click.ClickTracker;

import renbezo.config.RenbeZoConfig;
import renbezo.config.RenbeZoConfigProvider;
import renbezo.config.CofDataSyncer;
import app.renbezo.config.ConfigHolder;
import app.renbezo.config.ConfigStore;
import renbezo.config.FeatureGate;
import renbezo.config.TweakSettings;

import renbezo.core.RenbeZoSdk;
import app.renbezo.core.AdRouter;
import renbezo.core.InterstitialAdsController;
import app.renbezo.core.PlayerConfig;
import app.renbezo.core.SdkStateHolder;

import app.renbezo.crash.CrashEventReporter;
import app.renbezo.crash.CrashHandler;
import app.renbezo.crash.CrashReportApi;
import app.renbezo.crash.CrashReportFactory;
import app.renbezo.crash.CrashReportStore;
import app.renbezo.crash.CrashReportUploader;
import app.renbezo.crash.CrashUploadClient;

import app.renbezo.logging.BufferedAdLogger;
import app.renbezo.logging.LogBuffer;

import app.renbezo.net.AdErrorMapper;

import app.renbezo.prefs.RenbeZoPrefs;

import app.renbezo.register.RenbeZoInitRequestFactory;
import app.renbezo.register.AdRegisterRequestFactory;
import app.renbezo.register.AdRegisterer;
import app.renbezo.register.RegisterPayloadBuilder;

import app.renbezo.spec.AdSpecFactory;
import app.renbezo.spec.EventWriter;

import renbezo.support.AdContextProvider;
import renbezo.support.JsonCodec;
import renbezo.support.LogcatLogger;
import renbezo.support.PreferenceProvider;
import renbezo.support.RandomUuidGenerator;
import app.renbezo.support.SystemClock;
import app.renbezo.support.TaskScheduler;
import app.renbezo.support.Validator;

import app.renbezo.tracking.ViewTracker;

import app.ads.RenbeZoNetworkInterceptor;
import app.ads.AdRequestMetricsReporter;
import app.ads.AdRequestServiceProvider;
import app.ads.AdServerServiceFactory;
import app.ads.RenbezoUriProvider;
import app.ads.CachingNetworkClient;
import app.ads.MediaCacheLoader;
import app.ads.RequestHeaders;

import app.ads.model.AdEventHandler;
import app.ads.model.InternalEventWithSlotId;

import app.ads2.AdAuctionHandler;
import app.ads2.AdBatchDispatcher;
import app.ads2.AdDataParser;
import app.ads2.AdEventDispatcher;
import app.ads2.AdFetchPolicy;
import app.ads2.AdLoadCoordinator;
import app.ads2.AdLogger;
import app.ads2.AdPlayerSession;
import app.ads2.AdPlayerSessionImpl;
import app.ads2.AdPriorityComparator;
import app.ads2.AdProvider;
import app.ads2.AdRequestBuilder;
import app.ads2.AdRequestCoordinator;
import app.ads2.AdRequestFetcher;
import app.ads2.AdRequestIssuer;
import app.ads2.AdRequestNetworkHandler;
import app.ads2.AdRequestQueue;
import app.ads2.AdResolveErrorHandler;
import app.ads2.AdResolveNetworkAdapter;
import app.ads2.AdResolver;
import app.ads2.AdResponseParser;
import app.ads2.AdResponsePayloadParser;
import app.ads2.AdSignalsRepository;
import app.ads2.AdStateReader;
import app.ads2.AdStateStore;
import app.ads2.AdTokenFactory;
import app.ads2.AdTracker;
import app.ads2.AdUnitBuilder;
import app.ads2.AdsData;
import app.ads2.BottomSnapMapper;
import app.ads2.CachedZipPackageDownloader;
import app.ads2.ClickResponseProcessor;
import app.ads2.ClientConfig;
import app.ads2.ComponentConfig;
import app.ads2.ComponentSettings;
import app.ads2.ConfigSource;
import app.ads2.CookieBuilder;
import app.ads2.CryptoFactory;
import app.ads2.DataSyncer;
import app.ads2.DefaultAdTokenFactory;
import app.ads2.EndpointResolver;
import app.ads2.ErrorLogger;
import app.ads2.EventIdProvider;
import app.ads2.ImageUrlRewriter;
import app.ads2.ImpressionTracker;
import app.ads2.InitRequestHandler;
import app.ads2.InsertionRulesEvaluator;
import app.ads2.InventoryRequestBuilder;
import app.ads2.MediaFileReference;
import app.ads2.MediaUriMapper;
import app.ads2.PlayerHandle;
import app.ads2.ProtoDecoder;
import app.ads2.RequestRecord;
import app.ads2.ResponseProcessor;
import app.ads2.RetryPolicy;
import app.ads2.SessionRegistry;
import app.ads2.SetUtils;
import app.ads2.ShadowCache;
import app.ads2.ShadowEntryCache;
import app.ads2.SortedEntryCollector;
import app.ads2.TopSnapWebviewDataBuilder;
import app.ads2.TrackUrlResolver;
import app.ads2.TrackingEventFactory;
import app.ads2.TrackingSink;
import app.ads2.TypeUtil;
import app.ads2.UriResolver;
import app.ads2.ViewabilityConfig;
import app.ads2.ViewabilityTracker;
import app.ads2.ZipPackageDownloader;

import app.media.download.AdMediaDownloader;
import app.media.download.MediaDownloadTimer;
import app.media.download.PlaybackPageModelFactory;
import app.media.download.PlaybackViewerFactory;
import app.media.download.PlayerEventLogger;

import app.media.prefetch.MediaPrefetcher;
import app.media.prefetch.PrefetchCacheConfig;
import app.media.prefetch.PrefetchScheduler;

import app.media.render.MediaRenderer;
import app.media.render.MediaRendererImpl;
import app.media.render.RenderHelper;
import app.media.render.RenderQueue;
import app.media.render.RenderStore;
import app.media.render.RenderStoreImpl;

import com.snap.renbezo.player.AppInstallAdPlayer;
import com.snap.renbezo.player.NoFillAdPlayer;
import com.snap.renbezo.player.ThreeVAdPlayer;
import com.snap.renbezo.player.WebViewAdPlayer;

import java.io.File;
import java.util.Comparator;
import java.util.Set;

import vb.z_2;

import app.ads2.ct;
import app.ads2.pn;
import app.ads2.x5_2;

/**
 * Of ComponentRoot's methods, playerComponentFactory and adEventHandler are overridden here, and
 * the static factory() is how callers obtain a RootFactory.
 */
public final class AdComponent implements ComponentRoot {

    /**
     * Android context read by createPreferenceProvider, createAdContextProvider,
     * createNetworkCache, createCrashReportStore and createAdMediaAssetsFactory.
     */
    private final Context context;
    /**
     * Source of getUserSettings and getTweaks, which are read anew by each factory that needs
     * them.
     */
    private final ComponentSettings settings;
    /**
     * Supplies getAppId, getAppVersion and getSdkVersion to the SDK, feature gate, crash and
     * config factories.
     */
    private final ComponentConfig config;
    /**
     * Read only by createCrashUploadClient.
     */
    private final String pageProvider;

    /**
     * Given to every SwitchingProvider and to PlayerComponentFactory. It is a field initializer,
     * so Java sets it before the constructor body runs and wireProviders never sees it as null.
     */
    private final AdComponent self = this;
    private pn<AdResponseParser> adResponseParserProvider;
    private pn<AdResolver> adResolverProvider;
    private pn<ShadowCache> shadowCacheProvider;
    /**
     * Id 27, bare, so each get() constructs a new AdIdfaProvider. createAdLoadCoordinator hands it
     * over unresolved.
     */
    private pn<AdIdfaProvider> idfaProvider;
    private pn<SessionRegistry> sessionRegistryProvider;
    private pn<AdLoadCoordinator> adLoadCoordinatorProvider;
    /**
     * Id 30 builds an AdPriorityComparator. createSortedEntryCollector passes this provider on
     * without resolving it.
     */
    private pn<Comparator<RequestRecord>> requestRecordComparatorProvider;
    private pn<UnsupportedAdLifecycleLogger> lifecycleLoggerProvider;
    /**
     * Id 29 runs createAdRequestNetworkHandler, so this AdRequestIssuer-typed field yields
     * AdRequestNetworkHandler objects.
     */
    private pn<AdRequestIssuer> adRequestIssuerProvider;
    private pn<AdTokenFactory> adTokenFactoryProvider;
    private pn<RandomUuidGenerator> randomUuidGeneratorProvider;
    private pn<MediaCacheLoader> mediaCacheLoaderProvider;
    /**
     * Id 34 runs createZipPackageDownloader, id 36 on the next field runs
     * createCachedZipPackageDownloader; both are bare and both go to createAdMediaDownloader as
     * providers.
     */
    private pn<ZipPackageDownloader<MediaFileReference<File>>> zipPackageDownloaderProvider;
    private pn<CachedZipPackageDownloader<MediaFileReference<File>>> cachedZipPackageDownloaderProvider;
    /**
     * Id 37 constructs RenderStoreImpl. It is read by createMediaRenderer and by the player-scoped
     * createInterstitialAdsController.
     */
    private pn<RenderStore> renderStoreProvider;
    private pn<MediaRenderer> mediaRendererProvider;
    private pn<TaskScheduler> taskSchedulerProvider;
    private pn<CrashReportStore> crashReportStoreProvider;
    private pn<CrashReportApi> crashReportApiProvider;
    private pn<SdkStateHolder> sdkStateHolderProvider;
    private pn<TweakSettings> tweakSettingsProvider;
    private pn<RenbeZoSdk> renbeZoSdkProvider;
    /**
     * Id 43 runs createEndpointResolver. Only the player session receives this provider; root
     * factories call createEndpointResolver directly.
     */
    private pn<EndpointResolver> endpointResolverProvider;
    /**
     * Id 44 constructs a SystemClock on each get(). Only createAdEventDispatcher receives it.
     */
    private pn<SystemClock> systemClockProvider;
    private pn<LogBuffer> logBufferProvider;
    private pn<AdLogger> adLoggerProvider;
    private pn<PreferenceProvider> preferencesProvider;
    private pn<ConfigHolder> configHolderProvider;
    private pn<ConfigSource> configSourceProvider;
    private pn<AdContextProvider> adContextProvider;
    private pn<Validator> validatorProvider;
    /**
     * Id 6 runs createAdRepository, so this AdStateStore-typed field yields AdRepository objects.
     */
    private pn<AdStateStore> adStateStoreProvider;
    /**
     * Id 11 asks ComponentFactory for a network cache built from context. It is read by
     * createPrefetchCacheConfig and createHttpClient.
     */
    private pn<vb.c> networkCacheProvider;
    private pn<AdServerServiceFactory> adServerServiceFactoryProvider;
    private pn<AdRequestServiceProvider> adRequestServiceProvider;
    private pn<AdEventTracker> adEventTrackerProvider;
    private pn<DataSyncer> dataSyncerProvider;
    private pn<RenbeZoPrefs> renbeZoPrefsProvider;
    private pn<AdRequestQueue> adRequestQueueProvider;
    private pn<RenbeZoInitRequestFactory> initRequestFactoryProvider;
    private pn<AdErrorMapper> errorMapperProvider;
    private pn<AdSignalsRepository> adSignalsRepositoryProvider;
    private pn<TrackUrlResolver> trackUrlResolverProvider;
    private pn<AdRequestFetcher> adRequestFetcherProvider;
    private pn<TypeUtil<InternalEventWithSlotId>> internalEventTypeUtilProvider;

    /**
     * Private, so within this class only RootFactory.create reaches it, after checking each
     * argument with x5_2.a.
     */
    private AdComponent(ComponentConfig config, ComponentSettings settings, Context context,
                        String pageProvider) {
        this.settings = settings;
        this.context = context;
        this.config = config;
        this.pageProvider = pageProvider;
        // Runs after the four final fields are set. SwitchingProvider.get() later calls create
        // methods that read settings, config, context and pageProvider, so these must already hold
        // values.
        wireProviders(config, settings, context, pageProvider);
    }

    /**
     * Each call builds a fresh reporter with new SystemClock, Validator and LogcatLogger instances
     * and a new RenbeZoConfigProvider. adRequestServiceProvider and adEventTrackerProvider are passed
     * as raw pn so the reporter resolves them itself.
     */
    private AdRequestMetricsReporter createAdRequestMetricsReporter() {
        // Besides the shared first eight argument kinds it shares with createCachingNetworkClient,
        // this reporter also gets a RenbeZoConfigProvider, the resolved AdStateStore and user
        // settings. adRequestServiceProvider is bare (id 3), so each get() the reporter performs
        // builds a new AdRequestServiceProvider.
        return new AdRequestMetricsReporter((pn) adRequestServiceProvider, createErrorMapper(), (pn) adEventTrackerProvider,
                configSourceProvider.get(), ComponentFactory.instance.getGeoProvider(), new SystemClock(),
                new Validator(), new LogcatLogger(),
                createRenbeZoConfigProvider(), adStateStoreProvider.get(),
                settings.getUserSettings());
    }

    /**
     * Every call rebuilds the chain ClickResponseProcessor, ClickTracker and AdBatchDispatcher
     * beneath the new CryptoFactory.
     */
    private CryptoFactory createCryptoFactory() {
        return new CryptoFactory(createResponseProcessors());
    }

    private AdUrlFactory createAdUrlFactory() {
        // validatorProvider is bare (id 10), so each get() the factory performs yields a new
        // Validator; adContextProvider is resolved here, at build time.
        return new AdUrlFactory(adContextProvider.get(), (pn) validatorProvider, new LogcatLogger());
    }

    private TrackUrlResolver createTrackUrlResolver() {
        // Gets configSourceProvider itself rather than its value, so the resolver fetches a
        // RenbeZoConfig (id 7) only when it calls get().
        return new TrackUrlResolver(configSourceProvider, new LogcatLogger());
    }

    private RenbeZoInitRequestFactory createInitRequestFactory() {
        // adStateStoreProvider goes in unresolved, while dataSyncerProvider is resolved now, which
        // runs id 13 (createCofDataSyncer) through the ct.b wrapper.
        return new RenbeZoInitRequestFactory(adStateStoreProvider, new Validator(), dataSyncerProvider.get());
    }

    /**
     * The set is built from the single ClickResponseProcessor that createClickResponseProcessor
     * returns. It feeds CryptoFactory in createCryptoFactory.
     */
    private Set<ResponseProcessor> createResponseProcessors() {
        return SetUtils.setOf(createClickResponseProcessor());
    }

    private SdkStateHolder createSdkStateHolder() {
        // Reached through id 41; the holder gets its own SystemClock.
        return new SdkStateHolder(new SystemClock());
    }

    private RenbeZoSdk createRenbeZoSdk() {
        // Java evaluates these arguments left to right. logBufferProvider resolves id 1, then
        // adLoggerProvider resolves id 2, whose createBufferedAdLogger resolves logBufferProvider
        // again. The nested create calls (registerer, request factory, fetch config, error mapper,
        // crash handler, feature gate) each build a fresh subgraph.
        return new RenbeZoSdk(new LogcatLogger(), logBufferProvider.get(), adLoggerProvider.get(), createAdRegisterer(),
                adContextProvider, createRenbeZoConfigProvider(), internalEventTypeUtilProvider.get(), new Validator(),
                mediaRendererProvider.get(), settings.getTweaks(), settings.getUserSettings(), createAdRequestFactory(),
                createAdFetchConfig(), createErrorMapper(), createCrashHandler(), sdkStateHolderProvider.get(),
                configHolderProvider.get(), tweakSettingsProvider.get(), createFeatureGate(), config.getAppId(),
                config.getAppVersion());
    }

    private CrashEventReporter createCrashEventReporter() {
        // The store comes from id 38, whose createCrashReportStore resolves taskSchedulerProvider
        // (id 39).
        return new CrashEventReporter(new JsonCodec(), crashReportStoreProvider.get());
    }

    private CachingNetworkClient createCachingNetworkClient() {
        // Takes the same first eight argument kinds as createAdRequestMetricsReporter: two bare
        // providers, a new error mapper, the resolved config source, the geo provider, and new
        // clock, validator and logger.
        return new CachingNetworkClient((pn) adRequestServiceProvider, createErrorMapper(), (pn) adEventTrackerProvider,
                configSourceProvider.get(), ComponentFactory.instance.getGeoProvider(), new SystemClock(), new Validator(),
                new LogcatLogger());
    }

    private CrashReportUploader createCrashReportUploader() {
        // createCrashUploadClient resolves crashReportApiProvider (id 40), whose factory resolves
        // adServerServiceFactoryProvider (id 4) and through it builds an HTTP client.
        return new CrashReportUploader(crashReportStoreProvider.get(), createCrashUploadClient(),
                createCrashReportFactory());
    }

    private RegisterPayloadBuilder createRegisterPayloadBuilder() {
        // Two ConfigStore objects result from one call: one inside the new RenbeZoConfigProvider
        // and one from the direct createConfigStore call, both over the preferences resolved at
        // that time.
        return new RegisterPayloadBuilder(createRenbeZoConfigProvider(), createConfigStore());
    }

    private PrefetchCacheConfig createPrefetchCacheConfig() {
        // The cache value comes from networkCacheProvider (id 11), the same binding
        // createHttpClient reads.
        return new PrefetchCacheConfig(networkCacheProvider.get(), settings.getUserSettings());
    }

    private AdResolveNetworkAdapter createAdResolveNetworkAdapter() {
        // adResponseParserProvider is bare (id 25), so each get() the adapter performs runs
        // createAdResponseParser and builds a new parser.
        return new AdResolveNetworkAdapter(new AdDataParser(), (pn) adResponseParserProvider,
                createAdResolveErrorHandler());
    }

    private MediaCacheLoader createMediaCacheLoader() {
        // Reached through bare id 35. adContextProvider goes in as a provider, while
        // adServerServiceFactoryProvider (id 4) is resolved here.
        return new MediaCacheLoader(adContextProvider, adServerServiceFactoryProvider.get(),
                settings.getUserSettings());
    }

    private AdResponseParser createAdResponseParser() {
        // The scheduler comes from ComponentFactory.instance on each call, and the config source
        // is handed over as a provider.
        return new AdResponseParser(ComponentFactory.instance.getScheduler(), new JsonCodec(), new LogcatLogger(),
                configSourceProvider, createErrorMapper());
    }

    private AdMediaDownloader createAdMediaDownloader() {
        // Receives five providers: ids 34, 36, 12, 26 and 18. The cookie builder and prefetch
        // cache config are built fresh for this downloader.
        return new AdMediaDownloader(zipPackageDownloaderProvider, cachedZipPackageDownloaderProvider,
                (pn) adEventTrackerProvider, shadowCacheProvider, new MediaDownloadTimer(), (pn) errorMapperProvider,
                new SystemClock(), new LogcatLogger(), createCookieBuilder(), settings.getUserSettings(),
                createPrefetchCacheConfig());
    }

    private CachedZipPackageDownloader<MediaFileReference<File>> createCachedZipPackageDownloader() {
        // Takes the same bare mediaCacheLoaderProvider (id 35) as createZipPackageDownloader, plus
        // a new RenbezoUriProvider per call.
        return new CachedZipPackageDownloader<>(mediaCacheLoaderProvider, (pn) errorMapperProvider,
                new LogcatLogger(), new RenbezoUriProvider());
    }

    private AdNoOpSink createAdNoOpSink() {
        return new AdNoOpSink(new LogcatLogger());
    }

    private PrefetchScheduler createPrefetchScheduler() {
        // The MediaUriMapper from createMediaUriMapper carries its own new RenbezoUriProvider.
        return new PrefetchScheduler(createMediaUriMapper(), createCookieBuilder(), new LogcatLogger());
    }

    private RenbeZoNetworkInterceptor createNetworkInterceptor() {
        // adStateStoreProvider is passed unresolved, so building the interceptor inside
        // createHttpClient does not itself run id 6 (createAdRepository).
        return new RenbeZoNetworkInterceptor(new LogcatLogger(), settings.getUserSettings(), createRenbeZoConfigProvider(),
                adStateStoreProvider);
    }

    private PreferenceProvider createPreferenceProvider() {
        // Reached through id 5; RenbeZoPrefs, ConfigStore, RenbeZoConfigProvider and RenbeZoConfig
        // all read preferences through that binding.
        return new PreferenceProvider(context, new LogcatLogger());
    }

    private MediaRendererImpl createMediaRenderer() {
        // Reached through id 22. createAdMediaAssetsFactory pulls in a large subgraph: media
        // resolver, request coordinator, markup resolver, prefetcher and downloader, so the first
        // resolution of mediaRendererProvider builds all of them.
        return new MediaRendererImpl(new LogcatLogger(), createRenbeZoConfigProvider(), createAdMediaAssetsFactory(),
                new Validator(), settings.getUserSettings(), renderStoreProvider.get(), createRenbeZoConfig());
    }

    /**
     * Each call builds a new HTTP client with a new RenbeZoNetworkInterceptor and RequestHeaders. It
     * uses whatever networkCacheProvider (id 11) returns.
     */
    private AdServerServiceFactory createAdServerServiceFactory() {
        return ComponentFactory.instance.getAdServerServiceFactory(createHttpClient());
    }

    private CrashUploadClient createCrashUploadClient() {
        // The only reader of pageProvider. The API comes from crashReportApiProvider (id 40); the
        // SDK version comes from config.
        return new CrashUploadClient(pageProvider, crashReportApiProvider.get(), config.getSdkVersion(),
                createRenbeZoConfigProvider(), new LogcatLogger(), settings.getUserSettings(), createErrorMapper());
    }

    private CrashReportApi createCrashReportApi() {
        // Reached through id 40; resolving adServerServiceFactoryProvider here runs id 4 and so
        // createHttpClient.
        return ComponentFactory.instance.getCrashReportApi(adServerServiceFactoryProvider.get());
    }

    private RenbeZoPrefs createRenbeZoPrefs() {
        // Receives preferencesProvider itself, so the preferences are fetched through id 5 when
        // RenbeZoPrefs asks for them.
        return new RenbeZoPrefs(preferencesProvider, new LogcatLogger());
    }

    private AdStateTracker createAdStateTracker() {
        // Gets its own RenbeZoConfigProvider; createAdCacheIndex therefore ends up with two
        // separate config providers.
        return new AdStateTracker(createRenbeZoConfigProvider());
    }

    /**
     * A new ConfigStore on every call; preferencesProvider is resolved at call time.
     */
    private ConfigStore createConfigStore() {
        return new ConfigStore(preferencesProvider.get(), new LogcatLogger());
    }

    private ClickTracker createClickTracker() {
        // Wraps a new AdBatchDispatcher; AdClickHandler gets a separate dispatcher from
        // createAdBatchDispatcher.
        return new ClickTracker(createAdBatchDispatcher());
    }

    private AdMarkupResolver createAdMarkupResolver() {
        // createAdTracker builds an AdProvider, which receives the bare adResolverProvider (id 24)
        // and shadowCacheProvider (id 26).
        return new AdMarkupResolver(new MarkupParser(), createAdTracker(), createErrorMapper(),
                settings.getUserSettings(), new LogcatLogger(), new SystemClock());
    }

    private AdRequestCoordinator createAdRequestCoordinator() {
        // Assigned inside the argument list below. Java evaluates arguments left to right, so
        // module is set by the getNetworkQueue argument before module.getRequestPolicy() is read
        // in the last argument.
        ComponentFactory.Provisions module;
        // Hands over nine providers unresolved, including adLoadCoordinatorProvider (id 23) and
        // adRequestIssuerProvider (id 29). The inventory request builder created here holds a
        // different ClientConfig object from the one passed directly.
        return new AdRequestCoordinator(configSourceProvider, (pn) validatorProvider, adLoadCoordinatorProvider,
                adRequestIssuerProvider, adLoggerProvider, (pn) errorMapperProvider, adTokenFactoryProvider,
                (pn) randomUuidGeneratorProvider, (pn) adRequestQueueProvider, (pn) adEventTrackerProvider, new LogcatLogger(),
                createImageUrlRewriter(), createClientConfig(), createInventoryRequestBuilder(), new SystemClock(),
                (module = ComponentFactory.instance).getNetworkQueue(), module.getRequestPolicy());
    }

    private AdRegisterRequestFactory createRegisterRequestFactory() {
        // Each call builds its own RenbeZoInitRequestFactory, separate from the instances
        // initRequestFactoryProvider (id 17) yields.
        return new AdRegisterRequestFactory((pn) validatorProvider, createInitRequestFactory(),
                createRegisterPayloadBuilder(), new LogcatLogger());
    }

    private AdRegisterer createAdRegisterer() {
        // createEndpointResolver builds a new EndpointResolver here, not the one
        // endpointResolverProvider (id 43) would yield. adRequestFetcherProvider (id 16) and
        // adRequestQueueProvider (id 14) are bare, so each get() builds anew.
        return new AdRegisterer(createEndpointResolver(), new Validator(), createRegisterRequestFactory(),
                (pn) adRequestQueueProvider, (pn) adRequestFetcherProvider, adLoggerProvider.get(), new LogcatLogger(),
                configSourceProvider, (pn) trackUrlResolverProvider, settings.getTweaks(), createAdRequestFactory(),
                createRenbeZoConfigProvider(), new SystemClock(), settings.getUserSettings(), config.getAppId());
    }

    private ShadowEntryCache createShadowEntryCache() {
        // The ads data source comes from ComponentFactory.instance; the collector receives
        // requestRecordComparatorProvider (id 30).
        return new ShadowEntryCache(new SystemClock(), ComponentFactory.instance.getAdsDataSource(),
                createSortedEntryCollector(), new LogcatLogger());
    }

    private AdResolveErrorHandler createAdResolveErrorHandler() {
        // Builds an AdEventTracker directly rather than through adEventTrackerProvider; both paths
        // run createAdEventTracker, so the result is the same kind of object.
        return new AdResolveErrorHandler(createAdEventTracker());
    }

    private SortedEntryCollector createSortedEntryCollector() {
        // The comparator provider is passed unresolved, and the config source is resolved now.
        return new SortedEntryCollector(requestRecordComparatorProvider, configSourceProvider.get());
    }

    private AdAuctionHandler createAdAuctionHandler() {
        // Same pattern as in createAdRequestCoordinator: module is assigned in the fourth argument
        // and read again for the locale provider and scheduler further right.
        ComponentFactory.Provisions module;
        // createInitRequestHandler pulls in createAdRequestFetcher, which builds another
        // EndpointResolver through createAdRequestBuilder, so one call here creates two endpoint
        // resolvers.
        return new AdAuctionHandler(createEndpointResolver(), createAdFetchPolicy(), configSourceProvider.get(),
                (module = ComponentFactory.instance).getRequestIdGenerator(), createAdTracker(),
                module.getLocaleProvider(), createInitRequestHandler(), new SystemClock(), createAdEventTracker(),
                createErrorMapper(), module.getScheduler(), new LogcatLogger(), new Validator());
    }

    private InventoryRequestBuilder createInventoryRequestBuilder() {
        // Gets its own ClientConfig from createClientConfig.
        return new InventoryRequestBuilder(createClientConfig(), new SystemClock(), new JsonCodec());
    }

    private InsertionRulesEvaluator createInsertionRulesEvaluator() {
        // Each call builds a new AdAuctionHandler; the insertion rules come from
        // ComponentFactory.instance.
        return new InsertionRulesEvaluator(ComponentFactory.instance.getInsertionRules(), createAdAuctionHandler(),
                configSourceProvider.get(), createAdEventTracker(), createErrorMapper(), new LogcatLogger(),
                new SystemClock());
    }

    private ClientConfig createClientConfig() {
        // Wraps the value resolved from configSourceProvider (id 7) at build time.
        return new ClientConfig(configSourceProvider.get());
    }

    private InitRequestHandler createInitRequestHandler() {
        // Builds a new AdRequestFetcher directly instead of using adRequestFetcherProvider (id
        // 16).
        return new InitRequestHandler(createAdRequestFetcher(), configSourceProvider.get(), adLoggerProvider.get(),
                new LogcatLogger(), new SystemClock(), createAdEventTracker(), createErrorMapper());
    }

    private AdProvider createAdProvider() {
        // adResolverProvider (id 24) and shadowCacheProvider (id 26) go in unresolved; both are
        // bare, so each get() yields a new resolver or delegates to
        // ComponentFactory.instance.getShadowCache.
        return new AdProvider(adResolverProvider, new SystemClock(), shadowCacheProvider,
                ComponentFactory.instance.getScheduler(), new LogcatLogger(), new RandomUuidGenerator());
    }

    /**
     * Reached through bare id 23, which is the adLoadCoordinatorProvider that
     * createAdRequestCoordinator passes on. idfaProvider (id 27) and sessionRegistryProvider (id
     * 28) are handed over unresolved.
     */
    private AdLoadCoordinator createAdLoadCoordinator() {
        // createCryptoFactory builds a new CryptoFactory over the processor set from
        // createResponseProcessors on every call.
        return new AdLoadCoordinator(createInsertionRulesEvaluator(), createCryptoFactory(), (pn) idfaProvider,
                sessionRegistryProvider, shadowCacheProvider, new SystemClock(), createAdEventTracker(),
                new LogcatLogger(), configSourceProvider, ComponentFactory.instance.getScheduler(), dataSyncerProvider.get());
    }

    private AdContextProvider createAdContextProvider() {
        // Reached through id 9.
        return new AdContextProvider(context, new LogcatLogger());
    }

    private AdTracker createAdTracker() {
        // createEventIdProvider builds its own AdEventTracker, so one AdTracker ends up linked to
        // two trackers: the direct one and the one inside the id provider.
        return new AdTracker(createAdProvider(), createAdEventTracker(), createErrorMapper(), new LogcatLogger(),
                createEventIdProvider());
    }

    private AdRequestFetcher createAdRequestFetcher() {
        ComponentFactory.Provisions module;
        // Reached through bare id 16 and also built directly by createInitRequestHandler. module
        // is set in the eleventh argument before getRequestOptions is read.
        return new AdRequestFetcher(createAdRequestBuilder(), (pn) initRequestFactoryProvider,
                (pn) errorMapperProvider, (pn) adRequestQueueProvider, adSignalsRepositoryProvider,
                (pn) validatorProvider, new RandomUuidGenerator(), configSourceProvider, new SystemClock(),
                (pn) trackUrlResolverProvider, (module = ComponentFactory.instance).getNetworkQueue(),
                new LogcatLogger(), createAdEventTracker(), module.getRequestOptions(), dataSyncerProvider.get());
    }

    private AdResolver createAdResolver() {
        // One call builds three AdResolveErrorHandler objects and three AdDataParser objects: one
        // of each inside the network adapter, inside the payload parser, and passed directly.
        return new AdResolver(createAdResolveNetworkAdapter(), createAdResponsePayloadParser(),
                createTopSnapWebviewDataBuilder(), new AdDefaults(), createAdEventTracker(), new AdDataParser(),
                createAdResolveErrorHandler());
    }

    private EventIdProvider createEventIdProvider() {
        // Reads the config source resolved now and a new AdEventTracker.
        return new EventIdProvider(configSourceProvider.get(), createAdEventTracker());
    }

    /**
     * renbeZoPrefsProvider is bare (id 15), so each get() the queue performs builds a new
     * RenbeZoPrefs.
     */
    private AdRequestQueue createAdRequestQueue() {
        // The error mapper is built now, while the config source and event tracker go in as
        // providers.
        return new AdRequestQueue((pn) renbeZoPrefsProvider, configSourceProvider, createErrorMapper(), (pn) adEventTrackerProvider);
    }

    private AdErrorMapper createErrorMapper() {
        // Reached through bare id 18; each call constructs a new mapper from user settings.
        return new AdErrorMapper(new LogcatLogger(), settings.getUserSettings());
    }

    private ZipPackageDownloader<MediaFileReference<File>> createZipPackageDownloader() {
        // mediaCacheLoaderProvider is bare (id 35), so each get() here runs
        // createMediaCacheLoader.
        return new ZipPackageDownloader<>(mediaCacheLoaderProvider, new RenbezoUriProvider());
    }

    private AdMediaResolver createAdMediaResolver() {
        // createAdRequestCoordinator, createAdCacheIndex and createAdMarkupResolver each build
        // their own subgraph on every call.
        return new AdMediaResolver(createAdRequestCoordinator(), createAdCacheIndex(), createAdMarkupResolver(),
                createRenbeZoConfigProvider());
    }

    private MediaUriMapper createMediaUriMapper() {
        return new MediaUriMapper(new RenbezoUriProvider());
    }

    private AdRequestServiceProvider createAdRequestServiceProvider() {
        // Reached through bare id 3; it resolves adServerServiceFactoryProvider (id 4) when built.
        return new AdRequestServiceProvider(adServerServiceFactoryProvider.get(),
                ComponentFactory.instance.getScheduler());
    }

    private EndpointResolver createEndpointResolver() {
        // Each call builds a new metrics reporter and a new caching network client for the
        // resolver. Id 43 also runs this method.
        return ComponentFactory.instance.getEndpointResolver(createAdRequestMetricsReporter(), createCachingNetworkClient());
    }

    private AdCacheIndex createAdCacheIndex() {
        // Holds two RenbeZoConfigProvider objects: the direct one and the one inside the
        // AdStateTracker.
        return new AdCacheIndex(createRenbeZoConfigProvider(), createAdStateTracker());
    }

    private ImageUrlRewriter createImageUrlRewriter() {
        // ViewabilityConfig keeps configSourceProvider unresolved.
        return new ImageUrlRewriter(createViewabilityConfig());
    }

    private AdMediaAssetsFactory createAdMediaAssetsFactory() {
        // Combines the media resolver, no-op sink, prefetcher and prefetch scheduler with context;
        // only createMediaRenderer calls it.
        return new AdMediaAssetsFactory(createAdMediaResolver(), new LogcatLogger(), createAdNoOpSink(),
                createMediaPrefetcher(), createPrefetchScheduler(), context);
    }

    private AdResponsePayloadParser createAdResponsePayloadParser() {
        // Builds its own AdDataParser and error handler, separate from those of the sibling
        // network adapter.
        return new AdResponsePayloadParser(new AdDataParser(), new BottomSnapMapper(), createAdResolveErrorHandler());
    }

    private AdSpecFactory createAdSpecFactory() {
        // Used by the player-scoped createAdEventDispatcher.
        return new AdSpecFactory(createRenbeZoConfigProvider());
    }

    private vb.c createNetworkCache() {
        // Reached through id 11.
        return ComponentFactory.instance.getNetworkCache(context);
    }

    private MediaPrefetcher createMediaPrefetcher() {
        // createAdMediaDownloader builds a full downloader per prefetcher, including fresh cookie
        // builder and prefetch cache config.
        return new MediaPrefetcher(createAdMediaDownloader(), settings.getUserSettings());
    }

    private AdBatchDispatcher createAdBatchDispatcher() {
        // Each call yields a new dispatcher; ClickTracker and AdClickHandler each get their own.
        return new AdBatchDispatcher(createErrorMapper(), new LogcatLogger());
    }

    private AdFetchConfig createAdFetchConfig() {
        // The fetch policy here is separate from the one createAdAuctionHandler builds.
        return new AdFetchConfig(createAdCacheIndex(), createAdFetchPolicy(), new DeviceInfoSupplier());
    }

    private ViewabilityConfig createViewabilityConfig() {
        return new ViewabilityConfig(configSourceProvider);
    }

    private CofDataSyncer createCofDataSyncer() {
        // Calls createRenbeZoConfig directly instead of configSourceProvider.get(), so the
        // syncer's RenbeZoConfig is a new object. Reached through id 13.
        return new CofDataSyncer(createTrackUrlResolver(), createRenbeZoConfig());
    }

    private AdRequestBuilder createAdRequestBuilder() {
        // Device signals come from ComponentFactory.instance; createEndpointResolver builds yet
        // another resolver.
        return new AdRequestBuilder(createEndpointResolver(), createInitRequestFactory(),
                ComponentFactory.instance.getDeviceSignals(), configSourceProvider.get(), new Validator());
    }

    private FeatureGate createFeatureGate() {
        // Resolves adLoggerProvider (id 2) at build time.
        return new FeatureGate(config.getAppId(), config.getAppVersion(), config.getSdkVersion(),
                adLoggerProvider.get(), new Validator(), new LogcatLogger());
    }

    private ClickResponseProcessor createClickResponseProcessor() {
        // The only ResponseProcessor placed in the set from createResponseProcessors.
        return new ClickResponseProcessor(new Validator(), createClickTracker(), configSourceProvider.get(),
                new SystemClock(), adLoggerProvider.get());
    }

    /**
     * Called from most factories here. Each call builds a new RenbeZoConfigProvider over a new
     * ConfigStore, so callers never share an instance through this method. The preferences come
     * from preferencesProvider, resolved at call time.
     */
    private RenbeZoConfigProvider createRenbeZoConfigProvider() {
        return new RenbeZoConfigProvider(preferencesProvider.get(), config.getAppId(), new LogcatLogger(),
                createConfigStore());
    }

    private AdRequestNetworkHandler createAdRequestNetworkHandler() {
        ComponentFactory.Provisions module;
        // Reached through id 29. lifecycleLoggerProvider (id 31) is bare and passed unresolved;
        // createShadowEntryCache and createAdsDataDecoder both read the ads data source from
        // ComponentFactory.instance.
        return new AdRequestNetworkHandler(createClientConfig(), createShadowEntryCache(),
                (module = ComponentFactory.instance).getRequestIdGenerator(), module.getNetworkStatus(),
                createAdsDataDecoder(), createErrorMapper(), configSourceProvider, (pn) lifecycleLoggerProvider,
                createAdEventTracker(), new SystemClock(), new LogcatLogger());
    }

    private RenbeZoConfig createRenbeZoConfig() {
        // Reached through id 7. It takes preferencesProvider unresolved and ConfigHolder (id 8)
        // resolved.
        return new RenbeZoConfig(preferencesProvider, createRenbeZoConfigProvider(), new LogcatLogger(),
                configHolderProvider.get());
    }

    /**
     * Each call returns a new RootFactory; this is the public way to obtain one.
     */
    public static ComponentRoot.Factory factory() {
        return new RootFactory();
    }

    private CrashReportStore createCrashReportStore() {
        // Reached through id 38; the task scheduler comes from id 39.
        return new CrashReportStore(taskSchedulerProvider.get(), context);
    }

    private TopSnapWebviewDataBuilder createTopSnapWebviewDataBuilder() {
        // Resolves adStateStoreProvider, which runs id 6 (createAdRepository).
        return new TopSnapWebviewDataBuilder(adStateStoreProvider.get());
    }

    private CrashReportFactory createCrashReportFactory() {
        // Uses user settings, a new config provider and the app id.
        return new CrashReportFactory(settings.getUserSettings(), createRenbeZoConfigProvider(), config.getAppId());
    }

    /**
     * Ids 0 to 44 appear once each among the 45 fields; 22 fields are wrapped in ct.b and the
     * other 23 are bare SwitchingProviders that build anew per get(). get() reads component fields
     * only when called, and no get() occurs in this method, so the id and not the assignment order
     * decides what each field runs. The parameters are not read; self is used instead.
     */
    private void wireProviders(ComponentConfig config, ComponentSettings settings, Context context,
                               String pageProvider) {
        logBufferProvider = ct.b(new SwitchingProvider<>(self, 1));
        adLoggerProvider = ct.b(new SwitchingProvider<>(self, 2));
        preferencesProvider = ct.b(new SwitchingProvider<>(self, 5));
        configHolderProvider = ct.b(new SwitchingProvider<>(self, 8));
        // Id 7 runs createRenbeZoConfig, so this ConfigSource-typed field hands out RenbeZoConfig
        // objects.
        configSourceProvider = ct.b(new SwitchingProvider<>(self, 7));
        adContextProvider = ct.b(new SwitchingProvider<>(self, 9));
        // Bare id 10, so each get() yields a new Validator; several consumers receive it as a
        // provider.
        validatorProvider = new SwitchingProvider<>(self, 10);
        // Id 6 runs createAdRepository.
        adStateStoreProvider = ct.b(new SwitchingProvider<>(self, 6));
        networkCacheProvider = ct.b(new SwitchingProvider<>(self, 11));
        // Id 4 runs createAdServerServiceFactory, which builds the HTTP client.
        adServerServiceFactoryProvider = ct.b(new SwitchingProvider<>(self, 4));
        // Id 3 builds an AdRequestServiceProvider. Like adEventTrackerProvider below, which is id 12
        // and builds an AdEventTracker, it is bare and yields a new object per get().
        adRequestServiceProvider = new SwitchingProvider<>(self, 3);
        adEventTrackerProvider = new SwitchingProvider<>(self, 12);
        dataSyncerProvider = ct.b(new SwitchingProvider<>(self, 13));
        // Id 15 runs createRenbeZoPrefs; id 14 on the next line runs createAdRequestQueue, which
        // receives this provider.
        renbeZoPrefsProvider = new SwitchingProvider<>(self, 15);
        adRequestQueueProvider = new SwitchingProvider<>(self, 14);
        initRequestFactoryProvider = new SwitchingProvider<>(self, 17);
        // Id 18 runs createErrorMapper, which returns an AdErrorMapper.
        errorMapperProvider = new SwitchingProvider<>(self, 18);
        // Id 19 delegates each get() to ComponentFactory.instance.getAdSignalsRepository.
        adSignalsRepositoryProvider = new SwitchingProvider<>(self, 19);
        trackUrlResolverProvider = new SwitchingProvider<>(self, 20);
        // Id 16 runs createAdRequestFetcher.
        adRequestFetcherProvider = new SwitchingProvider<>(self, 16);
        internalEventTypeUtilProvider = ct.b(new SwitchingProvider<>(self, 21));
        // Id 25 runs createAdResponseParser, and id 24 on the next line runs createAdResolver.
        adResponseParserProvider = new SwitchingProvider<>(self, 25);
        adResolverProvider = new SwitchingProvider<>(self, 24);
        // Id 26 delegates each get() to ComponentFactory.instance.getShadowCache; id 28 for
        // sessionRegistryProvider does the same with getSessionRegistry.
        shadowCacheProvider = new SwitchingProvider<>(self, 26);
        idfaProvider = new SwitchingProvider<>(self, 27);
        sessionRegistryProvider = new SwitchingProvider<>(self, 28);
        // Id 23 runs createAdLoadCoordinator.
        adLoadCoordinatorProvider = new SwitchingProvider<>(self, 23);
        requestRecordComparatorProvider = ct.b(new SwitchingProvider<>(self, 30));
        lifecycleLoggerProvider = new SwitchingProvider<>(self, 31);
        // Id 29 runs createAdRequestNetworkHandler.
        adRequestIssuerProvider = ct.b(new SwitchingProvider<>(self, 29));
        adTokenFactoryProvider = ct.b(new SwitchingProvider<>(self, 32));
        randomUuidGeneratorProvider = new SwitchingProvider<>(self, 33);
        mediaCacheLoaderProvider = new SwitchingProvider<>(self, 35);
        zipPackageDownloaderProvider = new SwitchingProvider<>(self, 34);
        cachedZipPackageDownloaderProvider = new SwitchingProvider<>(self, 36);
        renderStoreProvider = ct.b(new SwitchingProvider<>(self, 37));
        // Id 22 runs createMediaRenderer.
        mediaRendererProvider = ct.b(new SwitchingProvider<>(self, 22));
        taskSchedulerProvider = ct.b(new SwitchingProvider<>(self, 39));
        crashReportStoreProvider = ct.b(new SwitchingProvider<>(self, 38));
        crashReportApiProvider = ct.b(new SwitchingProvider<>(self, 40));
        sdkStateHolderProvider = ct.b(new SwitchingProvider<>(self, 41));
        tweakSettingsProvider = ct.b(new SwitchingProvider<>(self, 42));
        // Id 0 builds RenbeZoSdk. adEventHandler() is the only reader of this field in this class.
        renbeZoSdkProvider = ct.b(new SwitchingProvider<>(self, 0));
        // Id 43 runs createEndpointResolver, and id 44 on the next line constructs SystemClock;
        // both are bare.
        endpointResolverProvider = new SwitchingProvider<>(self, 43);
        systemClockProvider = new SwitchingProvider<>(self, 44);
    }

    private CrashHandler createCrashHandler() {
        // Builds the crash reporter and uploader fresh; createRenbeZoSdk is its only caller.
        return new CrashHandler(config.getAppId(), createCrashEventReporter(), createCrashReportUploader(),
                new Validator(), adLoggerProvider.get());
    }

    private AdFetchPolicy createAdFetchPolicy() {
        // adStateStoreProvider and configSourceProvider go in unresolved. dataSyncerProvider is
        // resolved now, and a new RetryPolicy is constructed.
        return new AdFetchPolicy(adStateStoreProvider, configSourceProvider, createErrorLogger(), new RetryPolicy(),
                createAdEventTracker(), dataSyncerProvider.get());
    }

    private AdRepository createAdRepository() {
        // Reached through id 6. It receives configSourceProvider unresolved, the context provider
        // resolved, and a fresh AdUrlFactory.
        return new AdRepository(configSourceProvider, adContextProvider.get(), createAdUrlFactory(), new LogcatLogger(),
                createRenbeZoConfigProvider(), configHolderProvider.get());
    }

    private ErrorLogger createErrorLogger() {
        // Keeps configSourceProvider unresolved.
        return new ErrorLogger(configSourceProvider, new LogcatLogger());
    }

    private BufferedAdLogger createBufferedAdLogger() {
        // Reached through id 2; wraps the LogBuffer from id 1.
        return new BufferedAdLogger(logBufferProvider.get());
    }

    private CookieBuilder createCookieBuilder() {
        // Resolves the config source now and builds its own AdEventTracker.
        return new CookieBuilder(configSourceProvider.get(), createAdEventTracker(), new LogcatLogger());
    }

    private AdEventTracker createAdEventTracker() {
        // Its only input is user settings; bare id 12 runs this same method.
        return new AdEventTracker(settings.getUserSettings());
    }

    private ProtoDecoder<AdsData> createAdsDataDecoder() {
        ComponentFactory.Provisions module = ComponentFactory.instance;
        // The ads data source is read from the same module instance that builds the decoder.
        return module.getAdsDataDecoder(module.getAdsDataSource());
    }

    private AdRequestFactory createAdRequestFactory() {
        // Gets its own RenbeZoConfigProvider.
        return new AdRequestFactory(createRenbeZoConfigProvider());
    }

    private z_2 createHttpClient() {
        // Called from createAdServerServiceFactory (id 4). The interceptor and RequestHeaders are
        // new for each client.
        return ComponentFactory.instance.getHttpClient(createNetworkInterceptor(), new RequestHeaders(),
                networkCacheProvider.get());
    }

    @Override
    public PlayerComponent.Factory playerComponentFactory() {
        // Each call returns a new factory, but every player component it creates shares this root
        // and its provider fields.
        return new PlayerComponentFactory(self);
    }

    /**
     * The first call resolves id 0, which runs createRenbeZoSdk.
     */
    @Override
    public AdEventHandler adEventHandler() {
        // renbeZoSdkProvider is typed pn<RenbeZoSdk>, so the SDK object itself is handed out as
        // the AdEventHandler.
        return renbeZoSdkProvider.get();
    }

    // Builds the binding selected by id each time get() is called.
    public static final class SwitchingProvider<T> implements pn<T> {
        /**
         * The root whose fields and create methods get() reads when called.
         */
        public final AdComponent component;
        /**
         * Valid values are 0 to 44; any other value makes get() throw AssertionError carrying the
         * id.
         */
        public final int id;

        public SwitchingProvider(AdComponent component, int id) {
            this.component = component;
            this.id = id;
        }

        @Override
        public T get() {
            // The cast to T is unchecked, so the id given in wireProviders must match the field's
            // declared type; a mismatch surfaces as ClassCastException where the caller uses the
            // value, not here.
            switch (id) {
                case 0:
                    return (T) component.createRenbeZoSdk();
                case 1:
                    // Ids 1, 8, 10, 27, 30, 31, 32, 33, 37, 39, 42 and 44 call a constructor
                    // directly instead of a create method.
                    return (T) new LogBuffer();
                case 2:
                    return (T) component.createBufferedAdLogger();
                case 3:
                    return (T) component.createAdRequestServiceProvider();
                case 4:
                    return (T) component.createAdServerServiceFactory();
                case 5:
                    return (T) component.createPreferenceProvider();
                case 6:
                    return (T) component.createAdRepository();
                case 7:
                    return (T) component.createRenbeZoConfig();
                case 8:
                    return (T) new ConfigHolder();
                case 9:
                    return (T) component.createAdContextProvider();
                case 10:
                    return (T) new Validator();
                case 11:
                    return (T) component.createNetworkCache();
                case 12:
                    return (T) component.createAdEventTracker();
                case 13:
                    return (T) component.createCofDataSyncer();
                case 14:
                    return (T) component.createAdRequestQueue();
                case 15:
                    return (T) component.createRenbeZoPrefs();
                case 16:
                    return (T) component.createAdRequestFetcher();
                case 17:
                    return (T) component.createInitRequestFactory();
                case 18:
                    return (T) component.createErrorMapper();
                case 19:
                    // Ids 19, 21, 26 and 28 delegate to ComponentFactory.instance on each get().
                    return (T) ComponentFactory.instance.getAdSignalsRepository();
                case 20:
                    return (T) component.createTrackUrlResolver();
                case 21:
                    return (T) ComponentFactory.instance.getInternalEventTypeUtil();
                case 22:
                    return (T) component.createMediaRenderer();
                case 23:
                    return (T) component.createAdLoadCoordinator();
                case 24:
                    return (T) component.createAdResolver();
                case 25:
                    return (T) component.createAdResponseParser();
                case 26:
                    return (T) ComponentFactory.instance.getShadowCache();
                case 27:
                    return (T) new AdIdfaProvider();
                case 28:
                    return (T) ComponentFactory.instance.getSessionRegistry();
                case 29:
                    return (T) component.createAdRequestNetworkHandler();
                case 30:
                    return (T) new AdPriorityComparator();
                case 31:
                    return (T) new UnsupportedAdLifecycleLogger();
                case 32:
                    return (T) new DefaultAdTokenFactory();
                case 33:
                    return (T) new RandomUuidGenerator();
                case 34:
                    return (T) component.createZipPackageDownloader();
                case 35:
                    return (T) component.createMediaCacheLoader();
                case 36:
                    return (T) component.createCachedZipPackageDownloader();
                case 37:
                    return (T) new RenderStoreImpl();
                case 38:
                    return (T) component.createCrashReportStore();
                case 39:
                    return (T) new TaskScheduler();
                case 40:
                    return (T) component.createCrashReportApi();
                case 41:
                    return (T) component.createSdkStateHolder();
                case 42:
                    return (T) new TweakSettings();
                case 43:
                    return (T) component.createEndpointResolver();
                case 44:
                    return (T) new SystemClock();
                // Reached only for an id outside 0 to 44.
                default:
                    throw new AssertionError(id);
            }
        }
    }

    /**
     * Player-scoped graph for one PlayerConfig. Its provider fields belong to this instance.
     * Component-level bindings such as adStateStoreProvider and mediaRendererProvider are reached
     * through component.
     */
    public static final class PlayerComponentImpl implements PlayerComponent {
        /**
         * Id 1, wrapped; the four ad players receive it unresolved.
         */
        public pn<PlaybackViewerFactory> playbackViewerFactoryProvider;
        /**
         * Ids 3, 4 and 5 for this field and the next two are the only bare player providers.
         */
        public pn<AdEventDispatcher> adEventDispatcherProvider;
        public pn<PlayerHandle> playerHandleProvider;
        public pn<TrackingSink> trackingSinkProvider;
        /**
         * Id 2 runs createPlayerSession; players, RenderHelper and others receive it unresolved.
         */
        public pn<AdPlayerSession> playerSessionProvider;
        public pn<InteractionMetrics> interactionMetricsProvider;
        public pn<RenbeZoSession> renbeZoSessionProvider;
        public pn<EventWriter> eventWriterProvider;
        /**
         * Id 0 runs createInterstitialAdsController, so this AdRouter-typed field yields
         * InterstitialAdsController objects.
         */
        public pn<AdRouter> adRouterProvider;
        /**
         * Id 10 runs createRenderHelper, so this RenderQueue-typed field yields RenderHelper
         * objects.
         */
        public pn<RenderQueue> renderQueueProvider;
        /**
         * Id 9 runs createBannerPresenter.
         */
        public pn<AdPresenter> adPresenterProvider;
        /**
         * Given to every PlayerSwitchingProvider; as a field initializer it is set before the
         * constructor body runs initialize.
         */
        public final PlayerComponentImpl self = this;
        public final AdComponent component;
        /**
         * Read only by createInterstitialAdsController.
         */
        public final PlayerConfig playerConfig;

        /**
         * initialize must finish before any player get(). Factories such as createEventWriter and
         * createRenbeZoSession read provider fields directly.
         */
        public PlayerComponentImpl(AdComponent component, PlayerConfig playerConfig) {
            this.component = component;
            this.playerConfig = playerConfig;
            // component and playerConfig are set first, because provider get() calls made later
            // read component through this instance.
            initialize(playerConfig);
        }

        /**
         * The four player factories take playbackViewerFactoryProvider and playerSessionProvider
         * as providers but resolve renbeZoSessionProvider and eventWriterProvider immediately. Each
         * call builds a new ViewTracker and a new RenbeZoConfigProvider.
         */
        public final NoFillAdPlayer noFillAdPlayer() {
            // Called once by each createInterstitialAdsController. Argument order differs between
            // players: this one places SystemClock before ViewTracker and user settings.
            return new NoFillAdPlayer(component.adLoggerProvider.get(), playbackViewerFactoryProvider,
                    playerSessionProvider, renbeZoSessionProvider.get(), new LogcatLogger(), eventWriterProvider.get(),
                    component.adStateStoreProvider, component.validatorProvider,
                    component.internalEventTypeUtilProvider.get(), component.createRenbeZoConfigProvider(),
                    component.mediaRendererProvider.get(), new SystemClock(), createViewTracker(),
                    component.settings.getUserSettings());
        }

        public final PlayerEventLogger createPlayerEventLogger() {
            return new PlayerEventLogger(component.createRenbeZoConfigProvider(), new LogcatLogger());
        }

        public final PlaybackPageModelFactory createPlaybackPageModelFactory() {
            // Resolves internalEventTypeUtilProvider (root id 21) at build time.
            return new PlaybackPageModelFactory(new LogcatLogger(), component.internalEventTypeUtilProvider.get());
        }

        public final TrackingEventFactory createTrackingEventFactory() {
            // Receives the bare adEventTrackerProvider (root id 12), so each get() yields a new
            // AdEventTracker.
            return new TrackingEventFactory(component.adEventTrackerProvider);
        }

        public final AdEventDispatcher createAdEventDispatcher() {
            // Reached through bare player id 3. It receives root providers 6, 44 and 10 unresolved
            // and builds its unit builder, event factory and spec factory fresh.
            return new AdEventDispatcher(component.adStateStoreProvider, component.systemClockProvider,
                    component.validatorProvider, createAdUnitBuilder(), createTrackingEventFactory(),
                    component.createAdSpecFactory());
        }

        public final AdUnitBuilder createAdUnitBuilder() {
            // Each builder gets its own new ViewabilityTracker.
            return new AdUnitBuilder(createViewabilityTracker());
        }

        public final ThreeVAdPlayer threeVAdPlayer() {
            // Unlike noFillAdPlayer, SystemClock comes last here, after ViewTracker and user
            // settings.
            return new ThreeVAdPlayer(component.adLoggerProvider.get(), playbackViewerFactoryProvider,
                    playerSessionProvider, renbeZoSessionProvider.get(), new LogcatLogger(), eventWriterProvider.get(),
                    component.adStateStoreProvider, component.validatorProvider,
                    component.internalEventTypeUtilProvider.get(), component.createRenbeZoConfigProvider(),
                    component.mediaRendererProvider.get(), createViewTracker(), component.settings.getUserSettings(),
                    new SystemClock());
        }

        public final WebViewAdPlayer webViewAdPlayer() {
            // Takes two separate SystemClock objects, one before ViewTracker and one last, and
            // gets its own AdClickHandler.
            return new WebViewAdPlayer(component.adLoggerProvider.get(), playbackViewerFactoryProvider,
                    playerSessionProvider, renbeZoSessionProvider.get(), new LogcatLogger(), eventWriterProvider.get(),
                    component.adStateStoreProvider, component.validatorProvider,
                    component.internalEventTypeUtilProvider.get(), component.createRenbeZoConfigProvider(),
                    component.mediaRendererProvider.get(), new SystemClock(), createViewTracker(),
                    component.settings.getUserSettings(), createAdClickHandler(), new SystemClock());
        }

        @Override
        public AdRouter adRouter() {
            // Player id 0; resolution runs createInterstitialAdsController, which builds all four
            // players.
            return adRouterProvider.get();
        }

        @Override
        public AdPresenter adPresenter() {
            // Player id 9, which runs createBannerPresenter.
            return adPresenterProvider.get();
        }

        public final AdClickHandler createAdClickHandler() {
            // Gets a fresh AdBatchDispatcher and AdStateReader; adStateStoreProvider is passed
            // unresolved as well.
            return new AdClickHandler(component.adStateStoreProvider, component.createAdBatchDispatcher(),
                    createAdStateReader(), new SystemClock());
        }

        public final void initialize(PlayerConfig config) {
            // Ids 0 to 10 appear once each among the 11 fields; 8 are wrapped in ct.b and ids 3, 4
            // and 5 are bare. The config parameter is not read.
            playbackViewerFactoryProvider = ct.b(new PlayerSwitchingProvider<>(component, self, 1));
            adEventDispatcherProvider = new PlayerSwitchingProvider<>(component, self, 3);
            playerHandleProvider = new PlayerSwitchingProvider<>(component, self, 4);
            trackingSinkProvider = new PlayerSwitchingProvider<>(component, self, 5);
            playerSessionProvider = ct.b(new PlayerSwitchingProvider<>(component, self, 2));
            interactionMetricsProvider = ct.b(new PlayerSwitchingProvider<>(component, self, 7));
            renbeZoSessionProvider = ct.b(new PlayerSwitchingProvider<>(component, self, 6));
            eventWriterProvider = ct.b(new PlayerSwitchingProvider<>(component, self, 8));
            adRouterProvider = ct.b(new PlayerSwitchingProvider<>(component, self, 0));
            renderQueueProvider = ct.b(new PlayerSwitchingProvider<>(component, self, 10));
            adPresenterProvider = ct.b(new PlayerSwitchingProvider<>(component, self, 9));
        }

        public final RenbeZoSession createRenbeZoSession() {
            // Resolves interactionMetricsProvider (id 7) while building, so a session always has
            // its metrics object at construction.
            return new RenbeZoSession(new LogcatLogger(), new SystemClock(), component.adStateStoreProvider,
                    interactionMetricsProvider.get());
        }

        public final InteractionMetrics createInteractionMetrics() {
            // PlayerModule.instance builds the metrics from a new JsonCodec.
            return PlayerModule.instance.provideInteractionMetrics(new JsonCodec());
        }

        /**
         * Java evaluates these arguments left to right. interactionMetricsProvider is resolved
         * first, then renbeZoSessionProvider, whose factory resolves the metrics provider again on
         * its first build.
         */
        public final EventWriter createEventWriter() {
            return new EventWriter(component.adStateStoreProvider, new ImpressionTracker(),
                    interactionMetricsProvider.get(), renbeZoSessionProvider.get(), component.mediaRendererProvider.get());
        }

        public final RenderHelper createRenderHelper() {
            // Resolves the event writer (id 8) and session (id 6) but passes playerSessionProvider
            // (id 2) unresolved. Reached through player id 10.
            return new RenderHelper(new Validator(), eventWriterProvider.get(), playerSessionProvider,
                    component.settings.getUserSettings(), component.mediaRendererProvider.get(), new LogcatLogger(),
                    renbeZoSessionProvider.get(), component.internalEventTypeUtilProvider.get());
        }

        public final PlaybackViewerFactory createPlaybackViewerFactory() {
            // Reached through player id 1; it takes root adContextProvider unresolved.
            return new PlaybackViewerFactory(component.adContextProvider, createPlaybackPageModelFactory(),
                    createPlayerEventLogger(), component.createRenbeZoConfigProvider(), new LogcatLogger());
        }

        public final UriResolver createUriResolver() {
            // Receives four bare or wrapped root providers (ids 12, 18, 14, 7), all unresolved.
            return new UriResolver(component.adEventTrackerProvider, component.errorMapperProvider,
                    component.adRequestQueueProvider, component.configSourceProvider);
        }

        public final AdPlayerSessionImpl createPlayerSession() {
            // Reached through player id 2. It combines root providers (endpoint resolver 43,
            // validator 10, config source 7, lifecycle logger 31, event tracker 12, error mapper
            // 18) with the player's bare dispatcher, handle and tracking sink providers.
            return new AdPlayerSessionImpl(component.endpointResolverProvider, component.validatorProvider,
                    adEventDispatcherProvider, playerHandleProvider, component.configSourceProvider,
                    component.lifecycleLoggerProvider, component.adEventTrackerProvider, component.adLoggerProvider.get(),
                    component.errorMapperProvider, trackingSinkProvider,
                    ComponentFactory.instance.getWebViewFactory(), createViewabilityTracker(), new LogcatLogger(),
                    new SystemClock(), createUriResolver());
        }

        public final AppInstallAdPlayer appInstallAdPlayer() {
            // Like threeVAdPlayer it ends with user settings and SystemClock, but adds an
            // AdClickHandler before the clock.
            return new AppInstallAdPlayer(component.adLoggerProvider.get(), playbackViewerFactoryProvider,
                    playerSessionProvider, renbeZoSessionProvider.get(), new LogcatLogger(), eventWriterProvider.get(),
                    component.adStateStoreProvider, component.validatorProvider,
                    component.internalEventTypeUtilProvider.get(), component.createRenbeZoConfigProvider(),
                    component.mediaRendererProvider.get(), createViewTracker(), component.settings.getUserSettings(),
                    createAdClickHandler(), new SystemClock());
        }

        public final BannerPresenterImpl createBannerPresenter() {
            // Resolves renderQueueProvider (id 10), and so a RenderHelper, plus the session; the
            // remaining inputs come from the root.
            return new BannerPresenterImpl(new LogcatLogger(), component.mediaRendererProvider.get(), new Validator(),
                    renderQueueProvider.get(), renbeZoSessionProvider.get(), component.settings.getUserSettings(),
                    component.configHolderProvider.get(), component.tweakSettingsProvider.get(),
                    component.createRenbeZoConfigProvider(), component.createErrorMapper(),
                    component.internalEventTypeUtilProvider.get());
        }

        public final ViewTracker createViewTracker() {
            // Each player gets its own tracker and config provider.
            return new ViewTracker(component.createRenbeZoConfigProvider(), component.mediaRendererProvider.get());
        }

        public final InterstitialAdsController createInterstitialAdsController() {
            // Java builds the players left to right: threeV, appInstall, webView, then noFill,
            // each resolving the session and event writer providers.
            return new InterstitialAdsController(threeVAdPlayer(), appInstallAdPlayer(), webViewAdPlayer(),
                    noFillAdPlayer(), new LogcatLogger(), new Validator(),
                    component.internalEventTypeUtilProvider.get(), component.renderStoreProvider.get(), playerConfig);
        }

        public final ViewabilityTracker createViewabilityTracker() {
            // Resolves the config source now; adEventTrackerProvider stays a provider.
            return new ViewabilityTracker(component.configSourceProvider.get(), new SystemClock(), component.adEventTrackerProvider);
        }

        /**
         * Resolves adStateStoreProvider at build time. Each AdClickHandler built gets its own
         * reader.
         */
        public final AdStateReader createAdStateReader() {
            return new AdStateReader(component.adStateStoreProvider.get());
        }

        // Builds the player binding selected by id each time get() is called.
        public static final class PlayerSwitchingProvider<T> implements pn<T> {
            /**
             * The player graph whose create methods get() calls.
             */
            public final PlayerComponentImpl playerComponent;
            public final int id;

            public PlayerSwitchingProvider(AdComponent component, PlayerComponentImpl playerComponent, int id) {
                this.playerComponent = playerComponent;
                this.id = id;
            }

            @Override
            public T get() {
                // Valid ids are 0 to 10; any other value throws AssertionError with the id. The
                // cast to T is unchecked, as in the root provider.
                switch (id) {
                    case 0:
                        return (T) playerComponent.createInterstitialAdsController();
                    case 1:
                        return (T) playerComponent.createPlaybackViewerFactory();
                    case 2:
                        return (T) playerComponent.createPlayerSession();
                    case 3:
                        return (T) playerComponent.createAdEventDispatcher();
                    case 4:
                        // Ids 4 and 5 delegate to PlayerModule.instance on each get().
                        return (T) PlayerModule.instance.providePlayerHandle();
                    case 5:
                        return (T) PlayerModule.instance.provideTrackingSink();
                    case 6:
                        return (T) playerComponent.createRenbeZoSession();
                    case 7:
                        return (T) playerComponent.createInteractionMetrics();
                    case 8:
                        return (T) playerComponent.createEventWriter();
                    case 9:
                        return (T) playerComponent.createBannerPresenter();
                    case 10:
                        return (T) playerComponent.createRenderHelper();
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Holds the root so every player component it creates reads the same root provider fields.
     */
    public static final class PlayerComponentFactory implements PlayerComponent.Factory {
        public final AdComponent component;

        public PlayerComponentFactory(AdComponent component) {
            this.component = component;
        }

        @Override
        public PlayerComponent create(PlayerConfig config) {
            x5_2.a(config);
            // Each call builds a new player graph with its own provider fields over the shared
            // root.
            return new PlayerComponentImpl(component, config);
        }
    }

    /**
     * Entry point returned by AdComponent.factory().
     */
    public static final class RootFactory implements ComponentRoot.Factory {
        public RootFactory() {}

        @Override
        public ComponentRoot create(ComponentConfig config, ComponentSettings settings, Context context,
                                    String pageProvider) {
            x5_2.a(config);
            x5_2.a(settings);
            x5_2.a(context);
            x5_2.a(pageProvider);
            // Runs only after the four x5_2.a calls above return for config, settings, context and
            // pageProvider.
            return new AdComponent(config, settings, context, pageProvider);
        }
    }
}
