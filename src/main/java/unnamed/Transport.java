/*
 * Contract for exchanging Request and WriteRequest objects while reporting to a Listener2.
 * Opening, writing and reading may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface Transport {
    void setListener(Listener2 listener);

    Response2 open(Request request) throws IOException;

    void write(WriteRequest request) throws IOException;

    void replace(Request request, Request old);

    void reset();

    Request read(WriteRequest request) throws IOException;
}
