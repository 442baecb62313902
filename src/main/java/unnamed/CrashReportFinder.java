/*
 * Lists crash report files in the Java and native report directories and wraps them as
 * JavaCrashReport or NativeCrashReport objects. Deletion goes through each report's remove.
 */
package unnamed;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CrashReportFinder {

    public final ReportUploader.CrashDirectories directories;

    public CrashReportFinder(ReportUploader.CrashDirectories directories) {
        this.directories = directories;
    }

    public boolean hasCrashReports() {
        // A null listing counts as no files, so the result is true only if at least one directory
        // lists a file.
        File[] javaReports = directories.getReportFiles();
        File[] nativeReports = directories.getNativeReportFiles();
        return (javaReports != null && javaReports.length > 0)
                || (nativeReports != null && nativeReports.length > 0);
    }

    public List<CrashReport> getCrashReports() {
        Logger.debug("Checking for crash reports...");

        File[] javaReports = directories.getReportFiles();
        File[] nativeReports = directories.getNativeReportFiles();

        // Java reports come first, then native ones, and only the Java files are logged one by
        // one.
        List<CrashReport> reports = new LinkedList<>();

        if (javaReports != null) {
            for (File f : javaReports) {
                Logger.debug("Found crash report " + f.getPath());
                reports.add(new JavaCrashReport(f));
            }
        }

        if (nativeReports != null) {
            for (File f : nativeReports) {
                reports.add(new NativeCrashReport(f));
            }
        }

        if (reports.isEmpty()) {
            Logger.debug("No reports found.");
        }

        return reports;
    }

    public void deleteReport(CrashReport report) {
        report.remove();
    }

    public void deleteReports(List<CrashReport> reports) {
        for (CrashReport report : reports) {
            deleteReport(report);
        }
    }
}
