/*
 * Keeps crash reports as one JSON file each and reads them back. saveReport and getReportFile both
 * build the path from the report id inside the directory that getCrashDir creates on demand.
 * loadAllReports turns every file found there into an optional, and deleteReport removes a file by
 * id. Files that fail to parse are deleted while loading.
 */
package app.renbezo.crash;

import android.content.Context;

import charutil.Charsets;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import renbezo.support.JsonCodec;

import streams.CloseableKt;

import renbezo.core.FileUtils;
import app.ads2.MediaFileReference;

/**
 * Reports are stored as JSON files named by report id, in renbezo_crash under the app's files
 * directory.
 */
public final class CrashReportStore {
    private final Context context;
    private final JsonCodec serializer;

    public CrashReportStore(JsonCodec jsonCodec, Context context) {
        this.serializer = jsonCodec;
        this.context = context;
    }

    private final MediaFileReference<CrashReport> readReport(File file) throws IOException {
        String json = readFile(file);
        // An empty file gives an empty entry but stays on disk.
        if (json == null || json.length() == 0) {
            return MediaFileReference.empty();
        }
        try {
            return MediaFileReference.of(this.serializer.fromJson(json, CrashReport.class));
        } catch (Exception unused) {
            file.delete();
            return MediaFileReference.empty();
        }
    }

    private final String readFile(File file) throws IOException {
        return FileUtils.readText(file, Charset.defaultCharset());
    }

    private final File getCrashDir() {
        File file = new File(this.context.getFilesDir(), "renbezo_crash");
        boolean available = true;
        boolean exists = file.exists();
        // mkdirs is tried only when the directory is missing, and null means it could not be
        // created, which listCrashFiles and saveReport treat as no storage.
        if (!exists && !file.mkdirs()) {
            available = false;
        }
        if (available) {
            return file;
        }
        return null;
    }

    private final File[] listCrashFiles() {
        File crashDir = getCrashDir();
        if (crashDir == null) {
            return new File[0];
        }
        // This catches a regular file sitting at that path, which getCrashDir still returns
        // because it only checks exists.
        if (!crashDir.exists() || !crashDir.isDirectory()) {
            return new File[0];
        }
        return crashDir.listFiles();
    }

    public final List<MediaFileReference<CrashReport>> loadAllReports() throws IOException {
        File[] crashFiles = listCrashFiles();
        // Each file yields exactly one entry, empty or not, so the list length equals the file
        // count.
        ArrayList reports = new ArrayList(crashFiles.length);
        for (File file : crashFiles) {
            reports.add(readReport(file));
        }
        return reports;
    }

    public final File getReportFile(String id) {
        File crashDir = getCrashDir();
        return new File(crashDir, id);
    }

    public final void deleteReport(CrashReport crashReport) {
        File reportFile = getReportFile(crashReport.getId());
        if (reportFile.exists()) {
            reportFile.delete();
        }
    }

    public final void saveReport(CrashReport crashReport) throws IOException {
        File crashDir = getCrashDir();
        if (crashDir != null) {
            File file = new File(crashDir, crashReport.getId());
            String json = this.serializer.toJson(crashReport);
            // An existing file for the same id is left unchanged, so saving a duplicate id writes
            // nothing, and a false createNewFile also skips the write.
            if (!file.exists() && file.createNewFile()) {
                Charset charset = Charsets.UTF8;
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, charset);
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);
                try {
                    bufferedWriter.write(json);
                } catch (Throwable error) {
                    // The writer is closed before the write error is rethrown.
                    CloseableKt.closeFinally(bufferedWriter, error);
                    throw error;
                }
                // Closing flushes the 8192-character buffer, so the JSON only reaches the file
                // here.
                CloseableKt.closeFinally(bufferedWriter, null);
            }
        }
    }
}
