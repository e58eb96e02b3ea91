/*
 * Builds and hands out the app's schedulers and executors, each wrapped with the same config and
 * created lazily on first request. Several build on each other: the pool and network schedulers
 * wrap the io executor, and the compute pool wraps the compute executor, so asking for one also
 * creates its base. Database writer and network manager schedulers run work on the looper of the
 * writer obtained from the matching provider.
 */
package app.ads2

import android.os.Handler
import android.os.Looper

open class NetworkModule constructor(private val config: QualifiedName) {

  /**
   * Kotlin's default lazy is synchronized, so each of these is built at most once even when first
   * calls race.
   */
  private val ioScheduler =
      lazy { QualifiedScheduledExecutor(DefaultSchedulers.cpuPool.get(), config) }

  private val ioHandlerPool = lazy { ExecutorScheduler(getIoScheduler()) }

  private val computeScheduler =
      lazy { QualifiedScheduledExecutor(SerialScheduledExecutor(DefaultSchedulers.singleThreadPool.get()),
          config) }

  private val computePool = lazy { ExecutorScheduler(getComputeScheduler()) }
 /**
  * Wraps the io executor in a serial executor, so network tasks run one at a time while still
  * using the io executor's threads.
  */
 private val networkScheduler =
      lazy { QualifiedScheduledExecutor(SerialScheduledExecutor(getIoScheduler().getExecutor()), config) }

  private val uiScheduler = lazy { QualifiedScheduledExecutor( DefaultSchedulers.uiBackgroundPool.get(), config)}

  private val networkPool = lazy { ExecutorScheduler(getNetworkScheduler()) }

  private val inflationScheduler =
      lazy { ExecutorScheduler(QualifiedScheduledExecutor(DefaultSchedulers.inflationPool.get(), config)) }

  private val queryPoolScheduler =
      lazy { ExecutorScheduler(QualifiedScheduledExecutor(DefaultSchedulers.queryPool.get(), config)) }

   private val computeExecutorScheduler =
      lazy { ExecutorScheduler(QualifiedScheduledExecutor(DefaultSchedulers.computeExecutor.get(), config)) }


  private val mainHandler = lazy { Handler(Looper.getMainLooper()) }

  private val mainThreadScheduler = lazy { HandlerBridgeFactory.createBridge(getMainHandler(), config) }

  private val dbWriterHolder = lazy { RequestHolder(createHandlerBridge(DefaultSchedulers.dbWriter))
  }

  private val platformDbWriterScheduler = lazy { createHandlerBridge(DefaultSchedulers.platformDbWriter) }

  private val featureDbWriterScheduler = lazy { createHandlerBridge(DefaultSchedulers.featureDbWriter) }

  private val androidNetworkManagerScheduler = lazy { createHandlerBridge(DefaultSchedulers.androidNetworkManager) }

  private val nativeNetworkManagerScheduler = lazy { createHandlerBridge(DefaultSchedulers.nativeNetworkManager
  ) }

  /**
   * This and getDefaultScheduler return the same pool scheduler instance; subclasses may override
   * either one separately.
   */
  open fun getCpuScheduler(): Scheduler {
    return getPoolScheduler()
  }

  fun getIoScheduler(): QualifiedScheduledExecutor {
    return ioScheduler.value
  }

  fun getPoolScheduler(): ExecutorScheduler {
    return ioHandlerPool.value
  }

  fun getMainHandler(): Handler {
    return mainHandler.value
  }

  fun getSessionClient(): HandlerScheduler {
    return mainThreadScheduler.value
  }
  fun getComputeScheduler(): QualifiedScheduledExecutor {
    return computeScheduler.value
  }

  fun getNetworkScheduler(): QualifiedScheduledExecutor {
    return networkScheduler.value
  }

  open fun getDefaultScheduler(): Scheduler {
    return getPoolScheduler()
  }

  open fun getMainScheduler(): AbstractScheduler {
    return getSessionClient()
  }

  /**
   * Calls writerProvider.get() on every invocation and binds a new Handler to that writer's
   * looper; each lazy field above calls it only once.
   */
  fun createHandlerBridge(writerProvider: Provider<DbWriter>): AbstractScheduler {
    return HandlerBridgeFactory.createBridge(android.os.Handler(writerProvider.get().getLooper()), config)
  }
  class RequestHolder(scheduler: AbstractScheduler)

  companion object
}
