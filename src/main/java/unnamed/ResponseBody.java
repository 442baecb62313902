/*
 * Exposes a response body as a Closeable whose byte stream and close both go through the
 * subclass's source(); subclasses also supply the content length.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseBody implements Closeable {
    public final InputStream byteStream() throws IOException {
        return source().inputStream();
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        // Closing the body closes the source returned by source().
        source().close();
    }

    public abstract long contentLength() throws IOException;

    public abstract BodySource source() throws IOException;
}
