/*
 * A process-wide singleton that sizes and builds the app's thread pools, handler threads, started
 * writer threads and executors. The init block fixes pool sizes from the core count and computes
 * the writer stack size. Each provider wraps a lambda that calls a private create method. Some
 * factories pull other providers: the timer scheduler uses the scheduled pool, and the compute
 * executor and executor factory both use the CPU pool. Thread starts go through startThreadSafely,
 * so a start during runtime shutdown is logged instead of thrown.
 */
package app.ads2

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.snap.renbezo.internal.m9_2

object DefaultSchedulers {
    var listener: TimingEventSink? = null

    @Volatile
    var isReady: Boolean = false

    private var cpuPoolSize: Int
    private var uiPoolSize: Int
    private var queryPoolSize: Int
    val threadStackSize: Long
    val defaultScheduler: AdSlot

    init {
        // Pool sizes scale with the number of cores
        val availableProcessors = Runtime.getRuntime().availableProcessors()
        // 8 or more cores give 6 CPU and 4 UI threads, 6 or 7 give 4 and 3, 4 or 5 give 4 and 2,
        // and fewer than 4 give 2 and 2.
        if (availableProcessors >= 8) {
            cpuPoolSize = 6
            uiPoolSize = 4
        } else if (availableProcessors >= 6) {
            cpuPoolSize = 4
            uiPoolSize = 3
        } else {
            cpuPoolSize = if (availableProcessors >= 4) 4 else 2
            uiPoolSize = 2
        }
        queryPoolSize = 2
        // Set inside init because createStartedWriter passes this value to every DbWriter it
        // builds.
        threadStackSize = computeStackSize()
        defaultScheduler = object : AdSlot("DefaultSchedulers", m9_2.APP_PLATFORM) {}
    }

    @JvmField
    val networkScheduler: Provider2<TrackingThreadPoolExecutor> = Providers.of { createNetworkScheduler() }
    val cpuPool: Provider2<ThreadPool> = DelegatingProvider(Providers.of { createCpuPool() })
    val singleThreadPool: Provider2<ThreadPool> = Providers.of { createSingleThreadPool() }
    val scheduledPool: Provider2<ThreadPool> = Providers.of { createScheduledPool() }

    @JvmField
    val timerScheduler: Provider2<TimerScheduler> = Providers.of { createTimerScheduler() }
    val uiBackgroundPool: Provider2<ThreadPool> = DelegatingProvider(Providers.of { createUiBackgroundPool() })
    val inflationPool: Provider2<ThreadPool> = DelegatingProvider(Providers.of { createInflationPool() })
    val queryPool: Provider2<ThreadPool> = DelegatingProvider(Providers.of { createQueryPool() })

    @JvmField
    val quickSettingsHandler: Provider2<Handler> = Providers.of { createQuickSettingsHandler() }

    @JvmField
    val locationHandler: Provider2<Handler> = Providers.of { createLocationHandler() }
    val dbWriter: Provider2<DbWriter> = Providers.of { createDbWriter() }
    val platformDbWriter: Provider2<DbWriter> = Providers.of { createPlatformDbWriter() }
    val featureDbWriter: Provider2<DbWriter> = Providers.of { createFeatureDbWriter() }
    val androidNetworkManager: Provider2<DbWriter> = Providers.of { createAndroidNetworkManager() }
    val nativeNetworkManager: Provider2<DbWriter> = Providers.of { createNativeNetworkManager() }
    val computeExecutor: Provider2<SerialScheduledExecutor> = Providers.of { createComputeExecutor() }
    val executorFactory: Provider2<ExecutorFactory> = Providers.of { createExecutorFactory() }

    private fun createFeatureDbWriter(): DbWriter {
        return createStartedWriter("feature-db-writer", 4)
    }

    private fun createNativeNetworkManager(): DbWriter {
        // Uses the SchedulerConfig priority only when a custom one is reported, otherwise 4.
        // createAndroidNetworkManager applies the same rule.
        val priority = if (SchedulerConfig.hasCustomNetworkPriority()) SchedulerConfig.nativeNetworkPriority() else 4
        return createStartedWriter("native-network-manager", priority)
    }

    private fun createNetworkScheduler(): TrackingThreadPoolExecutor {
        val threadFactory = PriorityThreadFactory("network", 4)
        val executor = TrackingThreadPoolExecutor("network", 0, 4, threadFactory)
        // The factory is built before the executor that needs it, so it receives its
        // back-reference afterwards. createScheduler does the same.
        threadFactory.executor = executor
        return executor
    }

    private fun createPlatformDbWriter(): DbWriter {
        return createStartedWriter("platform-db-writer", 4)
    }

    private fun createSingleThreadPool(): ThreadPool {
        return createScheduler("SINGLE_CPU", 10, 1)
    }

