/*
 * Base RecyclerView adapter for picker rows inflated from picker_list_item. onCreateViewHolder
 * looks up the row's four views once and attaches a click listener that passes the row's current
 * adapter position to the selection listener. Subclasses supply the item count and the binding.
 * Taps are ignored when no listener was given, or when the row reports NO_POSITION because it is
 * being removed or rebound.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import welsanor.com.root.R;

/**
 * Rows of a picker list: a name, a details line, an avatar and a badge. Subclasses fill a row in
 * onBindViewHolder; a tapped row goes to the listener by its position.
 */
public abstract class BaseAdapter2 extends RecyclerView.Adapter<BaseAdapter2.ViewHolder> {
    public final Context context;
    public final ContactPickerFragment.ContactSelectListener listener;

    public BaseAdapter2(Context context, ContactPickerFragment.ContactSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.picker_list_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so a row shifted by
                // inserts or removals still reports its current index.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onContactSelected(pos);
                }
            }
        });
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView displayName;
        /**
         * The details line is a Chronometer, so it can show a running timer as well as fixed text.
         */
        public final Chronometer details;
        public final ImageView avatar;
        public final TextView badge;

        public ViewHolder(View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.tvDisplayName);
            details = itemView.findViewById(R.id.chDetails);
            avatar = itemView.findViewById(R.id.ivAvatar);
            badge = itemView.findViewById(R.id.tvBadge);
        }
    }
}
