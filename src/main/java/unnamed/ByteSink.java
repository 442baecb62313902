/*
 * Declares a sink that can also be passed wherever a WritableByteChannel is expected, with methods
 * to write strings, byte strings, byte arrays and numbers, plus emit and flush calls.
 */
package unnamed;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * A sink that can also be used as a {@link WritableByteChannel}.
 */
public interface ByteSink extends Sink, WritableByteChannel {
  Buffer buffer();

  long writeAll(Source source) throws IOException;

  /**
   * Each write method returns a ByteSink, so several writes can be chained in one expression.
   */
  ByteSink writeUtf8(String string) throws IOException;

  ByteSink write(ByteString byteString) throws IOException;

  ByteSink write(byte[] source) throws IOException;

  ByteSink write(byte[] source, int offset, int byteCount) throws IOException;

  ByteSink writeDecimalLong(long v) throws IOException;

  ByteSink writeHexLong(long v) throws IOException;

  ByteSink writeInt(int i) throws IOException;

  ByteSink writeShort(int s) throws IOException;

  ByteSink writeByte(int b) throws IOException;

  ByteSink emitCompleteSegments() throws IOException;

  ByteSink emit() throws IOException;

  @Override void flush() throws IOException;
}
