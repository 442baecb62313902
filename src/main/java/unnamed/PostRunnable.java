/*
 * Adapts a presenter and a parcel holder into a Runnable whose run passes both to the static
 * ActionPresenter.dispatch, so that call can be deferred to whatever executes the Runnable.
 */
package unnamed;

public final class PostRunnable implements Runnable {
    public PostRunnable(ActionPresenter presenter, SafeParcelHolder action) {
        this.owner = presenter;
        this.callback = action;
    }

    @Override
    public final void run() {
        ActionPresenter.dispatch(this.owner, this.callback);
    }

    public final ActionPresenter owner;
    public final SafeParcelHolder callback;
}
