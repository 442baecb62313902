/*
 * UI-thread step that hands an ApplyProfileAction's fragment, activity and profile to
 * ProfilePickerFragment.finishWithProfileFor.
 */
package unnamed;

public final class ApplyProfileRunnable implements Runnable {
    public final ApplyProfileAction this$0;

    @Override
    public final void run() {
        ApplyProfileAction action = this.this$0;
        ProfilePickerFragment.finishWithProfileFor(action.fragment, action.$it, action.profile);
    }

    public ApplyProfileRunnable(ApplyProfileAction action) {
        this.this$0 = action;
    }
}
