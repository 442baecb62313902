/*
 * Keeps its own copy of the attendee search results and builds each row as a ContactSearchCell.
 * Each cell receives its contact and the ContactListener that hears taps.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.virtualmeeting.ui.attendeesearch.components.ContactSearchCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendee search list: one ContactSearchCell a contact; a tap on a row goes to the listener.
 */
public class ContactSearchContactAdapter extends RecyclerView.Adapter<ContactSearchContactAdapter.ViewHolder> {
    public final ContactListener listener;
    public final List<BaseContact> contacts = new ArrayList<>();

    public ContactSearchContactAdapter(ContactListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list.
     */
    public void setContacts(List<BaseContact> contacts) {
        // Copies the entries, so later changes to the caller's list do not reach the adapter until
        // setContacts is called again. notifyDataSetChanged then redraws every row.
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is built in code, with no attribute set, rather than inflated from a layout.
        return new ViewHolder(new ContactSearchCell(parent.getContext(), null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.cell.setContact(contacts.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ContactSearchCell cell;

        public ViewHolder(ContactSearchCell cell) {
            super(cell);
            this.cell = cell;
        }
    }
}
