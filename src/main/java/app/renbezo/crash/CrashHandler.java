/*
 * Installs a process-wide uncaught-exception handler when remote config turns the crash reporter
 * on, then uploads crash reports that were stored earlier. The handler saves the first crash
 * through CrashReportFactory and then passes it on to the default handler that was set before.
 * start chains the install and the upload on one background scheduler. That subscription, like the
 * one made when a crash is saved, is handed to the ErrorLogger.
 */
package app.renbezo.crash;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import renbezo.config.ConfigKey;

import renbezo.support.SchedulerProvider;

import app.ads2.AdSlot2;
import app.ads2.ConfigReader;
import app.ads2.Disposable;
import app.ads2.ErrorLogger;

public final class CrashHandler {
    private final ConfigReader config;
    private final CrashReportFactory factory;
    private final CrashReportUploader uploader;
    private final SchedulerProvider scheduler;
    private final ErrorLogger disposables;

    public CrashHandler(ConfigReader configReader, CrashReportFactory crashReportFactory, CrashReportUploader crashReportUploader, SchedulerProvider schedulerProvider, ErrorLogger errorLogger) {
        this.config = configReader;
        this.factory = crashReportFactory;
        this.uploader = crashReportUploader;
        this.scheduler = schedulerProvider;
        this.disposables = errorLogger;
    }

    public final void start() throws IOException {
        // When the ENABLE_CRASH_REPORTER config value is false, nothing is installed and no stored
        // reports are uploaded.
        if (ConfigReader.DefaultArgs.getBoolean$default(this.config, ConfigKey.ENABLE_CRASH_REPORTER, null, 2, null)) {
            // The handler is installed before stored reports are uploaded. Both run on a scheduler
            // named RenbeZoCrashManager.
            Disposable subscription = AdSlot2.fromAction(() -> installInBackground(this)).andThen(this.uploader.uploadPending()).subscribeOn(this.scheduler.newScheduler("RenbeZoCrashManager")).subscribe(() -> onInstallComplete(), error -> onInstallError(error));
            // The ErrorLogger receives this subscription through add.
            this.disposables.add(subscription);
        }
    }

    private final void installHandler() {
        // The current default handler is read before it is replaced, so a crash can still reach
        // it. One flag per install is shared by every thread that crashes.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        AtomicBoolean handlingCrash = new AtomicBoolean(false);
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handleUncaughtException(handlingCrash, this, defaultUncaughtExceptionHandler, thread, throwable));
    }

    private static final void installInBackground(CrashHandler crashHandler) {
        crashHandler.installHandler();
    }

    private static final void onInstallComplete() {}

    private static final void onInstallError(Throwable error) {}

    // Only the first uncaught exception is stored; the previous handler is called once that is done.
    private static final void handleUncaughtException(AtomicBoolean handlingCrash, CrashHandler crashHandler, Thread.UncaughtExceptionHandler uncaughtExceptionHandler, Thread thread, Throwable throwable) {
        // Only the call that turns the flag from false to true goes on. An exception that arrives
        // after that returns here without being saved or forwarded.
        if (handlingCrash.compareAndSet(false, true)) {
            // The original exception is forwarded whether saving succeeds or fails, and the save
            // error is dropped.
            Disposable subscription = crashHandler.factory.processException(throwable).subscribe(() -> forwardException(uncaughtExceptionHandler, thread, throwable), saveError -> forwardExceptionOnError(uncaughtExceptionHandler, thread, throwable, saveError));
            crashHandler.disposables.add(subscription);
        }
    }

    private static final void forwardException(Thread.UncaughtExceptionHandler uncaughtExceptionHandler, Thread thread, Throwable throwable) {
        uncaughtExceptionHandler.uncaughtException(thread, throwable);
    }

    private static final void forwardExceptionOnError(Thread.UncaughtExceptionHandler uncaughtExceptionHandler, Thread thread, Throwable throwable, Throwable saveError) {
        uncaughtExceptionHandler.uncaughtException(thread, throwable);
    }
}
