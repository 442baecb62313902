/*
 * Crash report backed by a single file. The file is also exposed as a one-element array, the
 * metadata is kept as a private copy, and remove deletes the file after logging its path.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JavaCrashReport implements CrashReport {

    public final File file;

    public final File[] files;

    public final Map<String, String> metadata;

    public JavaCrashReport(File file) {
        this(file, Collections.<String, String>emptyMap());
    }

    public JavaCrashReport(File file, Map<String, String> map) {
        this.file = file;
        this.files = new File[] { file };
        // Because the map is copied, later changes to the caller's map do not reach this report;
        // getMetadata returns a read-only view of the copy.
        this.metadata = new HashMap<>(map);
    }

    @Override
    public Map<String, String> getMetadata() {
        return Collections.unmodifiableMap(this.metadata);
    }

    @Override
    public String getIdentifier() {
        String fileName = getFileName();
        // Drops everything from the last dot on, e.g. "abc.cls" gives "abc". A name without a dot
        // makes substring(0, -1) throw.
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }

    @Override
    public File getFile() {
        return this.file;
    }

    @Override
    public File[] getFiles() {
        return this.files;
    }

    @Override
    public String getFileName() {
        return getFile().getName();
    }

    @Override
    public CrashReport.ReportType getType() {
        return CrashReport.ReportType.JAVA;
    }

    @Override
    public void remove() {
        CrashLogger.getInstance().d("Removing report at " + this.file.getPath());
        // The boolean result of delete is not checked.
        this.file.delete();
    }
}
