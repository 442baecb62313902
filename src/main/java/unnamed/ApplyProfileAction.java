/*
 * Runs as the Kotlin function passed to Anko's doAsync from ProfilePickerFragment.useProfile. On
 * the background thread it calls decryptPin on the chosen profile with the CryptoCipher instance
 * for the host activity. It then posts an ApplyProfileRunnable to that activity's UI thread, which
 * ends the activity with the profile.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import org.jetbrains.anko.AnkoAsyncContext;

public final class ApplyProfileAction extends Lambda implements Function1 {
    public final FragmentActivity $it;

    public final ProfilePickerFragment fragment;

    public final SavedPin profile;

    public final void applyProfileInBackground(AnkoAsyncContext<ProfilePickerFragment> $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        // The UI-thread step is posted only after this call returns, so an exception here means
        // nothing is posted.
        this.profile.decryptPin(CryptoCipher.Companion.getInstance(this.$it));
        FragmentActivity activity = this.$it;
        Runnable task = new ApplyProfileRunnable(this);
        activity.runOnUiThread(task);
    }

    public ApplyProfileAction(ProfilePickerFragment fragment, SavedPin profile, FragmentActivity activity) {
        // Arity 1 matches Function1, since invoke takes the async receiver.
        super(1);
        this.fragment = fragment;
        this.profile = profile;
        this.$it = activity;
    }

    @Override
    public Object invoke(Object receiver) {
        // Casts the untyped receiver and returns Unit, as every Function1 invoke must.
        this.applyProfileInBackground((AnkoAsyncContext) receiver);
        return Unit.INSTANCE;
    }
}
