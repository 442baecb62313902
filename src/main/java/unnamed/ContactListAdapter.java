/*
 * Adapts a list of corporate directory contacts to RecyclerView rows, each showing one display
 * name. A tap reports the row's position to the ContactPickerPresenter, which resolves it to a
 * contact. The list is held by reference, not copied.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.contacts.picker.corporate.CorporateContact;

import java.util.List;

import welsanor.com.root.R;

/**
 * Rows of the corporate directory picker: one name a row; a tapped row goes to the presenter by its
 * position.
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {
    public final Context context;
    public final List<CorporateContact> contacts;
    public final ContactPickerPresenter presenter;

    public ContactListAdapter(Context context, List<CorporateContact> contacts, ContactPickerPresenter presenter) {
        this.context = context;
        this.contacts = contacts;
        this.presenter = presenter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but without attaching, since RecyclerView
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(contacts.get(position).getDisplayName(context));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so a row that
                // moved since binding reports where it now stands. NO_POSITION means the row was
                // removed or a layout is pending, and the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    presenter.onContactSelected(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
