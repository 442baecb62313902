package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.welsanor.virtualmeeting.R;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import unnamed.DateFormats;
import unnamed.DatePickerFragment;
import unnamed.DateRange;
import androidx.fragment.app.FragmentManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import unnamed.TimePickerFragment;
import kotlin.Unit;
import unnamed.VirtualMeeting;
import unnamed.VmField;

/**
 * EditCellDateTime shows and edits the start and end date-time of a meeting. When the start is
 * moved past the end, the end is moved to one hour after the new start.
 */
public final class EditCellDateTime extends EditCellAbs implements View.OnClickListener {

    /**
     * Shared scratch state for one pick. showDatePicker loads the current start or end, and
     * onDateSet writes the date. showTimePicker reads the time fields, onTimeSet writes the time,
     * and pickerAction then reads getTime().
     */
    @NonNull
    public final Calendar calendar = Calendar.getInstance();

    /**
     * Combines the date picker and time picker callbacks.
     */
    public interface DateTimePickerListener extends DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    }

    public EditCellDateTime(@NonNull Context context) {
        this(context, null);
    }

    public EditCellDateTime(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditCellDateTime(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VirtualMeetingTheme_Detail_Cell);
    }

    /**
     * defStyleAttr is a *theme attribute* which is used to lookup for the actual defStyleRes.
     *
     * @see #EditCellDateTime(Context, AttributeSet, int)
     */
    public EditCellDateTime(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The layout must be inflated into this cell before the findViewById lookups below, or
        // they return null.
        inflate(getContext(), R.layout.view_timecell_meetingtime, this);

        View meetingTiming = findViewById(R.id.tvMeetingTime);
        meetingTimeView = (AppCompatTextView)meetingTiming;

        View editCellTextView = findViewById(R.id.tvStart);
        startView = (AppCompatTextView)editCellTextView;

        View editCellRelativeLayout = findViewById(R.id.rlStart);
        startLayout = (RelativeLayout)editCellRelativeLayout;

        View editEndTextView = findViewById(R.id.tvEnd);
        endView = (AppCompatTextView)editEndTextView;

        View editEndRelativeLayout = findViewById(R.id.rlEnd);
        endLayout = (RelativeLayout)editEndRelativeLayout;

        // setOnClickListener also makes both layouts clickable, so until setAllowModify runs, the
        // allowModify check in onClick is what blocks edits. allowModify starts false.
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
    }

    // >>> Internal States >>>

    public final AppCompatTextView meetingTimeView;
    public final AppCompatTextView startView;
    public final RelativeLayout startLayout;
    public final AppCompatTextView endView;
    public final RelativeLayout endLayout;

    /**
     * Reads startDate and endDate at each call, so the range reflects the latest assignments.
     */
    public final Function0<DateRange> rangeProvider = new Function0<DateRange>() {

        @Override
        public DateRange invoke() {
            return DateRange.wrap(currentRange());
        }

        public final Pair<? extends Date, ? extends Date> currentRange() {
            return DateRange.pairOf(startDate, endDate);
        }
    };

    @NonNull
    public Date startDate = new Date();

    @NonNull
    public Date endDate = new Date();

    public boolean allowModify;

    /**
     * A function that sets the start date or end date after picking is finished.
     */
    public Function0<Unit> pickerAction;
    /**
     * A function which sets the start date for action on date selection.
     */
    public final Function0<Unit> startDateAction = new Function0<Unit>(){

        @Override
        public Unit invoke() {
            applyPickedStart();
            return Unit.INSTANCE;
        }

        // Moves the start to the picked date-time, which may also shift the end, then clears the
        // pending action.
        public final void applyPickedStart() {
            setDate(calendar.getTime(), true);
            pickerAction = null;
        }

    };

    /**
     * A function which sets the end date for action on date selection.
     */
    public final Function0<Unit> endDateAction = new Function0<Unit>(){

        @Override
        public Unit invoke() {
            applyPickedEnd();
            return Unit.INSTANCE;
        }

        public final void applyPickedEnd() {
            setDate(calendar.getTime(), false);
            pickerAction = null;
        }

    };

    public String pickerTitle;

    public Function2<? super VmField, ? super VirtualMeeting, DateRange> converter = DateTimeConverter.DEFAULT_CONVERTER;

    public Function0<? extends FragmentManager> fragmentManagerGetter;

    // <<< /Internal States <<<

    public final Function0<FragmentManager> getFragmentManagerGetter() {
        // Unchecked cast that only narrows the wildcard type; the getter is returned, not invoked.
        return (Function0<FragmentManager>) fragmentManagerGetter;
    }

    public final void setFragmentManagerGetter(@Nullable Function0<? extends FragmentManager> fragmentManagerGetter) {
        this.fragmentManagerGetter = fragmentManagerGetter;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Clicks are ignored until setAllowModify(true) has run.
        if (!allowModify) {
            return;
        }

        if (Intrinsics.areEqual(v, startLayout)) {
            // start date cell clicked
            showDatePicker(true);
        } else if (Intrinsics.areEqual(v, endLayout)) {
            // end date cell clicked
            showDatePicker(false);
        }
    }

    @Override
    public void setAllowModify(boolean allowModify) {
        this.allowModify = allowModify;

        startLayout.setClickable(allowModify);
        endLayout.setClickable(allowModify);
    }

    public final void showDatePicker(boolean forStart) {
        Function0<? extends FragmentManager> getter = fragmentManagerGetter;
        // fragmentManagerGetter must be set before a picker can open; otherwise this throws
        // IllegalStateException.
        if (getter == null)
            throw new IllegalStateException("Required value was null.");
        FragmentManager frgManager = getter.invoke();

        String dateTitle;
        Date referDate;
        if (forStart) {
            dateTitle = getContext().getString(START_DATE_TITLE_RES);
            referDate = startDate;

            // The action is chosen now and runs only after both pickers finish. If no time is set,
            // it stays in place until the next showDatePicker replaces it.
            pickerAction = startDateAction;
            pickerTitle = getContext().getString(START_TIME_TITLE_RES);
        } else {
            dateTitle = getContext().getString(STOP_DATE_TITLE_RES);
            referDate = endDate;

            pickerAction = endDateAction;
            pickerTitle = getContext().getString(STOP_TIME_TITLE_RES);
        }

        // Pickers open on the current value. The milliseconds of referDate stay in the calendar
        // and end up in the picked date.
        calendar.setTime(referDate);
        DatePickerFragment datePicker = DatePickerFragment.newInstance(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setOnDateSetListener(dateTimeListener);

        datePicker.setTitle(dateTitle);
        datePicker.show(frgManager, "frag_tag_date_picker");
    }

    public final void showTimePicker() {
        Function0<? extends FragmentManager> getter = fragmentManagerGetter;
        if (getter == null)
            throw new IllegalStateException("Required value was null.");
        FragmentManager frgManager = getter.invoke();

        // the calendar already holds the date picked just before
        // the picker follows the device's 24-hour setting; the seconds stay those of the calendar
        TimePickerFragment timePicker = TimePickerFragment.newInstance(
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeSetListener(dateTimeListener);

        // pickerTitle is set by showDatePicker; without it the title is left unset here.
        if (pickerTitle != null) {
            timePicker.setTitle(pickerTitle);
        }
        timePicker.show(frgManager, "frag_tag_time_picker");
    }

    @Override
    public void setInputOutputCellConverter(@Nullable Function2 converter) {
        this.converter = converter;
    }

    @Nullable
    @Override
    public Function2<VmField, VirtualMeeting, DateRange> getInputOutputCellConverter() {
        return (Function2<VmField, VirtualMeeting, DateRange>) converter;
    }

    @Override
    public void renderValue(@NonNull Object value) {
        // Only the text views change here; startDate and endDate keep their values until
        // applyOutValue or setDate.
        showDateRange(((DateRange)value).unwrap());
    }

    /**
     * Applies a new date range to this cell.
     *
     * @param value value to update
     * @param syncWithGraph passed on to the base cell together with the value
     */
    @Override
    public void applyOutValue(@NonNull Object value, boolean syncWithGraph) {
        setDateRange(((DateRange)value).unwrap(), syncWithGraph);
    }

    /**
     * setDateRange hands the new range to the base cell and stores its start and end.
     * @param value new date range
     * @param syncWithGraph passed on to the base cell together with the value
     */
    public void setDateRange(@NonNull Pair<? extends Date, ? extends Date> value, boolean syncWithGraph) {
        // The base cell receives the range before the fields change, so anything it runs
        // synchronously still sees the old startDate and endDate.
        super.applyOutValue(DateRange.wrap(value), syncWithGraph);
        startDate = DateRange.startOf(value);
        endDate = DateRange.endOf(value);
    }

    /**
     * showDateRange shows the start and end of the range.
     * @param newValue range to show
     */
    public void showDateRange(@NonNull Pair<? extends Date, ? extends Date> newValue) {
        startView.setText(DateFormats.INSTANCE.format(DateRange.startOf(newValue)));
        endView.setText(DateFormats.INSTANCE.format(DateRange.endOf(newValue)));
    }

    @Override
    public void setTitle2(String title2) {
        meetingTimeView.setText(title2);
    }

    // Date handling

    private void setDate(@NonNull Date date, boolean isStart) {
        // Picker results are always passed on with syncWithGraph true.
        setDate(date, isStart, true);
    }

    /**
     * @param isStart whether the date is the new start (true) or the new end (false)
     * @param syncWithGraph passed on to {@link #setDateRange(Pair, boolean)}
     */
    public final void setDate(@NonNull Date date, boolean isStart, boolean syncWithGraph) {

        // Only a new start can move the other bound. For example, a start of 10:00 with an end of
        // 09:30 moves the end to 11:00, while an end equal to the start stays. A new end is stored
        // as given.
        boolean updated = false;
        if (isStart) {
            // An unchanged value neither rebuilds the range nor calls setDateRange.
            if (!Intrinsics.areEqual(startDate, date)) {
                updated = true;
                startDate = date;
                // keep the end after the new start
                if (endDate.getTime() < startDate.getTime())
                    endDate = new Date(startDate.getTime() + TimeUnit.HOURS.toMillis(1));
            }
        } else {
            if (!Intrinsics.areEqual(endDate, date)) {
                updated = true;
                endDate = date;
            }
        }

        if (updated) {
            // Built from the fields just assigned above.
            DateRange nd = rangeProvider.invoke();
            setDateRange(nd.unwrap(), syncWithGraph);
        }
    }

    /**
     * A listener combining the time and date picker listeners
     */
    public final DateTimePickerListener dateTimeListener = new DateTimePickerListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Calendar.set takes a zero-based month, and monthOfYear goes in unchanged. Hour,
            // minute and second still come from the reference date until onTimeSet.
            calendar.set(year, monthOfYear, dayOfMonth);
            showTimePicker();
        }

        @Override
        public void onTimeSet(@NonNull TimePicker timePicker, int hourOfDay, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);

            // Copied to a local because the action itself clears pickerAction. It is cleared again
            // afterwards, so a later time callback without a new showDatePicker does nothing.
            Function0<Unit> action = pickerAction;
            if (action != null) {
                action.invoke();
            }
            pickerAction = null;
        }

    };

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Picker title resources, chosen in showDatePicker by whether the start or the end is edited.
     */
    public static final int START_TIME_TITLE_RES = R.string.virtual_meeting_edit_time_picker_start_time;
    public static final int STOP_TIME_TITLE_RES = R.string.virtual_meeting_edit_time_picker_stop_time;

    public static final int START_DATE_TITLE_RES = R.string.virtual_meeting_edit_time_picker_start_date;
    public static final int STOP_DATE_TITLE_RES = R.string.virtual_meeting_edit_time_picker_stop_date;
}
