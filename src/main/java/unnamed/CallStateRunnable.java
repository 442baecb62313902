/*
 * When run, hands an ActionEvent built with 4 to the event handler obtained for its owning
 * ActionPresenter.
 */
package unnamed;

public final class CallStateRunnable implements Runnable {

    public final ActionPresenter owner;

    public CallStateRunnable(ActionPresenter actionPresenter) {
        this.owner = actionPresenter;
    }

    @Override
    public final void run() {
        ActionPresenter.getEventHandler(this.owner).handle(new ActionEvent(4));
    }
}
