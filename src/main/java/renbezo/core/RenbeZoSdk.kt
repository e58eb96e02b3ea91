/*
 * Implements RenbeZoApi. initialize() runs initializeSdk, which sets test mode, starts config
 * sync, refreshes the device cluster, starts the crash handler, stores the package name and
 * subscribes to the event relay, and then registers the app id. Loads check the disabled flag and
 * isReady, request the ad and report success or failure as relay events; playAd starts
 * InterstitialAdsActivity for a slot. Every outcome is emitted on eventRelay, and the subscription
 * made during init turns each one into effects for the added listeners. Loads and bid tokens
 * proceed only after registration succeeds or in test mode.
 */
package renbezo.core

import renbezo.bidding.BidTokenProvider
import renbezo.config.RenbeZoConfig
import renbezo.config.CofDataSyncer
import renbezo.config.ConfigKey
import renbezo.config.FeatureGate
import renbezo.config.InitStatus
import renbezo.support.AdContextProvider
import app.renbezo.crash.CrashHandler
import renbezo.loader.AdRequester
import ads.renbezo.AdMetric
import ads.renbezo.AdRequestFactory
import renbezo.module.RenbeZoModule
import app.renbezo.register.AdRegisterer
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.snap.renbezo.external.InterstitialAdsActivity
import com.snap.renbezo.external.a_2
import com.snap.renbezo.internal.Iq
import com.snap.renbezo.internal.a8_2
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.wc_2
import app.ads.model.AdEvent
import app.ads.model.AdEventListener
import app.ads.model.AdInitError
import app.ads.model.RenbeZoAdEntity
import app.ads.model.RenbeZoApi
import app.ads.model.RenbeZoInitConfig
import app.ads.model.AdLoadError
import app.ads.model.AdLoadSucceeded
import app.ads.model.InternalEvent
import app.ads.model.InternalEventWithSlotId
import app.ads.model.LoadAdConfig
import app.ads.model.SnapRenbeZoSlot
import app.ads2.AdConfig
import app.ads2.AdStatsClient
import app.ads2.ConfigReader
import app.ads2.ExceptionText
import app.ads2.GlobalErrorHandler
import app.ads2.LogFactory
import app.ads2.Logger2
import app.ads2.Logger3
import app.ads2.Provider
import app.ads2.SchedulerProvider
import app.ads2.SessionCoordinator
import app.ads2.SingleResult
import app.ads2.SingleResultSource
import app.ads2.SyncSource
import app.ads2.TypeUtil
import app.ads2.subscribeBy
import java.util.concurrent.atomic.AtomicBoolean

