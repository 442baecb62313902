/*
 * Writes a value using a caller-chosen context, reporting failures as IOException.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter<TValue, TContext> {
    void write(TValue value, TContext context) throws IOException;
}
