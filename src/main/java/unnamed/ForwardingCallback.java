/*
 * Adapts a BroadcastTimeout to ListenableTask: adding any listener ignores it and calls finish on
 * the delegate.
 */
package unnamed;

public final class ForwardingCallback implements ListenableTask {
  public final BroadcastTimeout delegate;

  @Override
  public final void addListener(TaskResult listener) {
    this.delegate.finish();
  }

  public ForwardingCallback(BroadcastTimeout delegate) {
    this.delegate = delegate;
  }
}
