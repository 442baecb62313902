package unnamed;

/** A {@link TimeSource} that returns system nanotime, but not wall time. */
public final class NanoClock extends TimeSource {

  /**
   * Shared instance. Only differences between two now() values are meaningful.
   */
  public static final NanoClock INSTANCE = new NanoClock();

  @Override
  public long now() {
    return System.nanoTime();
  }
}