    private fun createUiBackgroundPool(): ThreadPool {
        return createScheduler("ui_bg", -2, uiPoolSize)
    }

    private fun createExecutorFactory(): ExecutorFactory {
        // Calling this resolves the CPU pool provider as well.
        return DefaultExecutorFactory(SchedulerConfig.executorSettings(), cpuPool.get())
    }

    private fun createComputeExecutor(): SerialScheduledExecutor {
        // Goes through the executor factory provider, which also reads the CPU pool, and then
        // reads the CPU pool again for the executor.
        return executorFactory.get().create(cpuPool.get())
    }

    private fun createLocationHandler(): Handler {
        return createHandler("LocationHand", 10)
    }

    private fun createQuickSettingsHandler(): Handler {
        return createHandler("QSHand", 10)
    }

    private fun createTimerScheduler(): TimerScheduler {
        // Timer work is tagged "single_timer" and runs on the scheduled pool, which is created
        // with a pool size of 1.
        val schedulerType = defaultScheduler.schedulerType("single_timer")
        val executor = TypedScheduledExecutor(scheduledPool.get(), schedulerType)
        return ExecutorTimerScheduler(executor)
    }

    private fun createScheduledPool(): ThreadPool {
        return createScheduler("scheduled", -3, 1)
    }

    private fun createAndroidNetworkManager(): DbWriter {
        val priority = if (SchedulerConfig.hasCustomNetworkPriority()) SchedulerConfig.androidNetworkPriority() else 4
        return createStartedWriter("android-network-manager", priority)
    }

    private fun createInflationPool(): ThreadPool {
        return createScheduler("inflation", -1, 1)
    }

    private fun createCpuPool(): ThreadPool {
        return createScheduler("CPU", 10, cpuPoolSize)
    }

    private fun createDbWriter(): DbWriter {
        return createStartedWriter("db writer", 4)
    }

    private fun createQueryPool(): ThreadPool {
        return createScheduler("query", -2, queryPoolSize)
    }

    // Explicit stack size before API 21 unless the VM reports version 2 or newer; 0 keeps the default
    fun computeStackSize(): Long {
        // For example, SDK 19 with java.vm.version "1.6.0" gives 65536, SDK 19 with "2.1.0" gives
        // 0, and any SDK of 21 or higher gives 0.
        return if (Build.VERSION.SDK_INT < 21 && !isVmVersionTwoOrNewer()) 65536L else 0L
    }

    fun isVmVersionTwoOrNewer(): Boolean {
        val property = System.getProperty("java.vm.version")
        var result = false
        // A missing or empty property leaves the result false.
        if (property != null && property.isNotEmpty()) {
            val parts = property.split('.')
            if (!parts.isEmpty()) {
                try {
                    // Only the text before the first dot is parsed: "2.1.0" gives 2, which returns
                    // true.
                    if (Integer.parseInt(parts[0]) >= 2) {
                        result = true
                    }
                } catch (e: NumberFormatException) {
                    // Non-numeric input such as "abc" is logged and the method returns false.
                    Log.e("SnapScheduling", "Failed to parse vm version from: $property", e)
                }
            }
        }
        return result
    }

    fun createHandler(name: String, priority: Int): Handler {
        val handlerThread = HandlerThread(name, priority)
        // The thread is started before its looper is read, because the looper only exists once the
        // thread runs.
        startThreadSafely { handlerThread.start() }
        return Handler(handlerThread.looper)
    }

    fun createScheduler(name: String, priority: Int, poolSize: Int): ThreadPool {
        val threadFactory = createThreadFactory(name, priority)
        val threadPool = ThreadPool(poolSize, threadFactory)
        threadFactory.executor = threadPool
        return threadPool
    }

    // Starting a thread while the runtime shuts down throws InternalError; that case is only logged
    fun startThreadSafely(start: () -> Unit) {
        try {
            start()
        } catch (e: InternalError) {
            // Only this exact message is tolerated. Any other InternalError is rethrown.
            if ("Thread starting during runtime shutdown" != e.message) {
                throw e
            }
            Log.d("SnapScheduling", "Thread start encountered an exception during JVM shutdown", e)
        }
    }

    fun createStartedWriter(name: String, priority: Int): DbWriter {
        val writer = DbWriter(name, priority, threadStackSize)
        // Started here, so callers of the writer providers receive a thread that is already
        // running.
        startThreadSafely { writer.start() }
        return writer
    }

    fun createThreadFactory(name: String, priority: Int): PriorityThreadFactory {
        return PriorityThreadFactory(name, priority)
    }

    /**
     * Forwards every get() to the wrapped provider and holds no state of its own.
     */
    class DelegatingProvider<E>(val delegate: Provider2<E>) : Provider2<E> {
        override fun get(): E {
            return delegate.get()
        }
    }
}
