package unnamed;

import androidx.databinding.ViewDataBinding;

public abstract class BindingCallback<T extends ViewDataBinding> {
    /**
     * The default implementation always returns {@code true}.
     */
    public boolean shouldBind(T instance) {
        return true;
    }

    /**
     * Both hooks are no-ops, so subclasses override only the ones they need.
     */
    public void onBind(T instance) {}

    public void onUnbind(T instance) {}
}
