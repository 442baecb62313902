/*
 * Wraps an output stream, passes every call through, and reports to a listener the running count
 * of bytes written, the completion time on close, and the failure time of any failing call. Each
 * IOException is recorded with the stopwatch's elapsed time and Closeables.reportFailure, then
 * rethrown unchanged.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends OutputStream {
  public OutputStream out;
  public TransferListener listener;
  /**
   * -1 means nothing has been written yet. The first write starts the count from 0, so writing 10
   * bytes and then one byte reports 10, then 11.
   */
  public long bytesWritten = -1L;
  public final Stopwatch timer;

  public ProgressOutputStream(OutputStream outputStream, TransferListener listener,
          Stopwatch stopwatch) {
    this.out = outputStream;
    this.listener = listener;
    this.timer = stopwatch;
  }

  public final void close() throws IOException {
    // The count is reported only if some write happened. The completion time is recorded before
    // closing, so a close that fails records both a completion and a failure time.
    if (bytesWritten != -1L) {
      listener.setBytesWritten(bytesWritten);
    }
    listener.setCompletedTime(timer.getElapsedTime());
    try {
      out.close();
    } catch (IOException e) {
      listener.setFailedTime(timer.getElapsedTime());
      Closeables.reportFailure(listener);
      throw e;
    }
  }

  public final void flush() throws IOException {
    try {
      out.flush();
    } catch (IOException e) {
      listener.setFailedTime(timer.getElapsedTime());
      Closeables.reportFailure(listener);
      throw e;
    }
  }

  public final void write(byte[] buffer, int offset, int length) throws IOException {
    try {
      out.write(buffer, offset, length);
      // The count grows only after the wrapped write returns, so bytes from a failed write are not
      // counted.
      bytesWritten = (bytesWritten == -1L ? 0L : bytesWritten) + (long) length;
      listener.setBytesWritten(bytesWritten);
    } catch (IOException e) {
      listener.setFailedTime(timer.getElapsedTime());
      Closeables.reportFailure(listener);
      throw e;
    }
  }

  public final void write(int oneByte) throws IOException {
    try {
      out.write(oneByte);
      bytesWritten = (bytesWritten == -1L ? 0L : bytesWritten) + 1;
      listener.setBytesWritten(bytesWritten);
    } catch (IOException e) {
      listener.setFailedTime(timer.getElapsedTime());
      Closeables.reportFailure(listener);
      throw e;
    }
  }

  public final void write(byte[] buffer) throws IOException {
    try {
      out.write(buffer);
      bytesWritten = (bytesWritten == -1L ? 0L : bytesWritten) + (long) buffer.length;
      listener.setBytesWritten(bytesWritten);
    } catch (IOException e) {
      listener.setFailedTime(timer.getElapsedTime());
      Closeables.reportFailure(listener);
      throw e;
    }
  }
}
