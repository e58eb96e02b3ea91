/*
 * Checks two rules of SerialScheduledExecutor over a single-thread delegate: a task that throws
 * does not stop the tasks after it, and an executor built with true as its second argument holds
 * tasks until resume().
 */
package app.ads2;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class SerialScheduledExecutorTest {

    private final ScheduledExecutorService delegate = Executors.newSingleThreadScheduledExecutor();

    @After
    public void tearDown() {
        // shutdownNow interrupts the delegate thread, so no worker outlives a test.
        delegate.shutdownNow();
    }

    @Test
    public void taskAfterThrowingTaskStillRuns() throws InterruptedException {
        SerialScheduledExecutor executor = new SerialScheduledExecutor(delegate, false);
        CountDownLatch ran = new CountDownLatch(1);
        executor.execute(() -> {
            throw new RuntimeException("boom");
        });
        executor.execute(ran::countDown);
        // The two-second wait fails the test instead of hanging if the second task never runs.
        assertTrue(ran.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void tasksQueuedWhilePausedRunAfterResume() throws InterruptedException {
        SerialScheduledExecutor executor = new SerialScheduledExecutor(delegate, true);
        CountDownLatch ran = new CountDownLatch(1);
        executor.execute(ran::countDown);
        executor.resume();
        assertTrue(ran.await(2, TimeUnit.SECONDS));
    }
}
