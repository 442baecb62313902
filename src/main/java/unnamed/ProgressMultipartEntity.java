/*
 * Sends a multipart body through a wrapper stream that counts the bytes written and reports the
 * running total to the listener after every write, on the thread doing the writing.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart form body that tells its listener how many bytes have been written so far while it
 * is sent.
 */
public class ProgressMultipartEntity extends MultipartEntity {

    public final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Both write methods go straight to the wrapped stream, because FilterOutputStream would
        // otherwise pass a byte array through write(int) one byte at a time. Each byte is counted
        // once: two writes of 4096 bytes report 4096, then 8192.
        super.writeTo(new FilterOutputStream(out) {
            long transferred = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                transferred += len;
                listener.onProgress(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.onProgress(transferred);
            }
        });
    }

    public interface ProgressListener {
        void onProgress(long transferred);
    }
}
