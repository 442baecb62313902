/*
 * Callback that swaps a container's content for a new view. On a it clears the container, asks the
 * object from ft0.b(fragmentHost) to build a view from the stored inflater, parent and saved
 * state, and adds that view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replaces the views of a container with the view inflated by the host's delegate.
 */
final public class FragmentViewAttacher implements ft0.a {

    public final ft0 fragmentHost;
    public final FrameLayout container;
    public final LayoutInflater inflater;
    public final ViewGroup parent;
    public final Bundle savedState;

    @Override
    public final void a(FragmentState state) {
        // Clearing first keeps only the newest view in the container when a runs more than once.
        container.removeAllViews();
        View fragmentView = ft0.b(fragmentHost).a(
                inflater, parent, savedState);
        container.addView(fragmentView);
    }

    public FragmentViewAttacher(ft0 fragmentHost, FrameLayout container,
                                LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        this.fragmentHost = fragmentHost;
        this.container = container;
        this.inflater = inflater;
        this.parent = parent;
        this.savedState = savedState;
    }

    @Override
    public final int getState() {
        return 2;
    }
    
}
