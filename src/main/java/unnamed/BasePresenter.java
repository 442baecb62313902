package unnamed;

import android.content.Context;

/**
 * Base of the settings presenter: holds the application context, the view it drives and the
 * schedule manager it reads the current status from.
 */
public abstract class BasePresenter implements PresenterHost {
    public Context appContext;
    public SettingsView settingsView;
    public ScheduleManager scheduleManager;

    public BasePresenter(Context context, SettingsView view, ScheduleManager scheduleManager) {
        this.appContext = context;
        this.settingsView = view;
        this.scheduleManager = scheduleManager;
    }
}
