package app.renbezo.crash;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import renbezo.config.ConfigKey;

import renbezo.support.SchedulerProvider;

import app.ads2.AdSlot2;
import app.ads2.ConfigReader;
import app.ads2.Disposable;
import app.ads2.ErrorLogger;

public final class CrashHandler2 {
    private final ConfigReader config;
    private final CrashReportFactory factory;
    private final CrashReportUploader uploader;
    private final SchedulerProvider scheduler;
    private final ErrorLogger disposables;

    public CrashHandler2(ConfigReader configReader, CrashReportFactory crashReportFactory, CrashReportUploader crashReportUploader, SchedulerProvider schedulerProvider, ErrorLogger errorLogger) {
        this.config = configReader;
        this.factory = crashReportFactory;
        this.uploader = crashReportUploader;
        this.scheduler = schedulerProvider;
        this.disposables = errorLogger;
    }

    /**
     * Does nothing unless ENABLE_CRASH_REPORTER is set.
     */
    public final void start() throws IOException {
        if (ConfigReader.DefaultArgs.getBoolean$default(this.config, ConfigKey.ENABLE_CRASH_REPORTER, null, 2, null)) {
            CrashHandler2 crashHandler2 = this;
            // The handler is installed before stored reports are uploaded. Both run on a scheduler
            // named RenbeZoCrashManager.
            Disposable e = AdSlot2.fromAction(() -> installInBackground(crashHandler2)).andThen(this.uploader.uploadPending()).subscribeOn(this.scheduler.newScheduler("RenbeZoCrashManager")).subscribe(() -> onInstallComplete(), th -> onInstallError(th));
            this.disposables.add(e);
        }
    }

    private final void installHandler() {
        // The previous handler is captured before it is replaced, so crashes are still passed on
        // to it.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The flag is shared by all threads. A second crash while the first is being saved is
        // neither stored nor forwarded.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        CrashHandler2 crashHandler2 = this;
        Thread.setDefaultUncaughtExceptionHandler((thread, th) -> handleUncaughtException(atomicBoolean, crashHandler2, defaultUncaughtExceptionHandler, thread, th));
    }

    private static final void installInBackground(CrashHandler2 crashHandler2) {
        crashHandler2.installHandler();
    }

    private static final void onInstallComplete() {}

    private static final void onInstallError(Throwable th) {}

    // Only the first uncaught exception is stored; the previous handler is called once that is done.
    private static final void handleUncaughtException(AtomicBoolean atomicBoolean, CrashHandler2 crashHandler2, Thread.UncaughtExceptionHandler uncaughtExceptionHandler, Thread thread, Throwable th) {
        if (atomicBoolean.compareAndSet(false, true)) {
            // The original exception is forwarded whether saving succeeds or fails, and the save
            // error th2 is dropped.
            Disposable e = crashHandler2.factory.processException(th).subscribe(() -> forwardException(uncaughtExceptionHandler, thread, th), th2 -> forwardExceptionOnError(uncaughtExceptionHandler, thread, th, th2));
            crashHandler2.disposables.add(e);
        }
    }

    private static final void forwardException(Thread.UncaughtExceptionHandler uncaughtExceptionHandler, Thread thread, Throwable th) {
        uncaughtExceptionHandler.uncaughtException(thread, th);
    }

    private static final void forwardExceptionOnError(Thread.UncaughtExceptionHandler uncaughtExceptionHandler, Thread thread, Throwable th, Throwable th2) {
        uncaughtExceptionHandler.uncaughtException(thread, th);
    }
}
