/*
 * Binds each GroupChat of the user's broadcast lists to a platform multiple-choice row. The row
 * shows the group's name, and the owning fragment decides whether it is checked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.welsanor.messaging.fragments.FrsipBroadcastListFragment;

import java.util.List;

/**
 * Rows of the broadcast list screen: each group of the user's broadcast lists, checked while the
 * fragment has it selected.
 */
public class BroadcastListAdapter extends ArrayAdapter<GroupChat> {

    public final FrsipBroadcastListFragment fragment;

    public BroadcastListAdapter(Context context, List<GroupChat> groups, FrsipBroadcastListFragment fragment) {
        super(context, android.R.layout.simple_list_item_multiple_choice, groups);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        GroupChat group = getItem(position);
        // Overrides the toString text the super call put in the row.
        row.setText(group.name);
        // The check is recomputed from the fragment on every bind, so a recycled row never keeps
        // another group's state.
        row.setChecked(fragment.isRoomSelected(group));
        return row;
    }
}
