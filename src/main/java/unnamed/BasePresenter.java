package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the settings presenter: holds the application context, the view it drives and the
 * schedule manager it reads the current status from. start() loads today's schedule: its entries
 * and the mode that tells what is in force; the outcome goes to onCallResult.
 */
public abstract class BasePresenter implements PresenterContract {
    public Context appContext;
    public SettingsView settingsView;
    public ScheduleManager scheduleManager;

    /** Today's schedule entries as last loaded; empty until then. */
    public List<Account2> items = new ArrayList<>();

    /** What is in force: -1 a forward number, 2 a status, 0 or 99 the schedule. */
    public int selectionMode = 99;

    public BasePresenter(Context context, SettingsView view, ScheduleManager scheduleManager) {
        this.appContext = context;
        this.settingsView = view;
        this.scheduleManager = scheduleManager;
    }

    @Override
    public void start() {
        scheduleManager.loadSchedule(new ItemListCallback() {
            @Override
            public void showItems(List<Account2> timeline, int mode) {
                items = timeline;
                selectionMode = mode;
                onCallResult(true, false, "");
            }

            @Override
            public void onError(boolean noPermission, String error) {
                onCallResult(false, noPermission, error);
            }
        });
    }

    public List<Account2> getItems() {
        return items;
    }

    public int getSelectionMode() {
        return selectionMode;
    }
}
