package unnamed;

/** Provides access to a count. */
public interface CountProvider {
  /** Returns the current count. */
  int getCount();
}
