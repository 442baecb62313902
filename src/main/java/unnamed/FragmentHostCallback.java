/*
 * Gives fragment hosting a base that holds the host activity, context and handler along with its
 * own DefaultFragmentHost. Subclasses must supply onGetHost; the other hooks have defaults: a
 * layout inflater from the context, a view hierarchy reported present, no view found by id, state
 * always saved, and no-op permission, menu, attach and dump hooks. Starting an activity is only
 * possible without a request code.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class FragmentHostCallback<E> extends FragmentContainer {
    /**
     * Each callback owns its own DefaultFragmentHost, created with the instance.
     */
    public final FragmentHost fragmentManager = new DefaultFragmentHost();
    public final Activity activity;
    public final Context context;
    public final Handler handler;

    public FragmentHostCallback(FragmentActivity fragmentActivity) {
        // The activity serves as both host activity and context, and the handler is made on the
        // calling thread.
        this(fragmentActivity, fragmentActivity, new Handler(), 0);
    }

    public void onAttachFragment(Fragment fragment) {
    }

    public abstract E onGetHost();

    public LayoutInflater onGetLayoutInflater() {
        return LayoutInflater.from(this.context);
    }

    @Override // unnamed.FragmentContainer
    public boolean onHasView() {
        return true;
    }

    public void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
    }

    public boolean onShouldSaveFragmentState(Fragment fragment) {
        return true;
    }

    public void onSupportInvalidateOptionsMenu() {
    }

    @Override // unnamed.FragmentContainer
    public View onFindViewById(int i) {
        return null;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public Context getContext() {
        return this.context;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void onStartActivityFromFragment(Fragment fragment, @SuppressLint({"UnknownNullness"}) Intent intent, int i, Bundle bundle) {
        // A request code of -1 means no result is wanted, so the context can start the activity
        // directly; any other code throws.
        if (i == -1) {
            this.context.startActivity(intent);
            return;
        }
        throw new IllegalStateException("Starting activity with a requestCode requires a FragmentActivity host");
    }

    /**
     * Context and handler must be non-null and are checked here; activity may be null.
     */
    public FragmentHostCallback(Activity activity, Context context, Handler handler, int windowAnimations) {
        this.activity = activity;
        Preconditions.checkNotNull(context, "context == null");
        this.context = (Context) context;
        Preconditions.checkNotNull(handler, "handler == null");
        this.handler = (Handler) handler;
    }

    public void onDump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }
}
