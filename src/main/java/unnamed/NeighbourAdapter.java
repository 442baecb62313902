/*
 * Shows pickup neighbours in a RecyclerView. Each row is a pickup_neighbour_item whose text and
 * check box mirror one ContactItem, and a tap on the row hands that item to the Listener. The
 * adapter keeps the caller's list itself rather than a copy, so whoever changes the list or an
 * item's selected flag must notify the adapter before the rows redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import welsanor.com.root.R;

/**
 * The pickup neighbours, one row each with its name, its pickup number and a check mark when it is in the chosen group.
 */
public class NeighbourAdapter extends RecyclerView.Adapter<NeighbourAdapter.Holder> {

    public interface Listener {
        void onNeighbourSelected(ContactItem pickupNeighbour);
    }

    public final ArrayList<ContactItem> neighbours;
    public final Context context;
    public final Listener listener;

    public NeighbourAdapter(ArrayList<ContactItem> neighbours, Context context, Listener listener) {
        this.neighbours = neighbours;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.pickup_neighbour_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ContactItem neighbour = neighbours.get(position);
        holder.name.setText(neighbour.name + "  " + neighbour.pickupNumber);
        holder.check.setChecked(neighbour.selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row captures the item rather than its position, so the listener gets the
                // neighbour this row showed when it was bound.
                listener.onNeighbourSelected(neighbour);
            }
        });
    }

    @Override
    public int getItemCount() {
        return neighbours.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final CheckBox check;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tvPickupNeighbour);
            check = view.findViewById(R.id.cbPickupNeighbourSelection);
        }
    }
}
