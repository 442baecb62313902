/*
 * Shows one page of today's schedule as a list. The view is inflated once and its RecyclerView
 * kept. The presenter, which must be set through setPresenter before the fragment resumes, is
 * started on every resume. showSchedule and showMessage are how results reach the screen. Each
 * showSchedule call wraps the items in a new EntryAdapter with the subclass's time colour, and the
 * subclass's ListController attaches it to the list. Calls that arrive while the view or activity
 * is gone are dropped.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;

import java.util.List;

/**
 * A page of today's schedule: each entry's time, status, time slot and the status's call steps of
 * the page's list. Subclasses give the colour of the times and lay the list out.
 */
public abstract class ScheduleData extends Fragment {

    /**
     * Set from outside through setPresenter; onResume uses it without a null check.
     */
    public TodaySchedulePresenter presenter;
    public RecyclerView recyclerView;

    /**
     * @return colour resource of the entries' times, or 0 for black.
     */
    public abstract int getColorResId();

    /**
     * @return what lays the page's list out with the given adapter.
     */
    public abstract ListController createController(Context context, RecyclerView.Adapter adapter);

    public void setPresenter(TodaySchedulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_schedule, container, false);
        // Kept for showSchedule, which does nothing while this is still null, that is, before the
        // view exists.
        recyclerView = view.findViewById(R.id.scheduleList);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the presenter is started again each time the page comes back to
        // the front.
        presenter.start();
    }

    public void showSchedule(List<Account2> items, int list) {
        // Both the list and an activity are needed, since the activity gives the colour lookup and
        // the controller's context. A colour id of 0 falls back to android.R.color.black.
        if (recyclerView != null && getActivity() != null)
            createController(getActivity(), new EntryAdapter(items, list,
                    ContextCompat.getColor(getActivity(), getColorResId() == 0 ? android.R.color.black : getColorResId())))
                    .attach(recyclerView);
    }

    public void showMessage(String message) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public static class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.ViewHolder> {
        public final List<Account2> items;
        /**
         * Picks which of a status's step lists the steps column shows; it is passed to
         * CallItem.getItems.
         */
        public final int list;
        public final int timeColor;

        public EntryAdapter(List<Account2> items, int list, int timeColor) {
            this.items = items;
            this.list = list;
            this.timeColor = timeColor;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_today_schedule, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Account2 item = items.get(position);
            CallItem status = item.getStatus();
            // A call forward entry shows no time, only the forward text with its number. Other
            // entries show a start-end range only in mode 99, and a blank time otherwise.
            if (item.getForwardTo() != null) {
                holder.timeText.setText("");
                holder.statusText.setText(holder.itemView.getContext().getString(R.string.call_forward_to, item.getForwardTo()));
            } else {
                holder.timeText.setText(item.getMode() == 99 ? formatTime(item.getStart()) + " - " + formatTime(item.getEnd()) : "");
                holder.statusText.setText(status != null ? status.getName() : "");
            }
            holder.timeText.setTextColor(timeColor);
            holder.slotText.setText(item.getSlot() != null ? item.getSlot().getName() : "");
            StringBuilder steps = new StringBuilder();
            // The step types are joined with commas, so two voicemail steps read "voicemail,
            // voicemail". A missing status or step list leaves the column empty.
            if (status != null && status.getItems(list) != null) {
                for (CallStep step : status.getItems(list)) {
                    if (steps.length() > 0)
                        steps.append(", ");
                    steps.append(step.getStepType());
                }
            }
            holder.stepsText.setText(steps.toString());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // Entry times are the time of day in milliseconds.
        public static String formatTime(long time) {
            // Takes the whole hours from the milliseconds, then the minutes left within the hour:
            // 34,200,000 ms gives 9 and 570 % 60 = 30, which is 9:30.
            return AppUtils.formatHoursMinutes((int) (time / 3600000), (int) (time / 60000 % 60));
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView timeText;
            public final TextView statusText;
            public final TextView slotText;
            public final TextView stepsText;

            public ViewHolder(View view) {
                super(view);
                timeText = view.findViewById(R.id.tvScheduleTime);
                statusText = view.findViewById(R.id.tvScheduleStatus);
                slotText = view.findViewById(R.id.tvScheduleSlot);
                stepsText = view.findViewById(R.id.tvScheduleSteps);
            }
        }
    }
}
