package unnamed;

import android.content.Context;

import com.welsanor.settings.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the time slots with a matching status in priority order (highest first) while the user
 * drags them into a new order; the screen saves getTimeSlots() in that order.
 */
public class PriorityPresenter {

    public final Context context;
    public final PriorityFragment view;
    public final ScheduleManager manager;
    public List<TimeSlot2> timeSlots = new ArrayList<>();

    public PriorityPresenter(Context context, PriorityFragment view, ScheduleManager manager) {
        this.context = context;
        this.view = view;
        this.manager = manager;
        view.setPresenter(this);
    }

    public void start() {
        manager.loadSlotList(new SlotListCallback() {
            @Override
            public void onLoaded(List<TimeSlot2> slots) {
                timeSlots = new ArrayList<>(slots);
                Collections.sort(timeSlots);
                view.showTimeSlots(timeSlots);
            }

            @Override
            public void onError(boolean reload, String error) {
                view.showMessage(reload ? context.getString(R.string.numbering_plan_no_permission_message) : error);
            }
        });
    }

    public void moveTimeSlot(int from, int to) {
        timeSlots.add(to, timeSlots.remove(from));
    }

    public List<TimeSlot2> getTimeSlots() {
        return timeSlots;
    }
}
