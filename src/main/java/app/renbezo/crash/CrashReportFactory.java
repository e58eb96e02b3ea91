/*
 * Turns a Throwable into a CrashReport and saves it locally. buildReport captures an id, the
 * message, class names and the stack trace. processException keeps only reports that pass the
 * package-name filter and hands those to uploadIfPresent, which writes them to the
 * CrashReportStore. Nothing is sent over the network here.
 */
package app.renbezo.crash;

import android.util.Log;

import androidx.annotation.VisibleForTesting;

import charutil.StringUtils;

import java.io.IOException;

import app.ads2.IdSource;
import app.ads2.MediaFileReference;
import app.ads2.Observable2;
import app.ads2.AdSlot2;
import app.ads2.CompletableObserver;

public final class CrashReportFactory {
    private final IdSource idSource;
    private final CrashReportStore store;

    public CrashReportFactory(IdSource idSource, CrashReportStore crashReportStore) {
        this.idSource = idSource;
        this.store = crashReportStore;
    }

    @VisibleForTesting
    public final Observable2<CrashReport> buildReport(Throwable throwable) {
        // fromCallable defers the work, so the id and stack trace are taken on each subscription,
        // not when buildReport is called.
        return Observable2.fromCallable(() -> createReport(this, throwable));
    }

    private static final CrashReport createReport(CrashReportFactory crashReportFactory, Throwable throwable) {
        String uuid = crashReportFactory.idSource.getId().toString();
        String message = throwable.getMessage();
        // A null message is stored as an empty string, so the report always holds a non-null
        // message.
        if (message == null) {
            message = "";
        }
        String name = throwable.getClass().getName();
        String stackTrace = crashReportFactory.getStackTrace(throwable);
        String simpleName = throwable.getClass().getSimpleName();
        return new CrashReport(uuid, message, name, "2.3.4", stackTrace, simpleName);
    }

    @VisibleForTesting
    public final String getStackTrace(Throwable throwable) {
        try {
            // Failures while formatting the trace give an empty string, so this step cannot make
            // report creation fail.
            return Log.getStackTraceString(throwable);
        } catch (Exception unused) {
            return "";
        }
    }

    public final AdSlot2 processException(Throwable throwable) {
        // Order is build, then filter to an optional, then save only if present; reports that are
        // filtered out complete without any write.
        return buildReport(throwable).map(crashReport -> filterReport(this, crashReport)).flatMapCompletable(result -> uploadReport(this, result));
    }

    private final MediaFileReference<CrashReport> filterByPackage(CrashReport crashReport) {
        // Only reports whose package name starts with com.snap.renbezo are kept. Others become empty
        // and are never saved.
        return StringUtils.startsWith(crashReport.getPackageName(), "com.snap.renbezo", true) ? MediaFileReference.of(crashReport) : MediaFileReference.empty();
    }

    private static final MediaFileReference filterReport(CrashReportFactory crashReportFactory, CrashReport crashReport) {
        return crashReportFactory.filterByPackage(crashReport);
    }

    private static final CompletableObserver uploadReport(CrashReportFactory crashReportFactory, MediaFileReference mediaFileReference) {
        return crashReportFactory.uploadIfPresent(mediaFileReference);
    }

    private final AdSlot2 uploadIfPresent(MediaFileReference<CrashReport> mediaFileReference) {
        if (!mediaFileReference.isPresent()) {
            return AdSlot2.complete();
        }
        // fromAction defers the save until the returned completable is subscribed.
        return AdSlot2.fromAction(() -> saveResult(this, mediaFileReference));
    }

    private static final void saveResult(CrashReportFactory crashReportFactory, MediaFileReference mediaFileReference) throws IOException {
        crashReportFactory.store.saveReport((CrashReport) mediaFileReference.get());
    }
}
