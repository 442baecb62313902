/*
 * Flattens an array of ContactRow entries into one RecyclerView list in which each slot has one
 * row of its own followed by one row per period. Every position lookup walks the array from the
 * start, adding 1 + periodCount per slot, so getRowAt, getRowStart and getItemCount agree on the
 * layout. Period rows are created and bound by the separate period adapter, at the index given by
 * ContactRow.firstPeriod plus the row's offset.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;

/**
 * The time slot list: each slot's row (name, matching status and an options button) followed by
 * the rows of its time periods, which the period adapter draws.
 */
public class ContactsSnapshot extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_SLOT = 0;
    public static final int TYPE_PERIOD = 1;

    public final Context context;
    public final RecyclerView.Adapter periodAdapter;
    public final View.OnClickListener listener;
    public final TimeslotFragment.TimeslotListener optionsListener;
    public ContactRow[] items = new ContactRow[0];

    public ContactsSnapshot(Context context, RecyclerView.Adapter periodAdapter, View.OnClickListener listener,
                            TimeslotFragment.TimeslotListener optionsListener) {
        this.context = context;
        this.periodAdapter = periodAdapter;
        this.listener = listener;
        this.optionsListener = optionsListener;
    }

    public void setItems(ContactRow[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // The slot row at position, or the slot whose period row stands there.
    public ContactRow getRowAt(int position) {
        // Example: slots A (2 periods) and B (1 period) take positions 0-2 and 3-4. For position 4
        // the walk passes A, since 4 is not below 3, and returns B, since 4 is below 5. Past the
        // last row the result is null.
        int start = 0;
        for (ContactRow row : items) {
            if (position < start + 1 + row.getPeriodCount())
                return row;
            start += 1 + row.getPeriodCount();
        }
        return null;
    }

    public int getRowStart(ContactRow target) {
        // Matches the identical object; a row not in the array yields the total row count.
        int start = 0;
        for (ContactRow row : items) {
            if (row == target)
                break;
            start += 1 + row.getPeriodCount();
        }
        return start;
    }

    public TimeSlot2 getSlot(int position) {
        ContactRow row = getRowAt(position);
        return row == null ? null : row.getSlot();
    }

    /**
     * The period adapter's row drawn at position.
     */
    public int getHeaderPosition(int position) {
        ContactRow row = getRowAt(position);
        // The minus one skips the slot's own row. With B at firstPeriod 2 and start 3, position 4
        // gives 2 + 4 - 3 - 1 = 2, B's first period row.
        return row.getFirstPeriod() + position - getRowStart(row) - 1;
    }

    @Override
    public int getItemViewType(int position) {
        ContactRow row = getRowAt(position);
        // Only the first position of each slot's block is a slot row.
        return position == getRowStart(row) ? TYPE_SLOT : TYPE_PERIOD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PERIOD)
            return periodAdapter.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_timeslot, parent, false);
        // One click listener serves every slot row; it receives the tapped view, not the slot.
        view.setOnClickListener(listener);
        return new SlotHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by class; any holder that is not a SlotHolder is bound by the
        // period adapter.
        if (holder instanceof SlotHolder) {
            final TimeSlot2 slot = getSlot(position);
            SlotHolder slotHolder = (SlotHolder) holder;
            slotHolder.nameText.setText(slot.getName());
            slotHolder.statusText.setText(slot.getMatchingStatus() != null ? slot.getMatchingStatus().getName() : "");
            // The listener is set anew on each bind so that it carries the slot now shown at this
            // position.
            slotHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsListener.onSlotSelected(slot);
                }
            });
        } else {
            periodAdapter.onBindViewHolder(holder, getHeaderPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Each slot counts once plus once per period, for example 3 + 2 = 5 for A and B.
        for (ContactRow row : items)
            count += 1 + row.getPeriodCount();
        return count;
    }

    public static class SlotHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView statusText;
        public final ImageView optionsButton;

        public SlotHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvTimeslotName);
            statusText = view.findViewById(R.id.tvTimeslotStatus);
            optionsButton = view.findViewById(R.id.ivTimeslotOptions);
        }
    }

    /**
     * One slot and where its periods stand among the period adapter's rows.
     */
    public static class ContactRow {
        public final TimeSlot2 slot;
        /**
         * Index of the slot's first row in the period adapter; its periods occupy the next
         * periodCount indices.
         */
        public final int firstPeriod;
        public final int periodCount;

        public ContactRow(TimeSlot2 slot, int firstPeriod, int periodCount) {
            this.slot = slot;
            this.firstPeriod = firstPeriod;
            this.periodCount = periodCount;
        }

        public TimeSlot2 getSlot() {
            return slot;
        }

        public int getFirstPeriod() {
            return firstPeriod;
        }

        public int getPeriodCount() {
            return periodCount;
        }
    }
}
