/*
 * Binds each BlockEntry to a platform two-line row. The first line is the blocked user's display
 * name, which the owning fragment resolves, and the second is the block type.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsanor.blockage.BlockListFragment;

import java.util.List;

/**
 * Rows of the block list screen: the blocked user's name, and what is blocked.
 */
public class BlockListAdapter extends ArrayAdapter<BlockEntry> {

    public final BlockListFragment fragment;

    public BlockListAdapter(Context context, List<BlockEntry> entries, BlockListFragment fragment) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, entries);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The super call inflates or reuses the row and fills text1 with the entry's toString;
        // both lines are overwritten below.
        View row = super.getView(position, convertView, parent);
        BlockEntry entry = getItem(position);
        // The wildcard "*" is shown as it is rather than looked up through the fragment. text2
        // shows the enum name, one of IM, Call or All.
        if (entry != null) {
            ((TextView) row.findViewById(android.R.id.text1)).setText(
                    "*".equals(entry.jid) ? entry.jid : fragment.getFullName2(entry.jid));
            ((TextView) row.findViewById(android.R.id.text2)).setText(entry.type.name());
        }
        return row;
    }
}
