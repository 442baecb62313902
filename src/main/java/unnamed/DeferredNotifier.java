/*
 * Stores a DispatchOwner and a boolean when built, and when run calls onNotify on that owner with
 * the stored boolean.
 */
package unnamed;

/**
 * Runnable that passes a flag to a DispatchOwner.
 */
public final class DeferredNotifier implements Runnable {

    public final DispatchOwner target;
    public final boolean notifyFlag;

    public DeferredNotifier(DispatchOwner target, boolean notifyFlag) {
        this.target = target;
        this.notifyFlag = notifyFlag;
    }

    @Override
    public final void run() {
        target.onNotify(notifyFlag);
    }
}
