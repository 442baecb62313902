/*
 * Lets DiffUtil compute row changes between two lists of ListItem rows. Both identity and content
 * are judged by equals alone.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two row lists by the rows' equality.
 */
public class ListItemDiffCallback extends DiffUtil.Callback {

    public final List<? extends ListItem> oldItems;
    public final List<? extends ListItem> newItems;

    public ListItemDiffCallback(List<? extends ListItem> oldItems, List<? extends ListItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Since identity also uses equals, a row whose content changed counts as a different item,
        // so DiffUtil reports it as a removal plus an insertion rather than a change.
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }
}
