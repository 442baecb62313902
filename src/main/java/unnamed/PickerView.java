/*
 * Generic view contract that accepts a presenter and exposes its Activity and attached state.
 */
package unnamed;

import android.app.Activity;

public interface PickerView<T> {

    void setPresenter(T presenter);

    Activity getActivity();

    boolean isAttached();
}
