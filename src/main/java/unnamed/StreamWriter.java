/*
 * Closeable, flushable writer that holds a public transport sink; its close and flush do nothing.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public final class StreamWriter implements Closeable, Flushable {
    public Transport sink;

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }
}
