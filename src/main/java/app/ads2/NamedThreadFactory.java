/*
 * Creates threads named from a fixed prefix plus a running number, so that workers are easy to
 * tell apart. The class extends AtomicLong and uses its own value as a counter that is safe to
 * share between threads: the first thread is named prefix-1 and the next prefix-2, for example
 * "io-1" and then "io-2". Every thread it creates gets the priority that was given at
 * construction.
 */
package app.ads2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory extends AtomicLong implements ThreadFactory {
    public final boolean daemon;
    public final String prefix;
    public final int priority;

    public NamedThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY);
    }

    public NamedThreadFactory(String prefix, int priority) {
        this(prefix, priority, false);
    }

    public NamedThreadFactory(String prefix, int priority, boolean daemon) {
        this.prefix = prefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        StringBuilder sb = new StringBuilder(this.prefix);
        // incrementAndGet runs before the name is built, so numbering starts at 1, and two threads
        // created at the same time still get different numbers.
        sb.append('-').append(incrementAndGet());
        String name = sb.toString();
        Thread daemonThread = this.daemon ? new DaemonThread(runnable, name) : new Thread(runnable, name);
        daemonThread.setPriority(this.priority);
        daemonThread.setDaemon(true);
        return daemonThread;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RxThreadFactory[");
        sb.append(this.prefix);
        sb.append("]");
        return sb.toString();
    }

    public static final class DaemonThread extends Thread {
        public DaemonThread(Runnable runnable, String str) {
            super(runnable, str);
        }
    }
}
