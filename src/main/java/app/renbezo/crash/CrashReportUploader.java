/*
 * Sends every stored crash report and cleans up afterwards. uploadPending loads all reports, and
 * uploadAll builds one chain per entry and merges them. Each chain uploads the report, deletes its
 * file when the uploader reports success, then flushes a crash metric through CrashEventReporter.
 * Empty entries complete without work.
 */
package app.renbezo.crash;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import collections.Lists;

import app.ads2.MediaFileReference;
import app.ads2.Observable2;
import app.ads2.CompletableObserver;
import app.ads2.AdSlot2;

public final class CrashReportUploader {
    private final CrashEventReporter eventReporter;
    private final CrashReportStore store;
    private final ReportUploader uploader;

    public CrashReportUploader(CrashReportStore crashReportStore, ReportUploader reportUploader, CrashEventReporter crashEventReporter) {
        this.store = crashReportStore;
        this.uploader = reportUploader;
        this.eventReporter = crashEventReporter;
    }

    public final AdSlot2 uploadPending() throws IOException {
        // loadAllReports runs here, when uploadPending is called, not when the result is
        // subscribed.
        return Observable2.just(this.store.loadAllReports()).flatMapCompletable(list -> uploadAll(this, list));
    }

    private static final CompletableObserver uploadAll(CrashReportUploader crashReportUploader, List list) {
        // sizeOrDefault only sets the ArrayList's initial capacity, one completable is added per
        // entry.
        Collection collection = new ArrayList<>(Lists.sizeOrDefault(list, 10));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            collection.add(crashReportUploader.uploadOne((MediaFileReference) iterator.next()));
        }
        return AdSlot2.merge(collection);
    }

    private final AdSlot2 uploadOne(MediaFileReference<CrashReport> mediaFileReference) {
        if (!mediaFileReference.isPresent()) {
            return AdSlot2.complete();
        }
        CrashReport crashReport = mediaFileReference.get();
        // report(crashReport) runs now, while the chain is built; only the completable it returns
        // waits for the upload and delete.
        return uploadAndDelete(crashReport).andThen(this.eventReporter.report(crashReport));
    }

    private final AdSlot2 uploadAndDelete(CrashReport crashReport) {
        return this.uploader.upload(crashReport).flatMapCompletable(uploaded -> deleteIfUploaded(this, crashReport, uploaded));
    }

    private static final CompletableObserver deleteIfUploaded(CrashReportUploader crashReportUploader, CrashReport crashReport, Boolean uploaded) {
        // A false result keeps the file, so a later uploadPending loads and sends it again; either
        // way this step completes.
        if (uploaded.booleanValue()) {
            crashReportUploader.store.deleteReport(crashReport);
        }
        return AdSlot2.complete();
    }
}
