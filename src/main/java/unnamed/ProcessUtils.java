package unnamed;

import android.os.StrictMode;

import com.google.android.gms.common.util.IOUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtils {
    public static String processName = null;
    public static int processId = 0;

    /**
     * Get the name of current process
     *
     * @return the name of current process
     */
    public static String getProcessName() {
        if (processName == null) {
            if (processId == 0) {
                processId = android.os.Process.myPid();
            }
            processName = readProcessCmdline(processId);
        }
        return processName;
    }

    /**
     * Get the cmdline of the given process
     *
     * @return the cmdline of the given process
     */
    public static String readProcessCmdline(int processId) {
        if (processId <= 0) {
            return null;
        }
        BufferedReader in = null;
        try {
            in = openProcFile("/proc/" + processId + "/cmdline");
            return in.readLine().trim();
        } catch (IOException ignored) {
        } finally {
            IOUtils.closeQuietly(in);
        }
        return null;
    }

    // Wraps operation with: StrictMode disks-read allowing, FileReader creation and StrictMode restore.
    public static BufferedReader openProcFile(String absolutePath) throws IOException {
        BufferedReader reader = null;
        StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskReads();
        try {
            reader = new BufferedReader(new FileReader(absolutePath));
        } finally {
            StrictMode.setThreadPolicy(savedPolicy);
        }
        return reader;
    }
}
