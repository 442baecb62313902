/*
 * Drives a status-override form: it loads statuses from a ScheduleManager, lets the user pick one
 * in a dialog, and keeps the start and end dates and times from picker fragments in int fields. It
 * then submits all of these to the ScheduleManager. start() must run first, because submitOverride
 * reads selectedStatus, and that is only set once a status has been applied. Toggling range mode
 * posts a reset of all dates and times to a Handler. Results reach the optional Callback.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welsanor.settings.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

public class OverridePresenter implements OverridePresenterContract {

  public Context context;
  public final OverrideView view;
  /**
   * Changes only isValidRange: when true, a valid range also needs the start and end dates to be
   * equal.
   */
  public boolean rangeEnabled = false;

  public int startHour;
  public int startMinute;
  public int endHour;
  public int endMinute;

  /**
   * Months are stored 1-based (January is 1); pickDate converts to and from the 0-based picker
   * months.
   */
  public int startYear;
  public int startMonth;
  public int startDay;
  public int endYear;
  public int endMonth;
  public int endDay;
  public ScheduleManager serverClock;

  public CallItem selectedStatus;
  public Callback callback;

  public OverridePresenter(Context context, OverrideView view, ScheduleManager serverClock, Callback callback) {
    this.context = context;
    this.view = view;
    this.view.setPresenter(this);
    this.serverClock = serverClock;
    this.callback = callback;
  }

  @Override
  public void chooseStatus() {
    loadStatuses(new PlanCallback() {
      @Override
      public void onError(boolean unretryable, String errorMessage) {
        // Retryable errors are dropped silently here; only unretryable ones reach the callback,
        // and only if one was given.
        if (unretryable && callback != null) {
          callback.onOverrideFailed();
        }
      }

      @Override
      public void onStatusesLoaded(final Map<String, CallItem> statuses) {
        final List<CallItem> statusList = new ArrayList<>();
        List<String> stringStatusList = new ArrayList<>();
        // statusList and items are filled in the same map iteration order, so the dialog's clicked
        // index picks the matching CallItem.
        for (Map.Entry<String, CallItem> entry : statuses.entrySet()) {
          statusList.add(entry.getValue());
          stringStatusList.add(entry.getValue().getName());
        }
        String[] items = stringStatusList.toArray(new String[stringStatusList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.assign_status);
        builder.setItems(items, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            applyStatus(statusList.get(which));
            dialog.dismiss();
          }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
      }
    });
  }

  @Override
  public void onRangeToggled(boolean checked) {
    setRangeEnabled(checked);
  }

  @Override
  public void start() {
    // Dates and times are reset to now before the asynchronous status load, so the fields are
    // filled even if the load fails.
    resetTimes();
    resetDates();
    view.showDefaultMode();

    loadStatuses(new PlanCallback() {
      @Override
      public void onError(boolean unretryable, String errorMessage) {
        Logger.log("Load status failed. Reason: " + errorMessage);
        if (unretryable && callback != null) {
          callback.onOverrideFailed();
        }
      }

      @Override
      public void onStatusesLoaded(Map<String, CallItem> statuses) {
        List<CallItem> statusList = new ArrayList<>();
        for (Map.Entry<String, CallItem> entry : statuses.entrySet()) {
          statusList.add(entry.getValue());
        }
        // The default status is the first entry in the map's iteration order; an empty map makes
        // get(0) throw IndexOutOfBoundsException.
        applyStatus(statusList.get(0));
      }
    });

    if (serverClock.isReady()) {
      // Pattern "z" formats only the time-zone name of the refresh time, in the default locale,
      // and that name goes into the warning text.
      SimpleDateFormat sdf = new SimpleDateFormat("z", Locale.getDefault());
      String timeZone = sdf.format(serverClock.getRefreshTime());
      String differentTimeZoneWarning = context.getString(R.string.server_time_zone_different, timeZone);
      view.showTimeZoneWarning(differentTimeZoneWarning);
    } else {
      view.hideTimeZoneWarning();
    }
  }

  public final void applyStatus(CallItem status) {
    this.selectedStatus = status;
    view.setStatus(this.selectedStatus.getName());
  }

  public final void loadStatuses(final PlanCallback listener) {
    // Passes both callbacks through to the listener unchanged, so callers see the
    // ScheduleManager's results as they are.
    serverClock.loadStatuses(new PlanCallback() {
      @Override
      public void onError(boolean status, String errorMessage) {
        listener.onError(status, errorMessage);
      }

      @Override
      public void onStatusesLoaded(Map<String, CallItem> statuses) {
        listener.onStatusesLoaded(statuses);
      }
    });
  }

  @Override
  public void pickTime(FragmentManager host, final TextView startText, final TextView endText, final boolean isStart) {
    // Start from now or the previous set time.
    int initHour = isStart ? startHour : endHour;
    int initMin = isStart ? startMinute : endMinute;
    TimePickerFragment timePicker = TimePickerFragment.newInstance(initHour, initMin);
    timePicker.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (isStart) {
          startHour = hourOfDay;
          startMinute = minute;
          startText.setText(AppUtils.formatHoursMinutes(startHour, startMinute));

          // After the start time changes, the end time is overwritten with the picked time
          // whenever isValidRange() holds for the new start.
          if (isValidRange()) {
            // Update times.
            endHour = hourOfDay;
            endMinute = minute;
            endText.setText(AppUtils.formatHoursMinutes(hourOfDay, minute));
          }
        } else {
          endHour = hourOfDay;
          endMinute = minute;

          // Fall back to the start time when the range check holds.
          if (startText != null && isValidRange()) {
            endHour = startHour;
            endMinute = startMinute;
          }

          endText.setText(AppUtils.formatHoursMinutes(endHour, endMinute));
        }
      }
    });

    timePicker.show(host, TimePickerFragment.TAG);
  }

  @Override
  public void pickDate(FragmentManager host, final TextView startText, final TextView endText, final boolean isStart) {
    // Start from now or the previous set date.
    int initYear = isStart ? startYear : endYear;
    // The fields hold 1-based months but the picker expects 0-based ones, e.g. a stored 3 opens
    // the picker on month 2.
    int initMonth = isStart ? startMonth - 1 : endMonth - 1;
    int initDayOfMonth = isStart ? startDay : endDay;

    DatePickerFragment datePickerFragment =
        DatePickerFragment.newInstance(initYear, initMonth, initDayOfMonth);
    datePickerFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Android reports monthOfYear as 0-based, so a pick of 0 is stored as 1.
        ++monthOfYear;
        if (isStart) {
          startYear = year;
          startMonth = monthOfYear;
          startDay = dayOfMonth;
          startText.setText(AppUtils.formatDateYmd(startYear, startMonth, startDay));
          // When the date check holds, the end date follows the start date.
          if (AppUtils.isDateBefore(startYear, startMonth, startDay, endYear, endMonth, endDay)) {
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;
            endText.setText(AppUtils.formatDateYmd(endYear, endMonth, endDay));
          }
        } else {
          endYear = year;
          endMonth = monthOfYear;
          endDay = dayOfMonth;
          // When the date check holds, the start date follows the end date.
          if (startText != null && AppUtils.isDateBefore(startYear, startMonth, startDay,
              endYear, endMonth, endDay)) {
            startYear = endYear;
            startMonth = endMonth;
            startDay = endDay;
            startText.setText(AppUtils.formatDateYmd(startYear, startMonth, startDay));
          }
          endText.setText(AppUtils.formatDateYmd(endYear, endMonth, endDay));
        }
      }
    });

    datePickerFragment.show(host, DatePickerFragment.TAG);
  }

  public final void setRangeEnabled(final boolean enabled) {
    rangeEnabled = enabled;
    // The Handler is bound to the calling thread's looper, so the mode switch and reset run on a
    // later message, and they are skipped if the view is no longer active by then.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        if (!view.isActive()) {
          return;
        }

        if (enabled) {
          view.showRangeMode();
        } else {
          view.showDefaultMode();
        }
        // Each toggle drops any dates and times picked earlier, putting start and end back to now.
        resetDates();
        resetTimes();
      }
    });
  }

  public final void resetDates() {
    // The chained assignments make the start and end dates equal, which is the date condition that
    // isValidRange checks in range mode.
    startYear = endYear = AppUtils.getCurrentYear();
    startMonth = endMonth = AppUtils.getCurrentMonth();
    endDay = startDay = AppUtils.getCurrentDay();
    String formattedStartDate = AppUtils.formatDateYmd(startYear, startMonth, startDay);
    String formattedEndDate = AppUtils.formatDateYmd(endYear, endMonth, endDay);
    view.setEndDate(formattedEndDate);
    view.setStartDate(formattedStartDate);
    view.setEndDateLabel(formattedEndDate);
  }

  public final void resetTimes() {
    startHour = endHour = AppUtils.getCurrentHour();
    startMinute = endMinute = AppUtils.getCurrentMinute();
    String formattedTimeStart = AppUtils.formatHoursMinutes(startHour, startMinute);
    String formattedTimeEnd = AppUtils.formatHoursMinutes(endHour, endMinute);
    view.setEndTime(formattedTimeEnd);
    view.setStartTime(formattedTimeStart);
    view.setEndTimeLabel(formattedTimeEnd);
  }

  public final boolean isValidRange() {
    // With rangeEnabled false, only the time comparison counts; with it true, start day 2 and end
    // day 3 fail even when the times pass.
    return AppUtils.isTimeAfter(startHour, startMinute, endHour, endMinute) &&
        (!rangeEnabled || (startYear == endYear && startMonth == endMonth && startDay == endDay));
  }

  @Override
  public void submitOverride() {
    // Needs selectedStatus to be non-null, which means applyStatus has already run; the months are
    // sent 1-based, as they are stored.
    serverClock.submitRequest(selectedStatus.getId(), startYear, startMonth, startDay, startHour, startMinute, endYear, endMonth, endDay, endHour, endMinute,
        new ActionCallback() {
          @Override
          public void onError(boolean unretryable, String errorMessage) {
            // Retryable failures are only logged, and the view stays open.
            Logger.log("Override failed. Reason: " + errorMessage);
            if (unretryable && callback != null) {
              callback.onOverrideFailed();
            }
          }

      @Override
      public void onSuccess() {
        // The callback is optional, and the view is closed only if it is still active, so a
        // success that arrives after the view has gone does not call close.
        if (callback != null) {
          callback.onOverrideApplied();
        }

        if (view.isActive()) {
          view.close();
        }
      }
    });
  }

  /**
   * Receives success, plus the failures that are unretryable in loading or submitting.
   */
  public interface Callback {
    void onOverrideApplied();

    void onOverrideFailed();
  }
}
