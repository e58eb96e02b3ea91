/*
 * Installs one global scheduler group for the whole process and registers hooks that serve the
 * primary, secondary and tertiary schedulers from it. The single scheduler is built separately
 * over the shared scheduled pool. It then checks that the global secondary scheduler already
 * resolves to the group's one.
 */
package app.ads2

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

internal object SchedulerSetup {
    private val initialized = AtomicBoolean(false)

    fun initSchedulers() {
        // Only the first caller goes on. Later or concurrent calls return at once, even while the
        // first call is still installing the hooks.
        if (!initialized.compareAndSet(false, true)) return

        val defaultScheduler = DefaultSchedulers.getDefaultScheduler()
        val schedulerGroup = SchedulerGroupBuilder("global").create(defaultScheduler.named("scheduler"))

        MainSchedulerHooks.setInitHandler { primaryScheduler(schedulerGroup) }
        SchedulerHooks.setInitSecondaryHandler { secondaryScheduler(schedulerGroup) }
        SchedulerHooks.setInitTertiaryHandler { tertiaryScheduler(schedulerGroup) }
        SchedulerHooks.setInitSingleHandler { createSingleScheduler() }

        // If the global secondary scheduler is not the group's one, check throws
        // IllegalStateException with this message.
        check(GlobalSchedulers.secondary() == schedulerGroup.secondary()) {
            "Schedulers not initialized in time!"
        }
    }

    private fun primaryScheduler(schedulerGroup: SchedulerGroup): TaskScheduler = schedulerGroup.primary()

    private fun secondaryScheduler(schedulerGroup: SchedulerGroup): TaskScheduler = schedulerGroup.secondary()

    private fun tertiaryScheduler(schedulerGroup: SchedulerGroup): TaskScheduler = schedulerGroup.tertiary()

    /**
     * Each call builds a new scheduler that wraps the shared scheduled pool and tags it with the
     * name "global.scheduler.single".
     */
    private fun createSingleScheduler(): TaskScheduler {
        val attribution = DefaultSchedulers.getDefaultScheduler().named("global.scheduler.single")
        return ExecutorTaskScheduler(
            AttributedScheduledExecutor(
                DefaultSchedulers.getScheduledPool().get() as ScheduledExecutorService,
                attribution
            )
        )
    }
}
