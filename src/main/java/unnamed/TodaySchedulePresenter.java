package unnamed;

import android.content.Context;

import com.welsanor.settings.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of today's schedule: the timeline of statuses, each with the call steps of the page's
 * list (0 the free-line steps, 1 the busy-line steps). It also tells whether an override (or a
 * call forward) is on and which entry holds it.
 */
public class TodaySchedulePresenter {

    public interface SchedulePresenterListener {
        void refreshOptionsMenu();
    }

    public final Context context;
    public final ScheduleData view;
    public final ScheduleManager manager;
    public final int position;
    public final SchedulePresenterListener listener;
    public List<Account2> items = new ArrayList<>();
    public int mode = 99;

    public TodaySchedulePresenter(Context context, ScheduleData view, ScheduleManager manager, int position,
                                  SchedulePresenterListener listener) {
        this.context = context;
        this.view = view;
        this.manager = manager;
        this.position = position;
        this.listener = listener;
        view.setPresenter(this);
    }

    public void start() {
        manager.loadSchedule(new ItemListCallback() {
            @Override
            public void showItems(List<Account2> timeline, int how) {
                items = timeline;
                mode = how;
                view.showSchedule(timeline, position);
                listener.refreshOptionsMenu();
            }

            @Override
            public void onError(boolean reload, String error) {
                view.showMessage(reload ? context.getString(R.string.numbering_plan_no_permission_message) : error);
            }
        });
    }

    /**
     * A call forward (mode 2) or an entry the override put in place.
     */
    public boolean isOverrideActive() {
        if (mode == 2)
            return true;
        for (Account2 item : items) {
            if (item.isOverride())
                return true;
        }
        return false;
    }

    /**
     * The entry that holds the override, else the first entry, else an empty one.
     */
    public Account2 getAccount() {
        for (Account2 item : items) {
            if (item.isOverride())
                return item;
        }
        return items.isEmpty() ? new Account2() : items.get(0);
    }
}
