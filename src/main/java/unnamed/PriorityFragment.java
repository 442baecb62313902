/*
 * Shows the time slots as a list the user reorders by dragging a row up or down. The presenter
 * loads and sorts the slots when the screen resumes, then calls showTimeSlots, which wraps the
 * presenter's own list in a new adapter. A drag moves the entry in that same list through the
 * presenter and tells the adapter to animate the move, so the order from getTimeSlots matches what
 * the screen shows.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;

import java.util.List;

/**
 * The time slots in priority order; a long press drags a slot to another place.
 */
public class PriorityFragment extends Fragment {

    public PriorityPresenter presenter;
    public RecyclerView recyclerView;
    public SlotAdapter adapter;

    public static PriorityFragment newInstance() {
        return new PriorityFragment();
    }

    /**
     * Called by the PriorityPresenter constructor; it must happen before onResume, which calls
     * start on it.
     */
    public void setPresenter(PriorityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeslot_priority, container, false);
        recyclerView = view.findViewById(R.id.rvPriority);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows can be dragged up and down only; the 0 swipe flags turn swiping off, so onSwiped
        // has nothing to do.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // The list changes before the adapter is told, so rebinding reads rows in their
                // new order. Example: A, B, C dragged from 0 to 2: the remove leaves B, C, and the
                // insert at 2 gives B, C, A.
                presenter.moveTimeSlot(from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which replaces both the list and the adapter.
        presenter.start();
    }

    public void showTimeSlots(List<TimeSlot2> timeSlots) {
        // The adapter keeps the given list itself rather than a copy, so moves made by the
        // presenter show here.
        adapter = new SlotAdapter(timeSlots);
        recyclerView.setAdapter(adapter);
    }

    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public static class SlotAdapter extends RecyclerView.Adapter<SlotAdapter.ViewHolder> {
        public final List<TimeSlot2> timeSlots;

        public SlotAdapter(List<TimeSlot2> timeSlots) {
            this.timeSlots = timeSlots;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_timeslot_priority, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TimeSlot2 slot = timeSlots.get(position);
            holder.nameText.setText(slot.getName());
            // A slot without a matching status shows an empty status text.
            holder.statusText.setText(slot.getMatchingStatus() != null ? slot.getMatchingStatus().getName() : "");
        }

        @Override
        public int getItemCount() {
            return timeSlots.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameText;
            public final TextView statusText;

            public ViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.tvTimeslotName);
                statusText = view.findViewById(R.id.tvTimeslotStatus);
            }
        }
    }
}