class RenbeZoSdk(
  private val logger: Logger2,
  renbeZoModule: RenbeZoModule,
  private val disposables: AdConfig,
  private val registrar: AdRegisterer,
  private val contextProvider: Provider<AdContextProvider>,
  private val settings: RenbeZoConfig,
  /**
   * Ad event stream
   */
  private val eventRelay: TypeUtil<InternalEventWithSlotId>,
  private val schedulers: SchedulerProvider,
  private val adRequester: AdRequester,
  private val sessionCoordinator: SessionCoordinator,
  private val metrics: AdStatsClient,
  private val deviceClusterSource: AdRequestFactory,
  private val bidTokenProvider: BidTokenProvider,
  private val analytics: Logger3,
  private val crashHandler: CrashHandler,
  private val lifecycle: AdSessionLifecycle,
  private val testModeChecker: FeatureGate,
  private val initStatus: InitStatus,
  private val cofDataSyncer: CofDataSyncer,
  private val clusterStore: ConfigReader,
  private val cofSource: SyncSource
) : RenbeZoApi {
  /**
   * Becomes true only when initializeSdk completes; load and bid paths check isReady instead.
   */
  private var initialized = false

  /**
   * Used only as the tag in analytics.report calls.
   */
  private val logTag = LogFactory.shared.create(SnapRenbeZoTag)

  /**
   * Every effect goes to every listener, in the order they were added; no listener is removed
   * here.
   */
  private var eventListeners = mutableListOf<AdEventListener>()

  /**
   * The provider is resolved on first use and then reused.
   */
  private val contextProviderLazy = lazy { contextProvider.get() }

  private fun getContextProvider() = contextProviderLazy.value

  override fun addListener(listener: AdEventListener) {
    this.eventListeners.add(listener)
  }

  override fun initialize(config: RenbeZoInitConfig): Boolean {
    // Installed before initializeSdk, so undeliverable errors raised during init also reach
    // handleUndeliverable.
    if (!config.isErrorHandlerDisabled) {
      Log.d(SnapRenbeZoTag, "RXJAVA")
      GlobalErrorHandler.setHandler { throwable -> handleUndeliverable(throwable) }
    }
    // On failure, the init option, lifecycle start, listener and registration are all skipped.
    val succeeded = initializeSdk(config.isTestModeEnabled)
    if (!succeeded) {
      return succeeded
    }
    settings.setInitOption(config.initOption)
    lifecycle.start()
    // Added before registerApp, so the config's listener can receive the Ready or AdInitError
    // event that registration emits.
    config.eventListener?.let { addListener(it) }
    val appId = config.appId
    // A null or empty app id skips registration, so no Ready event is emitted from here.
    if (!appId.isNullOrEmpty()) {
      metrics.count(AdMetric.HAS_APP_ID_INIT)
      registerApp(appId)
    } else {
      logger.log(SnapRenbeZoTag, "Missing App Id. Please provide App Id when initialize RenbeZo")
      metrics.count(AdMetric.MISS_APP_ID_INIT)
      initStatus.onMissingAppId()
    }
    return succeeded
  }

  private fun initializeSdk(testMode: Boolean): Boolean {
    try {
      // Test mode is set first so that registerApp and isReady read the new value.
      testModeChecker.setTestMode(testMode)

      // These steps run before the context check, so they take effect even when init then returns
      // false.
      initCofSync()
      refreshDeviceCluster()

      crashHandler.start()

      // Store package name in config
      val context = getContextProvider().context()
      // A null context or package name returns false without calling setInitSucceeded, unlike the
      // exception path.
      if (context == null) {
        logger.log(SnapRenbeZoTag, "Application context is null, aborting init")
        return false
      }
      val packageName: String? = context.packageName
      if (packageName == null) {
        logger.log(SnapRenbeZoTag, "Application package name cannot be null")
        return false
      }
      settings.setPackageName(packageName)

      // Every internal event on the relay, whether from this class or from the ad controllers,
      // reaches the external listeners through this subscription; errors are only logged.
      disposables.add(eventRelay
        .subscribeOn(schedulers.eventScheduler(SnapRenbeZoTag))
        .subscribe({ internalEvent ->
          this.emitExternalEvent(internalEvent)
        }, { error ->
          this.logEmitError(error)
        }))

      // Set only after every step passes, and registerApp checks it before registering.
      initStatus.setInitSucceeded(true)
      initialized = true
      return true
    } catch (tr: Exception) {
      logger.log(SnapRenbeZoTag, "initialize ad kit error $tr")
      initStatus.setInitSucceeded(false)
      return false
    }

  }

  private fun emitExternalEvent(internalEvent: InternalEventWithSlotId) {
    emitEvents(
      internalEvent.internalEvent,
      internalEvent.slotId
    )
  }

  private fun logEmitError(error: Throwable?) {
    logger.log(SnapRenbeZoTag, "Unable to emit external events $error")
  }

  /**
   * Reports and logs undeliverable [Iq] errors; other errors are ignored.
   */
  private fun handleUndeliverable(throwable: Throwable) {
    // Any other throwable is dropped without a log.
    if (throwable is Iq) {
      metrics.countWithDimensions(
        AdMetric.UNDELIVERABLE_CLIENT_EXCEPTION
          .withDimensions("cause", throwable.cause.toString())
      )
      logger.log(SnapRenbeZoTag, "Ignored error that client cannot handle $throwable")
    }
  }

  private fun loadAd(
    slotId: String?,
    adType: a_2,
    bidToken: String?
  ) {
    // A null context also fails this check. For example, landscape or no context emits an
    // AdLoadError for the slot and sends no request.
    if (getContextProvider().context()?.resources?.configuration?.orientation != Configuration.ORIENTATION_PORTRAIT) {
      logger.log(
        SnapRenbeZoTag,
        "Unsupported orientation, please use Configuration.ORIENTATION_PORTRAIT"
      )
      eventRelay.emit(
        InternalEventWithSlotId(
          AdLoadError(
            IllegalStateException(
              "Unsupported orientation, please load ads in portrait orientation only"
            )
          ),
          slotId
        )
      )
      return
    }
    val snapRenbeZoSlot = SnapRenbeZoSlot(slotId, adType)
    // Request, then NO_FILL becomes an error, then doOnError runs on the request scheduler, then
    // the result is emitted on the result scheduler. A no-fill therefore launches playAd and also
    // ends as an AdLoadError.
    disposables.add(adRequester.requestAd(bidToken, snapRenbeZoSlot, wc_2.ADDITIONAL_FORMAT_TYPE_UNSET)
      .flatMap { mapToLoadResult(it) }
      .observeOn(schedulers.requestScheduler(SnapRenbeZoTag))
      .doOnError { error -> retryOnNoFill(slotId, adType, error) }
      .observeOn(schedulers.resultScheduler(SnapRenbeZoTag))
      .subscribe(
        { renbeZoAdEntity ->
          emitLoadedAd(slotId, adType, renbeZoAdEntity)
        },
        { error ->
          emitLoadError(slotId, error)
        }))
  }
  private fun mapToLoadResult(it: RenbeZoAdEntity): SingleResultSource<RenbeZoAdEntity> {
    // The message text must equal the one retryOnNoFill compares against.
    return if (it.adType == r8.NO_FILL) {
      SingleResult.error(
        IllegalStateException(
          "No Fill"
        )
      )
    } else {
      SingleResult.just(it)
    }

  }

  // A no-fill response still opens the player for the requested slot, so the no-fill ad is tracked
  private fun retryOnNoFill(slotId: String?, adType: a_2, error: Throwable) {
    // Compares message text, so any other error only reaches emitLoadError.
    if (error.message == "No Fill") {
      playAd(SnapRenbeZoSlot(slotId, adType))
    }
  }

  private fun emitLoadedAd(
    slotId: String?,
    adType: a_2,
    renbeZoAdEntity: RenbeZoAdEntity
  ) {
    // The event carries only the slot id and type, not the loaded entity.
    eventRelay.emit(
      InternalEventWithSlotId(
        AdLoadSucceeded(slotId, adType), slotId
      )
    )
  }

  private fun emitLoadError(slotId: String?, loadError: Throwable) {
    eventRelay.emit(
      InternalEventWithSlotId(
        AdLoadError(loadError), slotId
      )
    )
    logger.log(SnapRenbeZoTag, loadError.message.orEmpty())
  }

  private fun registerApp(appId: String) {
    try {
      // The disabled check comes first, then init success; either failure returns without touching
      // the stored app id.
      if (settings.isRenbeZoDisabled()) {
        logger.log(SnapRenbeZoTag, "ad kit disabled, skip register")
        return
      }
      if (!initStatus.isInitSucceeded()) {
        logger.log(SnapRenbeZoTag, "skip register due to initialize error")
        return
      }

      val storedAppId =
        settings.storedAppId()
      // Stored "a" and new "b" gives true; a stored null with any new id also gives true, because
      // the ids are not equal.
      val unregister = !storedAppId.equals(appId)
      settings.setAppIdChanged(unregister)

      // Saved before the test mode and tablet checks, so it is stored even when registration is
      // skipped.
      settings.setAppId(appId)
      // Test mode reports success and emits Ready without a network call.
      if (testModeChecker.isTestMode()) {
        logger.log(SnapRenbeZoTag, "test mode enabled, skip register call")
        initStatus.setRegisterSucceeded(true)
        eventRelay.emit(InternalEventWithSlotId(AdEvent.Ready, null))
        return
      }
      // On tablets, an AdInitError is emitted and registration is marked failed.
      if (isTablet()) {
        eventRelay.emit(
          InternalEventWithSlotId(AdInitError(IllegalStateException("Ad init failed, Ad Kit cannot be used on tablets")), null)
        )
        initStatus.setRegisterSucceeded(false)
        return
      }

      // The result arrives asynchronously, so isReady stays false until onRegisterSuccess runs,
      // outside test mode.
      disposables.add(
        registrar.register().subscribe(
              {
                onRegisterSuccess()
              }
            ) { ex: Throwable ->
              onRegisterError(ex)
            })
    } catch (ex: Exception) {
      // Covers failures thrown synchronously; async failures go to onRegisterError.
      logger.log(SnapRenbeZoTag, "Ad register exception $ex")
      initStatus.setRegisterSucceeded(false)
    }
  }

  private fun onRegisterSuccess() {
    eventRelay.emit(
        InternalEventWithSlotId(AdEvent.Ready, null)
    )
    initStatus.setRegisterSucceeded(true)
  }

  private fun onRegisterError(ex: Throwable) {
    val exceptionText = ExceptionText.describe(ex)
    logger.log(SnapRenbeZoTag, "Ad init failed $exceptionText")
    eventRelay.emit(
      InternalEventWithSlotId(AdInitError(ex), null))
    initStatus.setRegisterSucceeded(false)
  }

  private fun isTablet(): Boolean {
    // Screen layout bits masked with SCREENLAYOUT_SIZE_MASK that equal LARGE or XLARGE count as a
    // tablet; a null context gives false, so registration proceeds.
    return getContextProvider().context()?.let { context ->
      val isLargeScreen: Boolean =
        context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK ==
                Configuration.SCREENLAYOUT_SIZE_LARGE
      val isXLargeScreen: Boolean =
        context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE
      isLargeScreen || isXLargeScreen
    } ?: false
  }

  private fun emitEvents(internalEvent: InternalEvent, slotId: String?
  ) {
    // One internal event can map to several effects, and each is delivered to every listener with
    // the same slotId.
    val effects = internalEvent.toEffects();
    for (effect in effects) {
      logger.log(SnapRenbeZoTag, "emit event $effect")
      for (eventListener in eventListeners) {
        eventListener.onEvent(effect, slotId)
      }
    }
  }

  private fun initCofSync() {
    // Makes sure the device cluster metric is only reported once
    val reported: AtomicBoolean = AtomicBoolean(false)
    if (settings.isCofSyncEnabled()) {
            // Each update refreshes the session coordinator with a new value from
            // deviceClusterSource.create().
            disposables.add(cofSource.updates()
              .subscribe({
              sessionCoordinator.refreshOnSync(deviceClusterSource.create())
                if (reported.compareAndSet(false, true)) {
                  val deviceCluster = clusterStore.getInt(ConfigKey.DEVICE_CLUSTER)
                  metrics.countWithDimensions(AdMetric.DEVICE_CLUSTER_METRIC.withDimensions("cluster", deviceCluster.toString()))
                }
              }) { throwable: Throwable ->
                logger.logError(SnapRenbeZoTag, "cof update error", throwable)
              }
            )
      // Subscribed to updates before sync() starts; sync errors are only logged.
      disposables.add(cofDataSyncer.sync()
        .subscribeBy({ t: Throwable ->
          logger.logError(SnapRenbeZoTag, "cof sync error", t)
        })
      )
    }
  }
  override fun loadInterstitialAd(
    renbeZoAdConfig: LoadAdConfig
  ) {
    try {
      // Both guard failures emit an AdLoadError for the slot instead of throwing.
      if (settings.isRenbeZoDisabled()) {
        logger.log(SnapRenbeZoTag, "ad kit disabled, skip load interstitial")
        eventRelay.emit(
          InternalEventWithSlotId(AdLoadError(IllegalStateException("RenbeZo is disabled")), renbeZoAdConfig.slotId)
        )
        return
      }
      // The error text comes from initStatus, so it reflects why the SDK is not ready.
      if (!isReady()) {
        eventRelay.emit(
          InternalEventWithSlotId(AdLoadError(IllegalStateException(initStatus.errorMessage())), renbeZoAdConfig.slotId)
        )
        return
      }
      // A bid win is counted only for a non-empty token; a null or empty token still loads
      // normally.
      if (!renbeZoAdConfig.bidToken.isNullOrEmpty()) {
        metrics.countWithDimensions(AdMetric.BID_WIN_LOAD.withDimensions("load_type", "interstitial"))

      }
      metrics.count(AdMetric.LOAD_INTERSTITIAL)
      loadAd(
        renbeZoAdConfig.slotId,
        a_2.INTERSTITIAL,
        renbeZoAdConfig.bidToken
      )
    } catch (ex: Exception) {
      // Thrown exceptions become an AdLoadError on the relay, so listeners see them like any other
      // load failure.
      analytics.report(a8_2.HIGH, logTag, "load_interstitial_error", ex)
      logger.log(SnapRenbeZoTag, "load interstitial ad error $ex")
      eventRelay.emit(
        InternalEventWithSlotId(AdLoadError(ex), renbeZoAdConfig.slotId)
      )
    }
  }

  override fun loadRewardAd(
    renbeZoAdConfig: LoadAdConfig
  ) {
    try {
      if (settings.isRenbeZoDisabled()) {
        logger.log(SnapRenbeZoTag, "ad kit disabled, skip load interstitial")
        eventRelay.emit(
          InternalEventWithSlotId(AdLoadError(IllegalStateException("RenbeZo is disabled")), renbeZoAdConfig.slotId)
        )
        return
      }
      // The same gates apply as for interstitial loads; only the metrics and the ad type differ.
      if (!isReady()) {
        eventRelay.emit(
          InternalEventWithSlotId(AdLoadError(IllegalStateException(initStatus.errorMessage())), renbeZoAdConfig.slotId)
        )
        return
      }
      if (!renbeZoAdConfig.bidToken.isNullOrEmpty()) {
        metrics.countWithDimensions(AdMetric.BID_WIN_LOAD.withDimensions("load_type", "rewarded"))
      }
      metrics.count(AdMetric.LOAD_REWARD)
      loadAd(
        renbeZoAdConfig.slotId,
        a_2.REWARDED,
        renbeZoAdConfig.bidToken
      )
    } catch (ex: Exception) {
      analytics.report(a8_2.HIGH, logTag, "load_reward_error", ex)
      logger.log(SnapRenbeZoTag, "load reward ad error $ex")
      eventRelay.emit(
        InternalEventWithSlotId(AdLoadError(ex), renbeZoAdConfig.slotId)
      )
    }
  }

  override fun getIsInitialized(): Boolean {
    return initialized
  }

  /**
   * No isReady check is made here; only the disabled flag or a missing context stop the launch.
   */
  override fun playAd(snapRenbeZoSlot: SnapRenbeZoSlot) {
    try {
      if (settings.isRenbeZoDisabled()) {
        logger.log(SnapRenbeZoTag, "ad kit disabled, skip play ad")
        return
      }
      val ctx: Context = (getContextProvider().context()
        ?: run {
          logger.log(SnapRenbeZoTag, "Context is not loaded!")
          return
        })
      val bundle = Bundle()
      bundle.putString("slotId", snapRenbeZoSlot.slotId)
      // The activity receives the slot type as its toString() text.
      bundle.putString("slotType", snapRenbeZoSlot.slotType.toString())
      val intent = Intent(ctx, InterstitialAdsActivity::class.java)
      // Needed because the context provider's context is not necessarily an Activity, and Android
      // requires a new task when starting an activity from a non-Activity context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.putExtras(bundle)
      ctx.startActivity(intent)
    } catch (ex: Exception) {
      analytics.report(a8_2.HIGH, logTag, "play_ad_error", ex)
      logger.log(SnapRenbeZoTag, "play ad error $ex")
    }
  }

  /**
   * Generates a bid token.
   *
   * Returns null when RenbeZo is disabled, not initialized, header bidding is not enabled
   * or the token cannot be generated.
   */
  override fun bidToken(): String? {
    return try {
      // Checks run in order: disabled, then not ready, then header bidding off; each returns null
      // before a token is generated.
      if (settings.isRenbeZoDisabled()) {
        logger.log(SnapRenbeZoTag, "ad kit disabled, skip bid token")
        return null
      }
      if (!isReady()) {
        logger.log(SnapRenbeZoTag, "skip bid token generation, sdk not initialized")
        return null
      }
      if (!settings.isHeaderBiddingEnabled()) {
        logger.log(SnapRenbeZoTag, "header bidding not enabled")
        return null
      }

      val token: String = bidTokenProvider.generateToken();
      // Counted only after generateToken returns; an exception counts BID_TOKEN_LOAD_ERROR
      // instead.
      metrics.count(AdMetric.BID_TOKEN_LOAD_SUCCESS)
      logger.log(SnapRenbeZoTag, "bid token generated successfully")
      token
    } catch (ex: Exception) {
      analytics.report(a8_2.HIGH, logTag, "bid_token_load_error", ex)
      metrics.count(AdMetric.BID_TOKEN_LOAD_ERROR)
      logger.log(SnapRenbeZoTag, "bid token load error $ex")
      null
    }
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun refreshDeviceCluster() {
    // Runs once during init; initCofSync refreshes again on each config update.
    sessionCoordinator.refresh(deviceClusterSource.create())
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun isReady(): Boolean {
    // Test mode alone makes this true, even without registration.
    return initStatus.isRegisterSucceeded() || testModeChecker.isTestMode()
  }

  companion object {
    private const val SnapRenbeZoTag = "SnapRenbeZo"
  }
}
