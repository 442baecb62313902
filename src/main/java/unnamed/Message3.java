/*
 * Cloneable type that merges from a ResponseCallback, yields an HttpRequest, and reads a
 * CodedReader.
 */
package unnamed;

import java.io.IOException;

public interface Message3 extends Cloneable {
   void mergeFrom(ResponseCallback callback);

   HttpRequest newBuilder();

   CodedReader read() throws IOException;
}
