package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * A Timber tree that writes each log line to a file in the app's "logs" folder, one file a day,
 * so the logs can be zipped and uploaded on request.
 */
public class LogTree extends Timber.Tree {

    public final File logsDir;

    public LogTree(Context context) {
        logsDir = new File(context.getFilesDir(), "logs");
    }

    @Override
    public synchronized void log(int priority, String tag, String message, Throwable t) {
        Date now = new Date();
        if (!logsDir.isDirectory() && !logsDir.mkdirs()) {
            return;
        }
        File file = new File(logsDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + "VDIWEA".charAt(Math.max(0, Math.min(5, priority - Log.VERBOSE))) + "/"
                    + (tag == null ? "" : tag) + ": " + message);
        } catch (IOException e) {
            Log.e("LogTree", "cannot write log file", e);
        }
    }
}
