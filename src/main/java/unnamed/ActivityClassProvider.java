/*
 * Supplies the concrete screen classes for a BaseCallScreen. All of its constructor arguments go
 * unchanged, in the same order, to the parent. Its three overrides pick the status,
 * today's-schedule and timeslot activities to use, and each one is a subclass of the matching Root
 * activity type.
 */
package unnamed;

import android.app.Application;

import com.welsanor.frsipMobile.indosat.settings.schedule.TodayScheduleActivity;
import com.welsanor.frsipMobile.indosat.settings.status.StatusActivity;
import com.welsanor.frsipMobile.indosat.settings.timeslot.TimeslotActivity;
import com.welsanor.settings.schedule.RootTodayScheduleActivity;
import com.welsanor.settings.status.RootStatusActivity;
import com.welsanor.settings.timeslot.RootTimeslotActivity;

public class ActivityClassProvider extends BaseCallScreen {

    public ActivityClassProvider(Application application, SettingsView settingsView, ScheduleManager scheduleManager, boolean ft_enabled, boolean sf_enabled, boolean em_enabled, boolean queuemanager_logoutWhenDND_Disconnected, boolean prefs_isExtensionSwitch, boolean usecallserver2, BaseCallScreen.CallController controller, DialogHelper dialogHelper) {
        super(application, settingsView, scheduleManager, ft_enabled, sf_enabled, em_enabled, queuemanager_logoutWhenDND_Disconnected, prefs_isExtensionSwitch, usecallserver2, controller, dialogHelper);
    }

    /**
     * Each override returns a Class object rather than an instance. The bounded return type makes
     * the compiler reject any class that does not extend the matching Root activity.
     */
    @Override
    public Class<? extends RootStatusActivity> getRootStatusClass() {
        return StatusActivity.class;
    }

    @Override
    public Class<? extends RootTodayScheduleActivity> getRootTodayClass() {
        return TodayScheduleActivity.class;
    }

    @Override
    public Class<? extends RootTimeslotActivity> getRootTimeslotClass() {
        return TimeslotActivity.class;
    }
}
