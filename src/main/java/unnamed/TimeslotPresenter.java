package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.welsanor.settings.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the time slots with a matching status and shows each with its time periods. A click on a
 * slot opens it in the editor; its options edit the slot, edit its status or add a period; a
 * click on a period edits it.
 */
public class TimeslotPresenter {

    public interface Callback {
        void onTimeslotSelected(String slotId);

        void onStatusSelected(String statusId);

        void onAddTimePeriod(TimeSlot2 timeSlot);

        void onEditTimePeriod(TimeSlot2 timeSlot, TimePeriod timePeriod, int position);
    }

    public final Context context;
    public final SlotListView view;
    public final ScheduleManager manager;
    public final Callback callback;

    public TimeslotPresenter(Context context, SlotListView view, ScheduleManager manager, Callback callback) {
        this.context = context;
        this.view = view;
        this.manager = manager;
        this.callback = callback;
        view.setPresenter(this);
    }

    public void start() {
        if (manager.isReady()) {
            // The "z" pattern gives the short zone name of the server's offset, for example "GMT+08:00".
            String timeZone = new SimpleDateFormat("z", Locale.getDefault()).format(manager.getRefreshTime());
            view.showError(context.getString(R.string.server_time_zone_different, timeZone));
        } else {
            view.hideError();
        }
        manager.loadSlotList(new SlotListCallback() {
            @Override
            public void onLoaded(List<TimeSlot2> slots) {
                List<TimePeriodAdapter.CallLogRow> headers = new ArrayList<>();
                List<ContactsSnapshot.ContactRow> items = new ArrayList<>();
                for (TimeSlot2 slot : slots) {
                    List<TimePeriod> periods = slot.getItems() != null ? slot.getItems() : new ArrayList<TimePeriod>();
                    items.add(new ContactsSnapshot.ContactRow(slot, headers.size(), periods.size()));
                    for (int i = 0; i < periods.size(); i++)
                        headers.add(new TimePeriodAdapter.CallLogRow(slot.getId(), periods.get(i), i));
                }
                view.showItems(headers, items);
            }

            @Override
            public void onError(boolean reload, String error) {
                view.showMessage(reload ? context.getString(R.string.numbering_plan_no_permission_message) : error);
            }
        });
    }

    public void onSlotClicked(TimeSlot2 slot) {
        callback.onTimeslotSelected(slot.getId());
    }

    /**
     * The slot's options: edit it, edit its status (when it has one) and, unless it is a global
     * slot, add a time period to it.
     */
    public void onSlotSelected(final TimeSlot2 slot) {
        final List<Integer> actions = new ArrayList<>();
        actions.add(R.string.edit_timeslot);
        if (slot.getMatchingStatus() != null)
            actions.add(R.string.edit_status);
        if (!slot.isOwner())
            actions.add(R.string.add_time_period);
        String[] names = new String[actions.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = context.getString(actions.get(i));
        new AlertDialog.Builder(context)
                .setTitle(slot.getName())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int action = actions.get(which);
                        if (action == R.string.edit_timeslot) {
                            callback.onTimeslotSelected(slot.getId());
                        } else if (action == R.string.edit_status) {
                            callback.onStatusSelected(slot.getMatchingStatus().getId());
                        } else {
                            callback.onAddTimePeriod(slot);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The period is found in its slot by name and description.
     */
    public void onPeriodClicked(String slotId, String name, String description) {
        TimeSlot2 slot = manager.getSlot(slotId);
        if (slot == null || slot.getItems() == null)
            return;
        List<TimePeriod> periods = slot.getItems();
        for (int i = 0; i < periods.size(); i++) {
            TimePeriod period = periods.get(i);
            if (String.valueOf(period.getTitle()).equals(String.valueOf(name))
                    && String.valueOf(period.getDescription()).equals(String.valueOf(description))) {
                callback.onEditTimePeriod(slot, period, i);
                return;
            }
        }
    }

    public void onError(String message) {
        view.showSnackbar(message);
    }
}
