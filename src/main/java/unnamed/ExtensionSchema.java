/*
 * Abstract contract for a message's extension fields. It covers detecting whether a prototype has
 * them, finding the extension set or a mutable one, clearing them, and writing or sizing single
 * extension entries.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public abstract class ExtensionSchema<T extends ExtensionDescriptor<T>> {
    public abstract boolean hasExtensions(LogWriter prototype);

    public abstract ExtensionFields<T> findExtension(Object message);

    public abstract ExtensionFields<T> findMutableExtension(Object message);

    public abstract void clearExtension(Object message);

    public abstract void serializeEntry(
            Writer2 writer, Map.Entry<?, ?> extension) throws IOException;

    public abstract int computeEntrySize(Map.Entry<?, ?> extension);
}
