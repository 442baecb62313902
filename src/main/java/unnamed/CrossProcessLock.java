/*
 * Takes a lock on a named file in the app's files directory so that work can be serialized across
 * processes. acquire blocks in FileChannel.lock until the whole-file exclusive lock is granted,
 * and returns null instead of throwing if opening or locking fails. A caller that gets an object
 * must call release, which frees the lock and then closes the channel.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class CrossProcessLock {
    public final FileLock lock;
    public final FileChannel channel;

    public CrossProcessLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    // Returns null if the lock file could not be opened or locked
    public static CrossProcessLock acquire(Context context, String fileName) {
        FileChannel channel = null;
        FileLock lock = null;
        CrossProcessLock result;

        try {
            File lockFile = new File(context.getFilesDir(), fileName);
            // Mode "rw" creates the file if it does not exist. Only its channel is kept.
            RandomAccessFile lockFileAccess = new RandomAccessFile(lockFile, "rw");
            channel = lockFileAccess.getChannel();
            lock = channel.lock();
            result = new CrossProcessLock(channel, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }

            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }

            result = null;
        }

        return result;
    }

    /**
     * An IOException is logged and not rethrown, so callers cannot tell whether the release
     * succeeded.
     */
    public void release() {
        try {
            this.lock.release();
            this.channel.close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }

    }
}
