/*
 * Holds the editable state of one time period (repeat kind, start and end times, dates, weekdays
 * and appearance) and pushes it to a TimePeriodView. The first start() fills that state from the
 * supplied period with the load method matching its class, or sets up a daily period at the
 * current time. The repeat-options dialog calls the same load methods with null to switch kinds
 * with fresh defaults. Picker and dialog callbacks write into the shared fields and update the
 * passed buttons or the view directly. add() and edit() turn the fields into a period object
 * through buildTimePeriod() and hand it to the Listener, unless the presenter was created for
 * editing.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.welsanor.settings.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

public class TimePeriodPresenter implements TimePeriodActions {
    /**
     * add() reports a new period through onTimePeriodChanged, edit() reports the position and
     * rebuilt period through onEditRequested, and delete() reports only the position through
     * onPositionChanged.
     */
    public interface Listener {
        void onTimePeriodChanged(TimePeriod period);
        void onEditRequested(int position, TimePeriod period);
        void onPositionChanged(int position);
    }

    public Context context;
    public final TimePeriodView view;

    /**
     * Filled in start(); each load method reads the entry whose index equals its repeatType, so
     * start() must run before any load method or this list is null.
     */
    public List<String> repeatTypeNames;
    /**
     * Selects the period kind: 0 DailyTimePeriod, 1 WeekdayTimeSlot, 2 DayOfMonthTimeSlot, 3
     * WeekdayTimePeriod, 4 DateRangeTimePeriod, 5 CustomTimePeriod; buildTimePeriod() and
     * isPeriodValid() both switch on it.
     */
    public int repeatType = 0;
    /**
     * Cleared at the end of the first start(), so later start() calls do not reload initialPeriod
     * over what the user has changed.
     */
    public boolean firstLoad = true;

    public int position = 0;
    public Listener listener;
    /**
     * When true, start() disables clicks on the view, and add(), edit() and delete() do nothing.
     */
    public boolean editing = false;

    public String title = "";

    public boolean allDay = false;
    /**
     * Hours run 0 to 23; the all-day span is exactly 0:00 to 23:59, as set by onAllDayChanged and
     * tested by isWholeDay().
     */
    public int startHour, startMinute, endHour, endMinute;
    /**
     * Months are kept 1-based; pickDate converts to and from the picker's 0-based months. Type 2
     * builds from the day fields only, type 4 from days and months, type 5 from all six.
     */
    public int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    /**
     * Keys 0 to 6 map to whether that weekday is selected; the load methods for types 1 and 3 may
     * replace this object with the one their period returns.
     */
    public SparseBooleanArray selectedWeekdays;
    /**
     * Index shared by the appearances_selection and appearances_for_display arrays; only type 3
     * passes it into the built period.
     */
    public int dayOffset = 0;

    /**
     * Period shown on the first start(); set only by the six-argument constructor, otherwise null.
     */
    public TimePeriod initialPeriod = null;
    public TimePeriod lastPeriod = null;

    /**
     * Start and end both begin at the current hour and minute, so a fresh period has zero length
     * until times are picked.
     */
    public TimePeriodPresenter(Context context, TimePeriodView view, Listener listener) {
        this.selectedWeekdays = new SparseBooleanArray(7);
        this.context = context;
        this.view = view;
        // Registers this presenter with the view before start() has loaded anything.
        this.view.setPresenter(this);

        this.startHour = this.endHour = AppUtils.getCurrentHour();
        this.startMinute = this.endMinute = AppUtils.getCurrentMinute();
        this.listener = listener;
        this.position = 0;
    }

    @Override
    public void start() {
        // Rebuilt on every start() call, not only the first, because the load methods later
        // triggered from showRepeatOptions read it.
        this.repeatTypeNames = new ArrayList<>(Arrays.asList(context.getResources()
                .getStringArray(R.array.time_period_repeat_types_display)));

        if(this.firstLoad) {
            // Dispatches on the period's class; a period matching none of the six classes only
            // sets the title, leaving repeatType at 0 and no layout loaded.
            if (this.initialPeriod != null) {
                this.title = this.initialPeriod.getTitle();
                this.view.setTimePeriodText(this.title);
                if (this.initialPeriod instanceof DailyTimePeriod) {
                    this.loadDaily((DailyTimePeriod) this.initialPeriod);
                } else if (this.initialPeriod instanceof WeekdayTimePeriod) {
                    this.loadWeekdayPeriod((WeekdayTimePeriod) this.initialPeriod);
                } else if (this.initialPeriod instanceof WeekdayTimeSlot) {
                    this.loadWeekly((WeekdayTimeSlot) this.initialPeriod);
                } else if (this.initialPeriod instanceof DateRangeTimePeriod) {
                    this.loadDateRange((DateRangeTimePeriod) this.initialPeriod);
                } else if (this.initialPeriod instanceof DayOfMonthTimeSlot) {
                    this.loadDayRange((DayOfMonthTimeSlot) this.initialPeriod);
                } else if (this.initialPeriod instanceof CustomTimePeriod) {
                    this.loadCustomPeriod((CustomTimePeriod) this.initialPeriod);
                }
            } else {
                // With no initial period, the screen opens as a daily period at the current time.
                this.loadDaily(null);
            }
            // Runs after the load so the layout being locked is the one just shown.
            if (this.editing) view.disableClicks();
            this.firstLoad = false;
        }
    }

    /**
     * this(...) sets the defaults first; period, position and editing are stored afterwards, and
     * start() must then be called to show them.
     */
    public TimePeriodPresenter(Context context, TimePeriodView view, Listener listener, int position, TimePeriod period, boolean editing) {
        this(context, view, listener);
        this.initialPeriod = period;
        this.position = position;
        this.editing = editing;
    }

    public final TimePeriod buildTimePeriod() {
        // A null or empty title is replaced with "Time Period" and written back to the field, so
        // later builds reuse it.
        if (this.title == null || this.title.isEmpty()) {
            this.title = "Time Period";
        }
        // Each type passes only the fields its class takes; e.g. type 2 copies fromDay and toDay
        // but no months, so months left from an earlier type are dropped. Values outside 0 to 5
        // fall through to a daily period.
        switch (repeatType) {
            case 0: {
                return new DailyTimePeriod(this.title, "", this.startHour, this.startMinute, this.endHour, this.endMinute);
            }
            case 1: {
                return new WeekdayTimeSlot(this.title, "", this.startHour, this.startMinute, this.endHour, this.endMinute, this.selectedWeekdays);
            }
            case 2: {
                return new DayOfMonthTimeSlot(this.title, "", this.startHour, this.startMinute, this.endHour, this.endMinute, this.fromDay, this.toDay);
            }
            case 3: {
                return new WeekdayTimePeriod(this.title, "", this.startHour, this.startMinute, this.endHour, this.endMinute, this.selectedWeekdays, this.dayOffset);
            }
            case 4: {
                return new DateRangeTimePeriod(this.title, "", this.startHour, this.startMinute, this.endHour, this.endMinute, this.fromDay, this.toDay, this.fromMonth, this.toMonth);
            }
            case 5: {
                return new CustomTimePeriod(this.title, "", this.startHour, this.startMinute, this.endHour, this.endMinute, this.fromYear, this.fromMonth, this.fromDay, this.toYear, this.toMonth, this.toDay);
            }
        }
        return new DailyTimePeriod(this.title, "", this.startHour, this.startMinute, this.endHour, this.endMinute);
    }

    public final boolean isPeriodValid() {
        // Types 4 and 5 also require the from and to dates to match field by field; e.g. type 4
        // from 3/1 to 3/2 gives false whatever the times. Other types only compare times with
        // AppUtils.isTimeAfter.
        if (this.repeatType == 4) {
            return this.fromMonth == this.toMonth && this.fromDay == this.toDay && AppUtils.isTimeAfter(this.startHour, this.startMinute, this.endHour, this.endMinute);
        }
        if (this.repeatType == 5) {
            return this.fromYear == this.toYear && this.fromMonth == this.toMonth && this.fromDay == this.toDay && AppUtils.isTimeAfter(this.startHour, this.startMinute, this.endHour, this.endMinute);
        }
        return AppUtils.isTimeAfter(this.startHour, this.startMinute, this.endHour, this.endMinute);
    }

    /**
     * True only for the exact span onAllDayChanged(true) sets; pickTime uses it to resync the
     * all-day switch.
     */
    public final boolean isWholeDay() {
        return this.startHour == 0 && this.startMinute == 0 && this.endHour == 23 && this.endMinute == 59;
    }

    public final String[] buildDayNames() {
        // Entry i names day i+1, so dialog row which maps to day which+1 and day d to index d-1.
        String[] dayNames = new String[31];
        for (int i = 0; i < 31; ++i) {
            dayNames[i] = DayOfMonthTimeSlot.getDayName(this.context, i + 1);
        }
        return dayNames;
    }

    public final void clearAllDayFlag() {
        this.allDay = false;
    }

    public final void resetCurrentTime() {
        this.startHour = this.endHour = AppUtils.getCurrentHour();
        this.startMinute = this.endMinute = AppUtils.getCurrentMinute();
    }

    public final void resetDayToFirst() {
        this.toDay = 1;
        this.fromDay = 1;
    }

    /**
     * Puts both dates on today, so a new type 5 period starts and ends on the same day.
     */
    public final void resetToCurrentDate() {
        this.toYear = this.fromYear = AppUtils.getCurrentYear();
        this.toMonth = this.fromMonth = AppUtils.getCurrentMonth();
        this.toDay = this.fromDay = AppUtils.getCurrentDay();
    }

    public final void resetWeekdays() {
        // Selects key 1 only and clears keys 0 and 2 to 6, so a new weekday-based period starts
        // with exactly one day, which toggleDay will not deselect.
        for (int day = 0; day < 7; ++day) {
            this.selectedWeekdays.put(day, day == 1);
        }
    }

    /**
     * Each load method follows the same order: set repeatType, reset the shared fields to
     * defaults, then either show the defaults or copy the period's values, and finally show the
     * matching layout and its repeat name.
     */
    public final void loadWeekly(WeekdayTimeSlot timeSlot) {
        this.repeatType = 1;
        this.resetCurrentTime();
        this.clearAllDayFlag();
        this.resetWeekdays();
        if (timeSlot == null) {
            this.view.setWeeklyFromText(AppUtils.formatHoursMinutes(this.startHour, this.startMinute));
            this.view.setWeeklyToText(AppUtils.formatHoursMinutes(this.endHour, this.endMinute));
            this.view.setWeeklySelectedDays(this.selectedWeekdays);
        } else {
            this.startHour = timeSlot.getStartHour();
            this.startMinute = timeSlot.getStartMinute();
            this.endHour = timeSlot.getEndHour();
            this.endMinute = timeSlot.getEndMinute();
            this.allDay = timeSlot.isAllDay();
            this.selectedWeekdays = timeSlot.getWeekdays();
            this.view.setWeeklyFromText(timeSlot.getFormattedStartTime());
            this.view.setWeeklyToText(timeSlot.getFormattedEndTime());
        }
        // Written after the branch so both the default and the loaded case show the current allDay
        // and weekdays.
        this.view.setWeeklyAllDay(this.allDay);
        this.view.setWeeklySelectedDays(this.selectedWeekdays);
        this.view.showWeeklyLayout();
        this.view.setRepeatText(this.repeatTypeNames.get(1));
    }

    public final void loadDaily(DailyTimePeriod period) {
        this.repeatType = 0;
        this.resetCurrentTime();
        this.clearAllDayFlag();
        if (period == null) {
            this.view.setDailyFromText(AppUtils.formatHoursMinutes(this.startHour, this.startMinute));
            this.view.setDailyToTextValue(AppUtils.formatHoursMinutes(this.endHour, this.endMinute));
            this.view.setDailyAllDay(this.allDay);
        } else {
            this.startHour = period.getStartHour();
            this.startMinute = period.getStartMinute();
            this.endHour = period.getEndHour();
            this.endMinute = period.getEndMinute();
            this.allDay = period.isAllDay();
            this.view.setDailyFromText(period.getFormattedStartTime());
            this.view.setDailyToTextValue(period.getFormattedEndTime());
        }
        this.view.setDailyAllDay(this.allDay);
        this.view.showDailyLayout();
        this.view.setRepeatText(this.repeatTypeNames.get(0));
    }

    /**
     * Without a period both days default to 1; the day labels are computed from fromDay and toDay
     * after the branch in either case.
     */
    public final void loadDayRange(DayOfMonthTimeSlot timeSlot) {
        this.repeatType = 2;
        this.resetCurrentTime();
        this.clearAllDayFlag();
        this.resetDayToFirst();
        if (timeSlot == null) {
            this.view.setMonthlyByDateFromTimeText(AppUtils.formatHoursMinutes(this.startHour, this.startMinute));
            this.view.setMonthlyByDateToTimeText(AppUtils.formatHoursMinutes(this.endHour, this.endMinute));
        } else {
            this.fromDay = timeSlot.getFromDay();
            this.toDay = timeSlot.getToDay();
            this.startHour = timeSlot.getStartHour();
            this.startMinute = timeSlot.getStartMinute();
            this.endHour = timeSlot.getEndHour();
            this.endMinute = timeSlot.getEndMinute();
            this.view.setMonthlyByDateFromTimeText(timeSlot.getFormattedStartTime());
            this.view.setMonthlyByDateToTimeText(timeSlot.getFormattedEndTime());
        }
        // Day numbers are 1-based here, matching what pickDayOfMonth stores.
        this.view.setMonthlyByDateFromDayText(DayOfMonthTimeSlot.getDayName(this.context, this.fromDay));
        this.view.setMonthlyByDateToDayText(DayOfMonthTimeSlot.getDayName(this.context, this.toDay));
        this.view.showMonthlyByDateLayout();
        this.view.setRepeatText(this.repeatTypeNames.get(2));
    }

    /**
     * dayOffset defaults to 0 and is rendered through applyAppearance after the branch, so the
     * appearance text is set in both cases.
     */
    public final void loadWeekdayPeriod(WeekdayTimePeriod timePeriod) {
        this.repeatType = 3;
        this.resetCurrentTime();
        this.clearAllDayFlag();
        this.resetWeekdays();
        this.dayOffset = 0;
        if (timePeriod == null) {
            this.view.setMonthlyByAppearanceFromText(AppUtils.formatHoursMinutes(this.startHour, this.startMinute));
            this.view.setMonthlyByAppearanceToText(AppUtils.formatHoursMinutes(this.endHour, this.endMinute));
            this.view.setMonthlyByAppearanceSelectedDays(this.selectedWeekdays);
        } else {
            this.startHour = timePeriod.getStartHour();
            this.startMinute = timePeriod.getStartMinute();
            this.endHour = timePeriod.getEndHour();
            this.endMinute = timePeriod.getEndMinute();
            this.allDay = timePeriod.isAllDay();
            this.selectedWeekdays = timePeriod.getWeekdays();
            this.view.setMonthlyByAppearanceFromText(timePeriod.getFormattedStartTime());
            this.view.setMonthlyByAppearanceToText(timePeriod.getFormattedEndTime());
            this.dayOffset = timePeriod.getAppearance();
        }
        applyAppearance(this.dayOffset);
        this.view.setMonthlyByAppearanceAllDay(this.allDay);
        this.view.setMonthlyByAppearanceSelectedDays(this.selectedWeekdays);
        this.view.showMonthlyByAppearanceLayout();
        this.view.setRepeatText(this.repeatTypeNames.get(3));
    }

    /**
     * resetToCurrentDate runs before resetDayToFirst, so without a period both dates fall on the
     * first day of the current month; the year fields are set but formatMonthDay shows only month
     * and day.
     */
    public final void loadDateRange(DateRangeTimePeriod timePeriod) {
        this.repeatType = 4;
        this.resetCurrentTime();
        this.resetToCurrentDate();
        this.clearAllDayFlag();
        this.resetDayToFirst();
        if (timePeriod == null) {
            this.view.setYearlyFromTimeText(AppUtils.formatHoursMinutes(this.startHour, this.startMinute));
            this.view.setYearlyToTimeText(AppUtils.formatHoursMinutes(this.endHour, this.endMinute));
        } else {
            this.startHour = timePeriod.getStartHour();
            this.startMinute = timePeriod.getStartMinute();
            this.endHour = timePeriod.getEndHour();
            this.endMinute = timePeriod.getEndMinute();
            this.fromMonth = timePeriod.getFromMonth();
            this.fromDay = timePeriod.getFromDay();
            this.toMonth = timePeriod.getToMonth();
            this.toDay = timePeriod.getToDay();
            this.view.setYearlyFromTimeText(timePeriod.getFormattedStartTime());
            this.view.setYearlyToTimeText(timePeriod.getFormattedEndTime());
        }
        this.view.setYearlyFromDateText(AppUtils.formatMonthDay(this.fromMonth, this.fromDay));
        this.view.setYearlyToDateText(AppUtils.formatMonthDay(this.toMonth, this.toDay));
        this.view.showYearlyLayout();
        this.view.setRepeatText(this.repeatTypeNames.get(4));
    }

    /**
     * Without a period both dates default to today and are shown with their year through
     * formatDateYmd.
     */
    public final void loadCustomPeriod(CustomTimePeriod timePeriod) {
        this.repeatType = 5;
        this.resetCurrentTime();
        this.resetToCurrentDate();
        this.clearAllDayFlag();
        if (timePeriod == null) {
            this.view.setOnceFromTimeText(AppUtils.formatHoursMinutes(this.startHour, this.startMinute));
            this.view.setOnceToTimeText(AppUtils.formatHoursMinutes(this.endHour, this.endMinute));
            this.view.setOnceFromDateText(AppUtils.formatDateYmd(this.fromYear, this.fromMonth, this.fromDay));
            this.view.setOnceToDateText(AppUtils.formatDateYmd(this.toYear, this.toMonth, this.toDay));
            this.view.setOnceAllDay(this.allDay);
        } else {
            this.startHour = timePeriod.getStartHour();
            this.startMinute = timePeriod.getStartMinute();
            this.endHour = timePeriod.getEndHour();
            this.endMinute = timePeriod.getEndMinute();
            this.fromYear = timePeriod.getFromYear();
            this.fromMonth = timePeriod.getFromMonth();
            this.fromDay = timePeriod.getFromDay();
            this.toYear = timePeriod.getToYear();
            this.toMonth = timePeriod.getToMonth();
            this.toDay = timePeriod.getToDay();
            this.allDay = timePeriod.isAllDay();
            this.view.setOnceFromTimeText(timePeriod.getFormattedStartTime());
            this.view.setOnceToTimeText(timePeriod.getFormattedEndTime());
            this.view.setOnceFromDateText(timePeriod.getFormattedFromDate());
            this.view.setOnceToDateText(timePeriod.getFormattedToDate());
        }
        this.view.setOnceAllDay(this.allDay);
        this.view.showOnceLayout();
        this.view.setRepeatText(this.repeatTypeNames.get(5));
    }

    /**
     * dayOffset must be a valid index into appearances_for_display, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public final void applyAppearance(int dayOffset) {
        String[] appearances = context.getResources().getStringArray(R.array.appearances_for_display);
        this.view.setAppearanceText(appearances[dayOffset]);
    }

    @Override
    public void delete() {
        // Nothing is removed here; the position goes to the listener, and only when not editing
        // and a listener is set.
        if (listener != null && !editing) {
            this.listener.onPositionChanged(this.position);
        }
    }

    @Override
    public void onTimePeriodNameChanged(String title) {
        this.title = title;
    }

    @Override
    public void onAllDayChanged(boolean allDay, TextView startTimeBtn, TextView endTimeBtn) {
        // Switching on fixes the span to 0:00 to 23:59; switching off does not restore earlier
        // times but puts both ends at the current time. The passed buttons are updated directly,
        // not through the view.
        this.allDay = allDay;
        if (allDay) {
            this.startHour = 0;
            this.startMinute = 0;
            this.endHour = 23;
            endMinute = 59;
        } else {
            this.startHour = this.endHour = AppUtils.getCurrentHour();
            this.startMinute = this.endMinute = AppUtils.getCurrentMinute();
        }
        startTimeBtn.setText(AppUtils.formatHoursMinutes(this.startHour, this.startMinute));
        endTimeBtn.setText(AppUtils.formatHoursMinutes(this.endHour, this.endMinute));
    }

    @Override
    public void pickDate(FragmentManager host, final TextView startDateBtn, final TextView endDateBtn, final boolean isStart, final boolean includeYear) {
        int year = 0;
        int month = 0;
        int day = 0;
        // The picker opens on the stored start or end date, with the month lowered to the picker's
        // 0-based form; e.g. fromMonth 3 opens on month index 2.
        if (isStart) {
            year = this.fromYear;
            month = this.fromMonth - 1;
            day = this.fromDay;
        } else {
            year = this.toYear;
            month = this.toMonth - 1;
            day = this.toDay;
        }
        DatePickerFragment datePicker = DatePickerFragment.newInstance(year, month, day);
        datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {

            /**
             * @param view        The view associated with this listener.
             * @param year        The year that was set.
             * @param monthOfYear The month that was set (0-11) for compatibility
             *                    with {@link Calendar}.
             * @param dayOfMonth  The day of the month that was set.
             */
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Back to 1-based before storing: picker index 2 becomes month 3.
                monthOfYear++;
                if (isStart) {
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                    startDateBtn.setText(AppUtils.formatDateOptional(fromYear, fromMonth, fromDay, includeYear));
                    // The end date is rewritten only for repeat type 5, and only when
                    // AppUtils.isDateBefore returns true for the from and to fields.
                    if (AppUtils.isDateBefore(fromYear, fromMonth, fromDay, toYear, toMonth, toDay) && repeatType == 5) {
                        toYear = year;
                        toMonth = monthOfYear;
                        toDay = dayOfMonth;
                        endDateBtn.setText(AppUtils.formatDateOptional(toYear, toMonth, toDay, includeYear));
                    }
                } else {
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                    // The to fields are written first, so this check sees the new end date; as in
                    // the start branch, only type 5 can change them here.
                    if (AppUtils.isDateBefore(fromYear, fromMonth, fromDay, toYear, toMonth, toDay) && repeatType == 5) {
                        toYear = fromYear;
                        toMonth = fromMonth;
                        toDay = fromDay;
                    }
                    endDateBtn.setText(AppUtils.formatDateOptional(toYear, toMonth, toDay, includeYear));
                }
            }
        });
        datePicker.show(host, DatePickerFragment.TAG);
    }

    @Override
    public void pickTime(FragmentManager host, final TextView startTimeBtn, final TextView endTimeBtn, final SwitchCompat allDaySwitch, final CompoundButton.OnCheckedChangeListener allDayListener, final boolean isStart) {
        int hour = 0;
        int minute = 0;
        // The picker opens on the stored start or end time of the shared fields.
        if (isStart) {
            hour = this.startHour;
            minute = this.startMinute;
        } else {
            hour = this.endHour;
            minute = this.endMinute;
        }
        TimePickerFragment timePicker = TimePickerFragment.newInstance(hour, minute);
        timePicker.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (isStart) {
                    startHour = hourOfDay;
                    startMinute = minute;
                    startTimeBtn.setText(AppUtils.formatHoursMinutes(hourOfDay, minute));
                    if (TimePeriodPresenter.this.isPeriodValid()) {
                        endHour = hourOfDay;
                        endMinute = minute;
                        endTimeBtn.setText(AppUtils.formatHoursMinutes(hourOfDay, minute));
                    }
                } else {
                    endHour = hourOfDay;
                    endMinute = minute;
                    if (TimePeriodPresenter.this.isPeriodValid()) {
                        endHour = startHour;
                        endMinute = startMinute;
                    }
                    endTimeBtn.setText(AppUtils.formatHoursMinutes(endHour, endMinute));
                }
                // allDay follows the picked times: it is true only while the pair is exactly 0:00
                // and 23:59, and any other pair turns it off.
                allDay = TimePeriodPresenter.this.isWholeDay();
                if (allDaySwitch != null) {
                    // setChecked calls the switch's checked-change listener, so the listener is
                    // removed for this update and put back afterwards, keeping its handler from
                    // reacting to this change.
                    if (allDayListener != null) {
                        allDaySwitch.setOnCheckedChangeListener(null);
                        allDaySwitch.setChecked(allDay);
                        allDaySwitch.setOnCheckedChangeListener(allDayListener);
                    } else {
                        allDaySwitch.setChecked(allDay);
                    }
                }

            }

        });
        timePicker.show(host, TimePickerFragment.TAG);
    }

    @Override
    public void pickDayOfMonth(final boolean fromPicker) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.days);
        builder.setItems(this.buildDayNames(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialog rows are 0-based and day numbers 1-based; e.g. tapping row 9 gives day
                // 10.
                int selected = which + 1;
                if (fromPicker) {
                    fromDay = selected;
                    // Keeps fromDay no later than toDay by moving toDay up: with toDay 5, row 9
                    // sets both days to 10, and the end label reuses the same row's name.
                    if (fromDay > toDay) {
                        toDay = fromDay;
                        view.setMonthlyByDateToDayText(buildDayNames()[which]);
                    }
                    view.setMonthlyByDateFromDayText(buildDayNames()[which]);
                } else {
                    toDay = selected;
                    // A day before fromDay is raised to fromDay, so the label is built from toDay
                    // - 1 rather than from which.
                    if (fromDay > toDay) {
                        toDay = fromDay;
                    }
                    view.setMonthlyByDateToDayText(buildDayNames()[toDay - 1]);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void pickAppearance() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.appearance);
        builder.setItems(R.array.appearances_selection, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen row is stored as dayOffset and shown from appearances_for_display at
                // the same index.
                TimePeriodPresenter.this.dayOffset = which;
                TimePeriodPresenter.this.applyAppearance(TimePeriodPresenter.this.dayOffset);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void toggleDay(int index, TextView view) {
        // Refuses the toggle when no other weekday is selected, so at least one day stays on; e.g.
        // with only key 1 set, toggleDay(1) returns without change.
        if (this.isOnlyDaySelected(index)) return;
        this.selectedWeekdays.put(index, !this.selectedWeekdays.get(index));
        view.setSelected(this.selectedWeekdays.get(index));
    }

    /**
     * True when no key other than day is selected, whether day itself is selected or not; e.g.
     * with keys 1 and 3 selected it is false for both 1 and 3.
     */
    public final boolean isOnlyDaySelected(final int day) {
        boolean onlyDay = true;
        for (int i = 0; i < 7; i++) {
            if (selectedWeekdays.get(i) && i != day) onlyDay = false;
        }
        return onlyDay;
    }

    @Override
    public void showRepeatOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.repeat);
        builder.setItems(R.array.time_period_repeat_types,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each choice reloads with a null period, so switching kinds replaces the
                        // current times, dates and weekdays with defaults; rows beyond 5 change
                        // nothing but still close the dialog.
                        switch (which) {
                            case 0:
                                loadDaily(null);
                                break;
                            case 1:
                                loadWeekly(null);
                                break;
                            case 2:
                                loadDayRange(null);
                                break;
                            case 3:
                                loadWeekdayPeriod(null);
                                break;
                            case 4:
                                loadDateRange(null);
                                break;
                            case 5:
                                loadCustomPeriod(null);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void edit() {
        // In editing mode nothing is built or reported; otherwise the current fields are built
        // into a period, kept in lastPeriod and sent with this position.
        if (editing) return;
        lastPeriod = buildTimePeriod();
        if (listener != null) {
            this.listener.onEditRequested(this.position, lastPeriod);
        }
    }

    @Override
    public void add() {
        // Same editing guard as edit(); the built period is kept in lastPeriod and goes to
        // onTimePeriodChanged without a position.
        if (editing) return;
        lastPeriod = buildTimePeriod();
        if (listener != null) {
            this.listener.onTimePeriodChanged(lastPeriod);
        }
    }

}
