package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Interface used to encode objects to strings and write them to
 * character streams.
 */
public interface ObjectEncoder {

    /**
     * Encodes an object to its string representation.
     *
     * @param object    the object to be encoded.
     */
    String encode(Object object);

    /**
     * Encodes an object and writes the encoding directly to a writer.
     *
     * @param obj   the object to be encoded.
     * @param out   the writer that receives the encoding.
     */
    void write(Object obj, Writer out) throws IOException;

}
