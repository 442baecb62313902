package unnamed;

public interface Lifecycle {
  void onStart();

  void onStop();

  /** Default no-op bodies for the lifecycle methods. */
  final class Dispatcher {
    /**
     * Both dispatchers ignore their argument and never call onStart or onStop.
     */
    public static void dispatchStart(Lifecycle object) {}

    public static void dispatchStop(Lifecycle object) {}
  }
}
