/*
 * Supplies TimeslotFragment with this app's adapter, a ContactsSnapshot built from the arguments
 * it receives; create returns a new fragment on every call.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The time slot list of this app.
 */
public class SlotListFragment extends TimeslotFragment {

    public static SlotListFragment create() {
        return new SlotListFragment();
    }

    @Override
    public ContactsSnapshot createAdapter(Context context, RecyclerView.Adapter timePeriodAdapter, View.OnClickListener listener,
                                          TimeslotListener optionsListener) {
        return new ContactsSnapshot(context, timePeriodAdapter, listener, optionsListener);
    }
}
