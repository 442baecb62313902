/*
 * Writer contract in which each write returns a ValueWriter2, so calls can be chained, and may
 * throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter2 {
    ValueWriter2 writeBoolean(boolean value) throws IOException;

    ValueWriter2 writeString(String value) throws IOException;
}
