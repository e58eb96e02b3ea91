/*
 * Polls for cof data on a timer that first fires at once and then repeats every
 * COF_SYNC_INTERVAL_MINUTES minutes; each tick asks cofClient to fetch with the current app info.
 * Fetch errors are logged under TAG.
 */
package renbezo.config

import app.ads2.AppInfoProvider
import app.ads2.CompletableEmitter
import app.ads2.ConfigReader
import app.ads2.Logger2
import app.ads2.Observable2
import app.ads2.SyncSource
import app.ads2.WorkerFactory
import app.ads2.ErrorLogger
import app.ads2.Completable
import app.ads2.CompletableObserver
import app.ads2.EventStream
import app.ads2.subscribeCompletable
import java.util.concurrent.TimeUnit

/**
 * Periodically requests cof data on a timer and logs sync errors.
 */
class CofDataSyncer(
  private val settings: ConfigReader,
  private val cofClient: SyncSource,
  private val appInfo: AppInfoProvider,
  private val disposables: ErrorLogger,
  private val schedulerFactory: WorkerFactory,
  private val logger: Logger2
) {

  /**
   * An initial delay of 0 makes the first fetch happen right away; ticks the downstream cannot
   * accept yet are dropped, not queued.
   */
  private fun createPollingTimer(minutes: Long): EventStream<Long> =
    EventStream.interval(0, minutes, TimeUnit.MINUTES, schedulerFactory.createScheduler(TAG))
      .onBackpressureDrop()

  /**
   * The tick value is ignored; app info is read again on every tick.
   */
  private fun requestCofData(tick: Long?): CompletableObserver =
    cofClient.fetch(Observable2.just(appInfo.get()))

  private fun triggerSync(emitter: CompletableEmitter) {
    sync()
  }

  fun sync() {
    // The interval is read once per call, so a later change to the setting does not affect a timer
    // already running, and each call starts another timer.
    val subscription = createPollingTimer(settings.getLong(ConfigKey.COF_SYNC_INTERVAL_MINUTES)).flatMapCompletable {
      requestCofData(it)
    }.subscribeCompletable({ throwable ->
      logger.logError(TAG, "cof sync error", throwable)
    })
    disposables.add(subscription)
  }

  /**
   * Each item from settings.forDelay(0) starts a new sync.
   */
  fun scheduleSync(): Completable = settings.forDelay(0).doOnNext {
    triggerSync(it)
  }

  private companion object {
    val TAG = "RenbeZoCofDataSyncer"
  }
}
