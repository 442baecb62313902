/*
 * Shows, adds or changes one scheduling period of PriorityListAdapter.selectedItem. A period is
 * one of six kinds: once, daily, weekly, monthly by date, monthly by weekday appearance, or
 * yearly. onCreate wires the pickers and a type spinner whose position makes at most one section
 * visible. On the first resume when editing, onResume fills that section from
 * TimeSlotEditor.selectedPeriod. saveTimePeriod reads whichever section is visible, validates it,
 * builds a TimeSlot and writes it into selectedItem.timeSlots. All input arrives through static
 * fields of other classes, so those fields must be set before this activity starts.
 */
package org.linphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.linphone.ui.NumberPicker;

import unnamed.AppBuild;
import unnamed.DailyTimePeriod2;
import unnamed.MonthlyTimePeriod;
import unnamed.PriorityListAdapter;
import unnamed.RequestBase;
import unnamed.TimeSlot;
import unnamed.WeeklyTimePeriod;
import unnamed.YearlyTimePeriod;

/**
 * Editor for one time period of PriorityListAdapter.selectedItem, driven by static state
 * elsewhere. TimeSlotEditor.addingPeriod chooses add or edit, TimeSlotEditor.selectedPeriod is the
 * slot being edited, and selectedPeriodIndex is the index used for deletion. Role "2" (the slot's
 * type, which marks the user's own slots) may change periods; any other role gets a read-only screen.
 */
public class TimePeriodEditor extends Activity
{
    /**
     * Position 0 is blank and shows no section; positions 1 to 6 show once, daily, weekly, monthly
     * by date, monthly by appearance and yearly. saveTimePeriod never reads this position; it
     * checks which section is visible.
     */
    public Spinner timePeriodTypeSpinner;
    /**
     * Starts as the add or edit heading, and populateFields replaces it with the period name.
     * saveTimePeriod reads the text of this same view as the slot name, so whatever it holds at
     * save time is what gets stored.
     */
    public TextView windowHeadingView;
    /**
     * Looked up from the same view id as discardButton, so both fields point to one view;
     * populateFields hides it for read-only roles.
     */
    public TextView discardChangesView;
    /**
     * Same view id as deleteButton. A view keeps only its most recent click listener, so the
     * listener attached through this field in onCreate is the one that runs on a tap.
     */
    public TextView deleteTimeSlotButton;

    // Weekly
    public CheckBox allDayWeeklyCheckBox;
    public TimePicker fromTimeWeeklyPicker;
    public TimePicker toTimeWeeklyPicker;

    // Yearly
    public CheckBox allDayYearlyCheckBox;
    public TimePicker fromTimeYearlyPicker;
    public TimePicker toTimeYearlyPicker;
    /**
     * Yearly start day and month. The month pickers run 1 to 12, and their change listeners narrow
     * the matching day picker's range to the length of the chosen month.
     */
    public NumberPicker fromDateOfMonthYearlyPicker;
    public NumberPicker fromMonthYearlyPicker;
    public NumberPicker toDateOfMonthYearlyPicker;
    public NumberPicker toMonthYearlyPicker;

    // Once
    public CheckBox allDayOnceCheckBox;
    public TimePicker fromTimeOncePicker;
    public TimePicker toTimeOncePicker;
    public DatePicker fromDateOncePicker;
    public DatePicker toDateOncePicker;

    // Daily
    public CheckBox allDayDailyCheckBox;
    public TimePicker fromTimePicker;
    public TimePicker toTimePicker;

    // Monthly - by date
    public CheckBox allDayMonthlyCheckBox;
    /**
     * Same layout ids as fromTimeMonthlyPicker and toTimeMonthlyPicker, so each pair of fields
     * holds the same two views.
     */
    public TimePicker monthlyFromTimePicker;
    public TimePicker monthlyToTimePicker;
    /**
     * Day-of-month spinners for monthly by date. Their selected positions, not their labels, are
     * stored in MonthlyTimePeriod.values, and position 0 is rejected on save.
     */
    public Spinner monthFromDateSpinner;
    public Spinner monthToDateSpinner;

    // Monthly - by Appearance
    public CheckBox allDayByAppearanceCheckBox;
    public TimePicker fromTimeMonthlyAppearancePicker;
    public TimePicker toTimeMonthlyAppearancePicker;
    /**
     * Position 0 is blank and positions 1 to 5 are first to fifth appearance. The chosen position
     * becomes the last element of MonthlyTimePeriod.values.
     */
    public Spinner monthAppearanceTypeSpinner;

    // Monthly - by date, the same views looked up once more
    public TimePicker fromTimeMonthlyPicker;
    /**
     * Set in onCreate from the by-date time ids. populateFields disables these fields for
     * read-only roles, while the all-day listener and value loading go through
     * monthlyFromTimePicker and monthlyToTimePicker.
     */
    public TimePicker toTimeMonthlyPicker;

    public TextView saveButton;
    public TextView discardButton;
    public TextView deleteButton;

    /**
     * Loaded once in onCreate. It is applied to spinner rows through the adapters and to every
     * TextView under mainLayout through applyTypeface on each resume.
     */
    public Typeface typeface;
    /**
     * Set after the first populateFields call, so repeated onResume calls on the same instance do
     * not reload the stored period over the user's edits.
     */
    private boolean fieldsPopulated;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_time_period_editor);

        typeface = Typeface.createFromAsset(this.getResources().getAssets(), "arial.ttf");

        // Orientation is fixed unless the build allows rotation: landscape on tablets, portrait on
        // phones. The sensor variants still allow the screen to flip 180 degrees within that
        // orientation.
        if(!AppBuild.isOrientationUnlocked())
        {
            boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);
            if(isTablet)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        saveButton = (TextView)findViewById(R.id.timeperiodSave);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only role "2" may change time periods
                if(PriorityListAdapter.selectedItem.type.equalsIgnoreCase("2"))
                {
                    // Passing false skips the confirmation dialog, so an edited period is replaced
                    // at once. An unchanged edit, or any add, still goes through the same checks.
                    saveTimePeriod(false);
                }
                else
                {
                    // Other roles see a read-only screen, so save simply closes it without
                    // touching timeSlots.
                    finish();
                }
            }
        });
        discardButton = (TextView)findViewById(R.id.timeperiodDiscardChanges);
        discardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Edits live only in the views until saveTimePeriod writes them, so closing the
                // activity discards them.
                finish();
            }
        });
        // deleteTimeSlotButton below wraps the same view and sets its own click listener, which
        // replaces this one.
        deleteButton = (TextView)findViewById(R.id.timeperiodDelete);
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Removes by TimeSlotEditor.selectedPeriodIndex. Any Throwable, such as an
                    // index outside the list, is swallowed, and the activity closes either way.
                    PriorityListAdapter.selectedItem.timeSlots.remove(TimeSlotEditor.selectedPeriodIndex);
                }
                catch(Throwable ignored)
                {

                }
                finish();
            }
        });

        // These two lookups use the same ids as discardButton and deleteButton, so no new views
        // are found here.
        discardChangesView = (TextView)findViewById(R.id.timeperiodDiscardChanges);
        deleteTimeSlotButton = (TextView)findViewById(R.id.timeperiodDelete);

        // removeTimePeriod applies the role check before removing. finish runs for every role, so
        // a read-only user's tap only closes the screen.
        deleteTimeSlotButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                removeTimePeriod();
                finish();
            }
        });

        // Weekly
        fromTimeWeeklyPicker = (TimePicker)findViewById(R.id.fromTimeWeekly);
        // Each time-picker pair is looked up by id once here. The all-day listeners still look the
        // same views up again by id when they run.
        toTimeWeeklyPicker = (TimePicker)findViewById(R.id.toTimeWeekly);

        // Yearly
        fromTimeYearlyPicker = (TimePicker)findViewById(R.id.fromTimeYearly);
        toTimeYearlyPicker = (TimePicker)findViewById(R.id.toTimeYearly);

        // Once
        fromTimeOncePicker = (TimePicker)findViewById(R.id.fromTimeOnce);
        toTimeOncePicker = (TimePicker)findViewById(R.id.toTimeOnce);

        // Daily
        fromTimePicker = (TimePicker)findViewById(R.id.fromTime);
        toTimePicker = (TimePicker)findViewById(R.id.toTime);

        // Monthly - by Appearence
        fromTimeMonthlyAppearancePicker = (TimePicker)findViewById(R.id.fromTimeMonthlyAppearence);
        toTimeMonthlyAppearancePicker = (TimePicker)findViewById(R.id.toTimeMonthlyAppearence);

        // Monthly - by date
        fromTimeMonthlyPicker = ((TimePicker)findViewById(R.id.fromTimeMonthly));
        // Same views as monthlyFromTimePicker and monthlyToTimePicker, which are assigned later in
        // this method.
        toTimeMonthlyPicker = ((TimePicker)findViewById(R.id.toTimeMonthly));


        // Checking hides both time rows and forces the pickers to 00:00 and 23:59. saveTimePeriod
        // writes exactly that pair, and populateFields treats that exact pair as all-day.
        // Unchecking only shows the rows again; the pickers keep 00:00 and 23:59 until the user
        // changes them.
        allDayDailyCheckBox = (CheckBox) findViewById(R.id.allDayDaily);
        allDayDailyCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    ((LinearLayout)findViewById(R.id.fromTimeDailyLayout)).setVisibility(View.GONE);
                    ((TimePicker)findViewById(R.id.fromTime)).setCurrentHour(0);
                    ((TimePicker)findViewById(R.id.fromTime)).setCurrentMinute(0);

                    ((LinearLayout)findViewById(R.id.toTimeDailyLayout)).setVisibility(View.GONE);
                    ((TimePicker)findViewById(R.id.toTime)).setCurrentHour(23);
                    ((TimePicker)findViewById(R.id.toTime)).setCurrentMinute(59);
                }
                else
                {
                    ((LinearLayout)findViewById(R.id.fromTimeDailyLayout)).setVisibility(View.VISIBLE);
                    ((LinearLayout)findViewById(R.id.toTimeDailyLayout)).setVisibility(View.VISIBLE);
                }
            }
        });


        // Only the display format changes here; getCurrentHour still returns 0 to 23, which the
        // save code pads into HH.
        fromTimeWeeklyPicker.setIs24HourView(true);
        toTimeWeeklyPicker.setIs24HourView(true);

        fromTimeMonthlyPicker.setIs24HourView(true);
        toTimeMonthlyPicker.setIs24HourView(true);

        fromTimeMonthlyAppearancePicker.setIs24HourView(true);
        toTimeMonthlyAppearancePicker.setIs24HourView(true);

        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);

        fromTimeYearlyPicker.setIs24HourView(true);
        toTimeYearlyPicker.setIs24HourView(true);

        fromTimeOncePicker.setIs24HourView(true);
        toTimeOncePicker.setIs24HourView(true);

        fromDateOfMonthYearlyPicker = (NumberPicker)findViewById(R.id.fromDateOfMonthYearly);
        fromMonthYearlyPicker = (NumberPicker)findViewById(R.id.fromMonthYearly);
        toDateOfMonthYearlyPicker = (NumberPicker)findViewById(R.id.toDateOfMonthYearly);
        toMonthYearlyPicker = (NumberPicker)findViewById(R.id.toMonthYearly);

        // Labels for NumberPicker values 1 to 12, so value 1 shows the first entry and value 12
        // the last.
        String months[] =
                {
                        getString(R.string.january), getString(R.string.february), getString(R.string.march),
                        getString(R.string.april), getString(R.string.may), getString(R.string.june), getString(R.string.july),
                        getString(R.string.august), getString(R.string.september), getString(R.string.october),
                        getString(R.string.november), getString(R.string.december)
                };

        // Every day picker starts at 1 to 31 with matching labels. The month listeners and
        // populateFields may narrow this range later.
        fromDateOfMonthYearlyPicker.setRange(1, 31, getResources().getStringArray(R.array.thirty_one_days));
        toDateOfMonthYearlyPicker.setRange(1, 31, getResources().getStringArray(R.array.thirty_one_days));
        fromMonthYearlyPicker.setRange(1, 12, months);
        toMonthYearlyPicker.setRange(1, 12, months);

        // Matches the from-day range to the chosen month. Value 2 gives 1 to 28, values 4, 6, 9
        // and 11 give 1 to 30, and every other month gives 1 to 31. For example, choosing month 9
        // limits the from-day picker to 30 days. February never gets a 29th.
        fromMonthYearlyPicker.setOnChangeListener(
                new NumberPicker.OnChangedListener()
                {
                    @Override
                    public void onChanged(NumberPicker picker, int oldVal, int newVal)
                    {
                        if(newVal == 2)
                        {
                            fromDateOfMonthYearlyPicker.setRange(1, 28, getResources().getStringArray(R.array.twenty_eight_days));
                        }
                        else if (newVal ==4 || newVal== 6 || newVal == 9 || newVal == 11)
                        {
                            fromDateOfMonthYearlyPicker.setRange(1, 30, getResources().getStringArray(R.array.thirty_days));
                        }
                        else
                        {
                            fromDateOfMonthYearlyPicker.setRange(1, 31, getResources().getStringArray(R.array.thirty_one_days));
                        }
                    }
                }
        );
        // Same month-length rule as the from-month listener above, applied to the to-day picker.
        toMonthYearlyPicker.setOnChangeListener(
                new NumberPicker.OnChangedListener()
                {
                    @Override
                    public void onChanged(NumberPicker picker, int oldVal, int newVal)
                    {
                        if(newVal == 2)
                        {
                            toDateOfMonthYearlyPicker.setRange(1, 28, getResources().getStringArray(R.array.twenty_eight_days));
                        }
                        else if (newVal ==4 || newVal== 6 || newVal == 9 || newVal == 11)
                        {
                            toDateOfMonthYearlyPicker.setRange(1, 30, getResources().getStringArray(R.array.thirty_days));
                        }
                        else
                        {
                            toDateOfMonthYearlyPicker.setRange(1, 31, getResources().getStringArray(R.array.thirty_one_days));
                        }
                    }
                }
        );

        // These reads bind the same views as fromTimeMonthlyPicker and toTimeMonthlyPicker. The
        // monthly all-day listener and populateFields use these names.
        monthlyFromTimePicker = (TimePicker)findViewById(R.id.fromTimeMonthly);
        monthlyToTimePicker = (TimePicker)findViewById(R.id.toTimeMonthly);

        monthlyFromTimePicker.setIs24HourView(true);
        monthlyToTimePicker.setIs24HourView(true);

        // A spinner position maps straight to a stored day number. saveTimePeriod rejects position
        // 0 and stores positions 1 upward as values[0] and values[1], so entry n of this array is
        // what value n displays.
        String values[] = getResources().getStringArray(R.array.thirty_one_days);

        // One adapter serves both day spinners. Each row it builds gets the shared typeface,
        // because the spinner's own layout would otherwise keep the default font.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.date_style_selected, R.id.textView1, values)
        {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v =super.getView(position, convertView, parent);
                if(v instanceof TextView)
                {
                    ((TextView)v).setTypeface(typeface);
                }
                return v;
            }


            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v =super.getView(position, convertView, parent);
                if(v instanceof TextView)
                {
                    ((TextView)v).setTypeface(typeface);
                }
                return v;
            }

        };

        adapter.setDropDownViewResource(R.layout.date_style);

        monthFromDateSpinner = (Spinner)findViewById(R.id.monthfromDate);
        // Both spinners can share one adapter since it only reads values; their selections stay
        // separate.
        monthFromDateSpinner.setAdapter(adapter);

        monthToDateSpinner = (Spinner)findViewById(R.id.monthToDate);
        monthToDateSpinner.setAdapter(adapter);

        windowHeadingView = (TextView)findViewById(R.id.windowHeading);

        // Only the heading differs between adding and editing here. populateFields runs only when
        // editing, and it then replaces the heading with the period name.
        if(TimeSlotEditor.addingPeriod)
        {
            ((TextView)findViewById(R.id.windowHeading)).setText(getString(R.string.add_timeperiod));
        }
        else
        {
            ((TextView)findViewById(R.id.windowHeading)).setText(getString(R.string.edit_timeperiod));
        }

        // The leading empty string is position 0, so a fresh add shows no section until a type is
        // chosen. Saving in that state reaches the final else in saveTimePeriod and shows an
        // alert.
        values = new String[] {"",getString(R.string.once) , getString(R.string.daily), getString(R.string.weekly), getString(R.string.monthly_by_date),
                getString(R.string.monthly_by_appearance), getString(R.string.yearly)};

        adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item3, values)
        {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v =super.getView(position, convertView, parent);
                if(v instanceof TextView)
                {
                    ((TextView)v).setTypeface(typeface);
                }
                return v;
            }


            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v =super.getView(position, convertView, parent);
                if(v instanceof TextView)
                {
                    ((TextView)v).setTypeface(typeface);
                }
                return v;
            }
        };

        timePeriodTypeSpinner = (Spinner)findViewById(R.id.timeperiodType);
        timePeriodTypeSpinner.setAdapter(adapter);
        // Every branch sets all five section containers, so at most one is visible afterwards.
        // saveTimePeriod relies on this because it picks the period kind from visibility.
        // Positions 4 and 5 share the monthly container and switch between its by-date and
        // by-appearance parts.
        timePeriodTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Blank type: every section is hidden, so saving asks for a type.
                if(pos == 0)
                {
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.GONE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.GONE);
                }
                else if(pos == 1)
                {
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.GONE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.VISIBLE);
                }
                else if(pos == 2)
                {
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.GONE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.VISIBLE);
                    findViewById(R.id.once).setVisibility(View.GONE);
                }
                else if(pos == 3)
                {
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.GONE);
                    findViewById(R.id.weekly).setVisibility(View.VISIBLE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.GONE);
                }
                else if(pos == 4)
                {
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.VISIBLE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.GONE);
                    findViewById(R.id.monthByDate).setVisibility(View.VISIBLE);
                    findViewById(R.id.monthByAppearance).setVisibility(View.GONE);
                }
                else if(pos == 5)
                {
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.VISIBLE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.GONE);
                    findViewById(R.id.monthByDate).setVisibility(View.GONE);
                    findViewById(R.id.monthByAppearance).setVisibility(View.VISIBLE);
                }
                else if(pos == 6)
                {
                    findViewById(R.id.yearly).setVisibility(View.VISIBLE);
                    findViewById(R.id.monthly).setVisibility(View.GONE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.GONE);
                }
            }

            // Nothing to do: the sections keep the state set by the last selection.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ((TextView)findViewById(R.id.sunText)).setOnClickListener(new OnClickListener() {

            // Tapping a weekday label toggles its weekly checkbox, so the text is clickable as
            // well as the box. The six listeners below do the same for the other days. The monthly
            // weekday checkboxes get no such label handlers.
            @Override
            public void onClick(View v) {
                CheckBox box  = (CheckBox)findViewById(R.id.weeklySunday);
                box.setChecked(!box.isChecked());
            }
        });
        ((TextView)findViewById(R.id.monText)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox box  = (CheckBox)findViewById(R.id.weeklyMonday);
                box.setChecked(!box.isChecked());
            }
        });
        ((TextView)findViewById(R.id.tueText)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox box  = (CheckBox)findViewById(R.id.weeklyTuesday);
                box.setChecked(!box.isChecked());
            }
        });
        ((TextView)findViewById(R.id.wedText)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox box  = (CheckBox)findViewById(R.id.weeklyWednesday);
                box.setChecked(!box.isChecked());
            }
        });
        ((TextView)findViewById(R.id.thuText)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox box  = (CheckBox)findViewById(R.id.weeklyThursday);
                box.setChecked(!box.isChecked());
            }
        });
        ((TextView)findViewById(R.id.friText)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox box  = (CheckBox)findViewById(R.id.weeklyFriday);
                box.setChecked(!box.isChecked());
            }
        });
        ((TextView)findViewById(R.id.satText)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox box  = (CheckBox)findViewById(R.id.weeklySaturday);
                box.setChecked(!box.isChecked());
            }
        });
        // The appearance order number within the month. Weekdays for this mode come from the
        // monthly checkboxes.
        monthAppearanceTypeSpinner = (Spinner)findViewById(R.id.monthAppearanceType);

        // Position 0 is blank so that save can detect that no appearance was chosen. Positions 1
        // to 5 are stored as they are, so "third" is saved as 3.
        values = new String[] {"",getString(R.string.first_appearance) , getString(R.string.second_appearance), getString(R.string.third_appearance), getString(R.string.fourth_appearance),
                getString(R.string.fifth_appearance)};

        adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item3, values)
        {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v =super.getView(position, convertView, parent);
                if(v instanceof TextView)
                {
                    ((TextView)v).setTypeface(typeface);
                }
                return v;
            }


            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v =super.getView(position, convertView, parent);
                if(v instanceof TextView)
                {
                    ((TextView)v).setTypeface(typeface);
                }
                return v;
            }
        };

        monthAppearanceTypeSpinner.setAdapter(adapter);

        // Same all-day rule as the daily checkbox, applied to the by-appearance time rows and
        // pickers.
        allDayByAppearanceCheckBox = (CheckBox) findViewById(R.id.allDayByAppearance);
        allDayByAppearanceCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ((LinearLayout)findViewById(R.id.fromTimeByAppearanceLayout)).setVisibility(View.GONE);
                    ((TimePicker)findViewById(R.id.fromTimeMonthlyAppearence)).setCurrentHour(0);
                    ((TimePicker)findViewById(R.id.fromTimeMonthlyAppearence)).setCurrentMinute(0);

                    ((LinearLayout)findViewById(R.id.toTimeByAppearanceLayout)).setVisibility(View.GONE);
                    ((TimePicker)findViewById(R.id.toTimeMonthlyAppearence)).setCurrentHour(23);
                    ((TimePicker)findViewById(R.id.toTimeMonthlyAppearence)).setCurrentMinute(59);
                }
                else
                {
                    ((LinearLayout)findViewById(R.id.fromTimeByAppearanceLayout)).setVisibility(View.VISIBLE);
                    ((LinearLayout)findViewById(R.id.toTimeByAppearanceLayout)).setVisibility(View.VISIBLE);
                }
            }
        });

        // Weekly all-day: hides both time rows and forces 00:00 to 23:59. Unchecking only reveals
        // the rows.
        allDayWeeklyCheckBox = (CheckBox) findViewById(R.id.allDayWeekly);
        allDayWeeklyCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    ((LinearLayout)findViewById(R.id.fromTimeWeeklyLayout)).setVisibility(View.GONE);
                    ((TimePicker)findViewById(R.id.fromTimeWeekly)).setCurrentHour(0);
                    ((TimePicker)findViewById(R.id.fromTimeWeekly)).setCurrentMinute(0);

                    ((LinearLayout)findViewById(R.id.toTimeWeeklyLayout)).setVisibility(View.GONE);
                    ((TimePicker)findViewById(R.id.toTimeWeekly)).setCurrentHour(23);
                    ((TimePicker)findViewById(R.id.toTimeWeekly)).setCurrentMinute(59);

                }
                else
                {
                    ((LinearLayout)findViewById(R.id.fromTimeWeeklyLayout)).setVisibility(View.VISIBLE);
                    ((LinearLayout)findViewById(R.id.toTimeWeeklyLayout)).setVisibility(View.VISIBLE);
                }
            }
        });

        // Yearly all-day follows the same pattern. The month and day pickers stay visible, because
        // all-day affects only the times.
        allDayYearlyCheckBox = (CheckBox) findViewById(R.id.allDayYearly);
        allDayYearlyCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ((LinearLayout)findViewById(R.id.fromTimeYearlyLayout)).setVisibility(View.GONE);
                    ((TimePicker)findViewById(R.id.fromTimeYearly)).setCurrentHour(0);
                    ((TimePicker)findViewById(R.id.fromTimeYearly)).setCurrentMinute(0);

                    ((LinearLayout)findViewById(R.id.toTimeYearlyLayout)).setVisibility(View.GONE);
                    ((TimePicker)findViewById(R.id.toTimeYearly)).setCurrentHour(23);
                    ((TimePicker)findViewById(R.id.toTimeYearly)).setCurrentMinute(59);
                }
                else
                {
                    ((LinearLayout)findViewById(R.id.fromTimeYearlyLayout)).setVisibility(View.VISIBLE);
                    ((LinearLayout)findViewById(R.id.toTimeYearlyLayout)).setVisibility(View.VISIBLE);
                }

            }
        });

        // Unlike the other all-day boxes, this one hides the two pickers themselves rather than
        // wrapping layouts, through the monthlyFromTimePicker and monthlyToTimePicker fields.
        allDayMonthlyCheckBox = (CheckBox) findViewById(R.id.allDay);
        allDayMonthlyCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {

                    monthlyFromTimePicker.setVisibility(View.GONE);
                    ((TimePicker)findViewById(R.id.fromTimeMonthly)).setCurrentHour(0);
                    ((TimePicker)findViewById(R.id.fromTimeMonthly)).setCurrentMinute(0);

                    ((TimePicker)findViewById(R.id.toTimeMonthly)).setCurrentHour(23);
                    ((TimePicker)findViewById(R.id.toTimeMonthly)).setCurrentMinute(59);
                    monthlyToTimePicker.setVisibility(View.GONE);

                }
                else
                {
                    monthlyFromTimePicker.setVisibility(View.VISIBLE);
                    monthlyToTimePicker.setVisibility(View.VISIBLE);

                }
            }
        });

        // For a one-time period, all-day changes only the times. The start and end dates stay
        // editable.
        allDayOnceCheckBox = (CheckBox) findViewById(R.id.allDayOnce);
        allDayOnceCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    findViewById(R.id.fromTimeOnceLayout).setVisibility(View.GONE);
                    findViewById(R.id.toTimeOnceLayout).setVisibility(View.GONE);
                    ((TimePicker)findViewById(R.id.fromTimeOnce)).setCurrentHour(0);
                    ((TimePicker)findViewById(R.id.fromTimeOnce)).setCurrentMinute(0);

                    ((TimePicker)findViewById(R.id.toTimeOnce)).setCurrentHour(23);
                    ((TimePicker)findViewById(R.id.toTimeOnce)).setCurrentMinute(59);
                }
                else
                {
                    findViewById(R.id.fromTimeOnceLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.toTimeOnceLayout).setVisibility(View.VISIBLE);
                }
            }
        });

        // The dates are read here only for populateFields; saveTimePeriod looks the same pickers
        // up again by id.
        fromDateOncePicker = (DatePicker)findViewById(R.id.fromDateOnce);
        toDateOncePicker = (DatePicker)findViewById(R.id.toDateOnce);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back acts as save with confirmation for role "2" and as close for other roles. Returning
        // true stops the default back handling, so saveTimePeriod alone decides whether the
        // activity finishes; a failed validation keeps it open.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(PriorityListAdapter.selectedItem.type.equalsIgnoreCase("2"))
            {
                // When editing, true makes saveTimePeriod ask before replacing a changed period.
                // When adding, the new slot is appended without asking.
                saveTimePeriod(true);
            }
            else
            {
                finish();
            }

            return true;
        }

        // All other keys keep the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so views shown or changed since the last pass also pick up the
        // font. Spinner rows get it from their adapters instead.
        applyTypeface((ViewGroup)findViewById(R.id.mainLayout));

        if(!TimeSlotEditor.addingPeriod && !fieldsPopulated)
        {

            // This runs on the first resume only, so later returns to the foreground keep any
            // unsaved edits. Checkboxes are only ever checked here, never cleared.
            populateFields();
            fieldsPopulated = true;
        }
    }

    /**
     * Only role "2" may delete. Removal is by TimeSlotEditor.selectedPeriodIndex, and any
     * Throwable from the list is swallowed, so a bad index leaves the list as it was.
     */
    public final void removeTimePeriod()
    {
        if(PriorityListAdapter.selectedItem.type.equalsIgnoreCase("2"))
        {
            try
            {
                PriorityListAdapter.selectedItem.timeSlots.remove(TimeSlotEditor.selectedPeriodIndex);
            }
            catch(Throwable ignored)
            {

            }
        }
    }

    /**
     * Copies TimeSlotEditor.selectedPeriod into the section for its concrete type, selects that
     * type in the spinner, and for roles other than "2" disables the inputs. The type tests run in
     * order and the first match wins, so a period class that extends another tested class must be
     * tested before its parent.
     */
    public void populateFields()
    {
        // The heading view doubles as the name, so saving without changes stores the same name
        // back.
        windowHeadingView.setText(TimeSlotEditor.selectedPeriod.name);

        if(PriorityListAdapter.selectedItem.type.compareTo("2") != 0)
        {
            timePeriodTypeSpinner.setEnabled(false);
            windowHeadingView.setEnabled(false);
        }

        if(TimeSlotEditor.selectedPeriod.period instanceof RequestBase)
        {
            // The spinner's selection listener then shows the once section; the values below fill
            // that section's pickers.
            timePeriodTypeSpinner.setSelection(1);

            RequestBase period = (RequestBase)TimeSlotEditor.selectedPeriod.period;

            // Parses a start date of the form year-month-day by cutting at each dash. Month is
            // reduced by one because DatePicker months start at 0, so a month part of "03" sets
            // picker month 2. A missing dash or non-digit part makes parseInt or substring throw.
            String startDate = period.startDate;
            int year = Integer.parseInt(startDate.substring(0, startDate.indexOf("-")));
            startDate=startDate.substring(startDate.indexOf("-")+1);
            int month = Integer.parseInt(startDate.substring(0, startDate.indexOf("-")));
            startDate=startDate.substring(startDate.indexOf("-")+1);
            int day = Integer.parseInt(startDate);
            fromDateOncePicker.updateDate(year, month-1, day);

            String endDate = period.endDate;
            year = Integer.parseInt(endDate.substring(0, endDate.indexOf("-")));
            endDate=endDate.substring(endDate.indexOf("-")+1);
            month = Integer.parseInt(endDate.substring(0, endDate.indexOf("-")));
            endDate=endDate.substring(endDate.indexOf("-")+1);
            day = Integer.parseInt(endDate);
            toDateOncePicker.updateDate(year, month-1, day);

            // The time is trimmed and split on colons, and only the first two pieces are used. For
            // example, "08:30:00" sets hour 8 and minute 30.
            String startTime = period.startTime;
            startTime=startTime.trim();
            String pieces[] = startTime.split(":");
            int hour = Integer.parseInt(pieces[0]);
            int minute = Integer.parseInt(pieces[1]);
            fromTimeOncePicker.setCurrentHour(hour);
            fromTimeOncePicker.setCurrentMinute(minute);

            String endTime = period.endTime;
            endTime=endTime.trim();
            pieces = endTime.split(":");
            hour = Integer.parseInt(pieces[0]);
            minute = Integer.parseInt(pieces[1]);
            toTimeOncePicker.setCurrentHour(hour);
            toTimeOncePicker.setCurrentMinute(minute);

            // startsWith lets stored times that carry seconds still count as all-day. Checking the
            // box also runs its listener, which hides the time rows and sets the pickers to 00:00
            // and 23:59.
            if(period.startTime.startsWith("00:00") && period.endTime.startsWith("23:59"))
            {
                allDayOnceCheckBox.setChecked(true);
            }

            // Read-only roles can see the values but cannot change them.
            if(PriorityListAdapter.selectedItem.type.compareTo("2") != 0)
            {
                fromDateOncePicker.setEnabled(false);
                toDateOncePicker.setEnabled(false);
                fromTimeOncePicker.setEnabled(false);
                toTimeOncePicker.setEnabled(false);
                allDayOnceCheckBox.setEnabled(false);
            }
        }
        else if(TimeSlotEditor.selectedPeriod.period instanceof YearlyTimePeriod)
        {
            // Yearly periods store month and day as text, month before the dash and day after it.
            // Only the first dash is used to split.
            timePeriodTypeSpinner.setSelection(6);

            YearlyTimePeriod period = (YearlyTimePeriod)TimeSlotEditor.selectedPeriod.period;
            String startTimeOfMonth = period.fromMonthDay;
            int monthFrom = Integer.parseInt(startTimeOfMonth.substring(0, startTimeOfMonth.indexOf("-")));
            int dayFrom = Integer.parseInt(startTimeOfMonth.substring(startTimeOfMonth.indexOf("-")+1));

            String endTimeOfMonth = period.toMonthDay;
            int monthTo = Integer.parseInt(endTimeOfMonth.substring(0, endTimeOfMonth.indexOf("-")));
            int dayTo = Integer.parseInt(endTimeOfMonth.substring(endTimeOfMonth.indexOf("-")+1));

            // The day is set while the day pickers still have the 1 to 31 range from onCreate.
            fromDateOfMonthYearlyPicker.setCurrent(dayFrom);
            fromMonthYearlyPicker.setCurrent(monthFrom);
            toDateOfMonthYearlyPicker.setCurrent(dayTo);
            toMonthYearlyPicker.setCurrent(monthTo);

            // Only the to-day picker's range is narrowed from the stored month: month 2 gives 1 to
            // 28, and months 4, 6, 9 and 11 give 1 to 30. Other months keep the range set in
            // onCreate.
            if (monthTo == 2)
            {
                toDateOfMonthYearlyPicker.setRange(1, 28);
            }
            else if (monthTo == 4 || monthTo== 6 || monthTo == 9 || monthTo == 11)
            {
                toDateOfMonthYearlyPicker.setRange(1, 30);
            }

            // Times here must be exactly hours, colon, minutes. Anything after the minutes, such
            // as seconds, would make parseInt throw, unlike the once branch which splits on
            // colons.
            String startTime = period.startTime;
            int hourFromMonthlyTimePeriod = Integer.parseInt(startTime.substring(0, startTime.indexOf(":")));
            int minuteFromMonthlyTimePeriod = Integer.parseInt(startTime.substring(startTime.indexOf(":")+1));
            fromTimeYearlyPicker.setCurrentHour(hourFromMonthlyTimePeriod);
            fromTimeYearlyPicker.setCurrentMinute(minuteFromMonthlyTimePeriod);

            String endTime = period.endTime;
            hourFromMonthlyTimePeriod = Integer.parseInt(endTime.substring(0, endTime.indexOf(":")));
            minuteFromMonthlyTimePeriod = Integer.parseInt(endTime.substring(endTime.indexOf(":")+1));
            toTimeYearlyPicker.setCurrentHour(hourFromMonthlyTimePeriod);
            toTimeYearlyPicker.setCurrentMinute(minuteFromMonthlyTimePeriod);

            // Exact equality, so a time stored with seconds does not check all-day here.
            if(period.startTime.equals("00:00") && period.endTime.equals("23:59"))
            {
                allDayYearlyCheckBox.setChecked(true);
            }

            if(PriorityListAdapter.selectedItem.type.compareTo("2") != 0)
            {
                fromDateOfMonthYearlyPicker.setEnabled(false);
                fromMonthYearlyPicker.setEnabled(false);
                toDateOfMonthYearlyPicker.setEnabled(false);
                toMonthYearlyPicker.setEnabled(false);
                fromTimeYearlyPicker.setEnabled(false);
                toTimeYearlyPicker.setEnabled(false);
                allDayYearlyCheckBox.setEnabled(false);
            }
        }
        else if(TimeSlotEditor.selectedPeriod.period instanceof MonthlyTimePeriod)
        {
            // Type 1 is by date and opens spinner position 4; every other type is treated as by
            // appearance and opens position 5.
            timePeriodTypeSpinner.setSelection(((MonthlyTimePeriod)TimeSlotEditor.selectedPeriod.period).type == 1 ? 4 : 5);

            MonthlyTimePeriod period = (MonthlyTimePeriod)TimeSlotEditor.selectedPeriod.period;

            if (period.type != 1)
            {

                // the last value is the appearance, the ones before it are weekdays
                monthAppearanceTypeSpinner.setSelection(period.values[period.values.length-1]);

                // Every element except the last is a weekday code, 0 for Sunday through 6 for
                // Saturday, matching what saveTimePeriod writes. Codes outside 0 to 6 are skipped.
                // Boxes are only checked, never cleared.
                for (int i=0; i<period.values.length-1; i++)
                {
                    CheckBox box = null;

                    if (period.values[i] == 0)
                        box = (CheckBox)findViewById(R.id.monthlySunday);
                    else if (period.values[i] == 1)
                        box = (CheckBox)findViewById(R.id.monthlyMonday);
                    else if (period.values[i] == 2)
                        box = (CheckBox)findViewById(R.id.monthlyTuesday);
                    else if (period.values[i] == 3)
                        box = (CheckBox)findViewById(R.id.monthlyWednesday);
                    else if (period.values[i] == 4)
                        box = (CheckBox)findViewById(R.id.monthlyThursday);
                    else if (period.values[i] == 5)
                        box = (CheckBox)findViewById(R.id.monthlyFriday);
                    else if (period.values[i] == 6)
                        box = (CheckBox)findViewById(R.id.monthlySaturday);

                    if(box != null)
                    {
                        box.setChecked(true);
                    }

                }

                fromTimeMonthlyAppearancePicker.setIs24HourView(true);

                String startTime = period.startTime;
                int hour = Integer.parseInt(startTime.substring(0, startTime.indexOf(":")));
                int minute = Integer.parseInt(startTime.substring(startTime.indexOf(":")+1));
                fromTimeMonthlyAppearancePicker.setCurrentHour(hour);
                fromTimeMonthlyAppearancePicker.setCurrentMinute(minute);

                toTimeMonthlyAppearancePicker.setIs24HourView(true);
                String endTime = period.endTime;
                hour = Integer.parseInt(endTime.substring(0, endTime.indexOf(":")));
                minute = Integer.parseInt(endTime.substring(endTime.indexOf(":")+1));
                toTimeMonthlyAppearancePicker.setCurrentHour(hour);
                toTimeMonthlyAppearancePicker.setCurrentMinute(minute);

                // Checking the box runs its listener, which hides the by-appearance time rows and
                // resets the pickers to 00:00 and 23:59.
                if(period.startTime.equals("00:00") && period.endTime.equals("23:59"))
                {
                    allDayByAppearanceCheckBox.setChecked(true);
                }

                // Read-only roles get every by-appearance input disabled: the seven weekday boxes,
                // the appearance spinner, both times and all-day.
                if(PriorityListAdapter.selectedItem.type.compareTo("2") != 0)
                {
                    ((CheckBox)findViewById(R.id.monthlySunday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.monthlyMonday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.monthlyTuesday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.monthlyWednesday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.monthlyThursday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.monthlyFriday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.monthlySaturday)).setEnabled(false);
                    monthAppearanceTypeSpinner.setEnabled(false);
                    fromTimeMonthlyAppearancePicker.setEnabled(false);
                    toTimeMonthlyAppearancePicker.setEnabled(false);
                    allDayByAppearanceCheckBox.setEnabled(false);
                }
            }
            else
            {
                // The stored day numbers are used directly as spinner positions, the reverse of
                // the by-date save path.
                monthFromDateSpinner.setSelection(period.values[0]);
                monthToDateSpinner.setSelection(period.values[1]);

                String startTime = period.startTime;
                int hour = Integer.parseInt(startTime.substring(0, startTime.indexOf(":")));
                int minute = Integer.parseInt(startTime.substring(startTime.indexOf(":")+1));
                monthlyFromTimePicker.setCurrentHour(hour);
                monthlyFromTimePicker.setCurrentMinute(minute);

                startTime = ((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).endTime;
                hour = Integer.parseInt(startTime.substring(0, startTime.indexOf(":")));
                minute = Integer.parseInt(startTime.substring(startTime.indexOf(":")+1));

                monthlyToTimePicker.setCurrentHour(hour);
                monthlyToTimePicker.setCurrentMinute(minute);

                // The all-day check uses the period's own start and end strings, exactly "00:00"
                // and "23:59".
                if(period.startTime.equals("00:00") && period.endTime.equals("23:59"))
                {
                    allDayMonthlyCheckBox.setChecked(true);
                }

                if(PriorityListAdapter.selectedItem.type.compareTo("2") != 0)
                {
                    monthFromDateSpinner.setEnabled(false);
                    monthToDateSpinner.setEnabled(false);
                    fromTimeMonthlyPicker.setEnabled(false);
                    toTimeMonthlyPicker.setEnabled(false);
                    allDayMonthlyCheckBox.setEnabled(false);
                }
            }
        }
        else if(TimeSlotEditor.selectedPeriod.period instanceof WeeklyTimePeriod)
        {
            // Weekly periods open spinner position 3, and the listener then shows the weekly
            // section.
            timePeriodTypeSpinner.setSelection(3);

            // Each stored day code, 0 for Sunday through 6 for Saturday, checks one weekly box.
            // Codes outside that range check nothing.
            for (int i=0; i<((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).days.length; i++)
            {
                CheckBox box = null;

                if (((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).days[i] == 0)
                    box  = (CheckBox)findViewById(R.id.weeklySunday);
                else if (((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).days[i] == 1)
                    box  = (CheckBox)findViewById(R.id.weeklyMonday);
                else if (((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).days[i] == 2)
                    box  = (CheckBox)findViewById(R.id.weeklyTuesday);
                else if (((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).days[i] == 3)
                    box  = (CheckBox)findViewById(R.id.weeklyWednesday);
                else if (((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).days[i] == 4)
                    box  = (CheckBox)findViewById(R.id.weeklyThursday);
                else if (((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).days[i] == 5)
                    box  = (CheckBox)findViewById(R.id.weeklyFriday);
                else if (((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).days[i] == 6)
                    box  = (CheckBox)findViewById(R.id.weeklySaturday);

                if(box != null)
                {
                    box.setChecked(true);
                }

                // times and locks are applied once for every listed day
                String startTime = ((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).startTime;
                // Times must be exactly hours, colon, minutes, as written by saveTimePeriod.
                int hour = Integer.parseInt(startTime.substring(0, startTime.indexOf(":")));
                int minute = Integer.parseInt(startTime.substring(startTime.indexOf(":")+1));
                fromTimeWeeklyPicker.setIs24HourView(true);
                fromTimeWeeklyPicker.setCurrentHour(hour);
                fromTimeWeeklyPicker.setCurrentMinute(minute);

                String endTime = ((WeeklyTimePeriod)TimeSlotEditor.selectedPeriod.period).endTime;
                hour = Integer.parseInt(endTime.substring(0, endTime.indexOf(":")));
                minute = Integer.parseInt(endTime.substring(endTime.indexOf(":")+1));

                toTimeWeeklyPicker.setIs24HourView(true);
                toTimeWeeklyPicker.setCurrentHour(hour);
                toTimeWeeklyPicker.setCurrentMinute(minute);

                // equalsIgnoreCase on digits behaves like equals, so only the exact pair 00:00 and
                // 23:59 counts as all-day.
                if(startTime.equalsIgnoreCase("00:00") && endTime.equalsIgnoreCase("23:59"))
                {
                    allDayWeeklyCheckBox.setChecked(true);
                }

                if(PriorityListAdapter.selectedItem.type.compareTo("2") != 0)
                {
                    ((CheckBox)findViewById(R.id.weeklySunday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.weeklyMonday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.weeklyTuesday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.weeklyWednesday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.weeklyThursday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.weeklyFriday)).setEnabled(false);
                    ((CheckBox)findViewById(R.id.weeklySaturday)).setEnabled(false);
                    monthAppearanceTypeSpinner.setEnabled(false);
                    fromTimeWeeklyPicker.setEnabled(false);
                    toTimeWeeklyPicker.setEnabled(false);
                    allDayWeeklyCheckBox.setEnabled(false);
                }
            }
        }
        else if(TimeSlotEditor.selectedPeriod.period instanceof DailyTimePeriod2)
        {
            // Daily periods carry only a start and an end time, shown at spinner position 2.
            timePeriodTypeSpinner.setSelection(2);

            String startTime = ((DailyTimePeriod2)TimeSlotEditor.selectedPeriod.period).startTime;
            int hour = Integer.parseInt(startTime.substring(0, startTime.indexOf(":")));
            int minute = Integer.parseInt(startTime.substring(startTime.indexOf(":")+1));
            fromTimePicker.setIs24HourView(true);
            fromTimePicker.setCurrentHour(hour);
            fromTimePicker.setCurrentMinute(minute);

            String endTime = ((DailyTimePeriod2)TimeSlotEditor.selectedPeriod.period).endTime;
            hour = Integer.parseInt(endTime.substring(0, endTime.indexOf(":")));
            minute = Integer.parseInt(endTime.substring(endTime.indexOf(":")+1));

            toTimePicker.setIs24HourView(true);
            toTimePicker.setCurrentHour(hour);
            toTimePicker.setCurrentMinute(minute);

            // Only the exact pair 00:00 and 23:59 checks all-day, which then hides the daily time
            // rows.
            if(startTime.equalsIgnoreCase("00:00") && endTime.equalsIgnoreCase("23:59"))
            {
                allDayDailyCheckBox.setChecked(true);
            }
            if(PriorityListAdapter.selectedItem.type.compareTo("2") != 0)
            {
                fromTimePicker.setEnabled(false);
                toTimePicker.setEnabled(false);
                allDayDailyCheckBox.setEnabled(false);
            }
        }
        else
        {
            // An unknown period class opens the blank type, so no section shows and saving asks
            // for a type.
            timePeriodTypeSpinner.setSelection(0);
        }

        // Applied for every period class. Read-only roles get save and delete disabled, the
        // discard button hidden and the view under undeitableTimeSlot shown. Role "2" gets the
        // reverse.
        if(PriorityListAdapter.selectedItem.type.compareTo("2") != 0)
        {
            deleteTimeSlotButton.setEnabled(false);
            saveButton.setEnabled(false);
            discardChangesView.setVisibility(View.GONE);
            findViewById(R.id.undeitableTimeSlot).setVisibility(View.VISIBLE);
        }
        else
        {
            deleteTimeSlotButton.setEnabled(true);
            saveButton.setEnabled(true);
            discardChangesView.setVisibility(View.VISIBLE);
            findViewById(R.id.undeitableTimeSlot).setVisibility(View.GONE);
        }

    }

    /**
     * Walks the tree depth first. Any TextView gets the typeface, which includes subclasses such
     * as Button and CheckBox. Any other ViewGroup is descended into, and all other views are
     * skipped.
     */
    public void applyTypeface (ViewGroup v)
    {
        for (int i = 0; i < v.getChildCount(); i++)
        {
            View child = v.getChildAt(i);
            if (child instanceof TextView)
            {
                ((TextView)child).setTypeface(typeface);
            }
            else if (child instanceof ViewGroup)
            {
                applyTypeface((ViewGroup)child);
            }
        }
    }

    /**
     * Builds a new TimeSlot from whichever section is visible, testing once, daily, weekly,
     * monthly and yearly in that order. Each failed check shows an alert and returns with nothing
     * written and the activity still open. On success the slot replaces the edited one or is
     * appended, and the activity finishes. All times are written as zero-padded HH:MM.
     */
    public final void saveTimePeriod(boolean showConfirmationOnSave)
    {
        TimeSlot newTimeSlot = new TimeSlot();

        TextView nameTextView = (TextView)findViewById(R.id.windowHeading);
        // The name must contain at least one non-space character. The text is stored untrimmed, so
        // surrounding spaces are kept.
        if(nameTextView.getText().toString().trim().length() < 1)
        {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.enter_a_valid_timeperiod_name))
                    .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).show();

            return;
        }

        newTimeSlot.name = nameTextView.getText().toString();

        // Once
        if(findViewById(R.id.once).getVisibility() == View.VISIBLE)
        {

            // One-time period: start and end dates are written as year-month-day and times as
            // HH:MM.
            RequestBase period = new RequestBase();

            DatePicker fromDatePicker = (DatePicker)findViewById(R.id.fromDateOnce);
            DatePicker toDatePicker = (DatePicker)findViewById(R.id.toDateOnce);
            TimePicker fromTimePicker = (TimePicker)findViewById(R.id.fromTimeOnce);
            TimePicker toTimePicker = (TimePicker)findViewById(R.id.toTimeOnce);

            Time fromTime = new Time();
            fromTime.hour = fromTimePicker.getCurrentHour();
            fromTime.minute = fromTimePicker.getCurrentMinute();

            Time toTime = new Time();
            toTime.hour = toTimePicker.getCurrentHour();
            toTime.minute = toTimePicker.getCurrentMinute();

            // The deprecated Date constructor takes the year minus 1900 and a 0-based month, and
            // builds midnight local time. The comparisons below therefore compare whole days only.
            Date fromDate = new Date(fromDatePicker.getYear() - 1900, fromDatePicker.getMonth(), fromDatePicker.getDayOfMonth());
            Date toDate = new Date(toDatePicker.getYear() - 1900, toDatePicker.getMonth(), toDatePicker.getDayOfMonth());
            Calendar today = Calendar.getInstance();

            // Today is also built at midnight, so a start date of today passes and only earlier
            // days are rejected.
            if(fromDate.compareTo(new Date(today.get(Calendar.YEAR) - 1900, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))) < 0)
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.select_a_valid_start_date))
                        .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).show();

                return;
            }

            // The start day may not come after the end day. Equal days fall through to the time
            // check below.
            if(fromDate.compareTo(toDate) > 0)
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.select_start_date_less_than_end_date))
                        .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).show();

                return;
            }

            if(fromDate.compareTo(toDate) == 0)
            {
                // On a single day, the start time must be strictly earlier than the end time, so
                // equal times are rejected as well.
                if(Time.compare(fromTime, toTime) >= 0)
                {
                    // This alert uses a custom layout for its message, while the other alerts put
                    // their text in the title.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();

                    View layout = inflater.inflate(R.layout.alert_dialog_layout,

                            null);
                    TextView text = (TextView)layout.findViewById(R.id.tvAlertDialogMessage);
                    text.setText(R.string.select_start_time_less_than_end_time);

                    builder.setView(layout)
                            .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            }).show();

                    return;
                }
            }

            // start date
            String monthString = "" + (1+fromDatePicker.getMonth());
            // DatePicker months start at 0, hence the +1. Each part is padded to two digits: month
            // index 2 gives "3", which becomes "03". This produces the year-month-day form that
            // populateFields splits on dashes.
            if(monthString.length() < 2)
            {
                monthString = "0" + monthString;
            }
            String dayString = "" + fromDatePicker.getDayOfMonth();
            if(dayString.length() < 2)
            {
                dayString = "0" + dayString;
            }
            period.startDate = fromDatePicker.getYear() + "-" + monthString + "-" + dayString;

            // end date
            monthString = "" + (1+toDatePicker.getMonth());
            if(monthString.length() < 2)
            {
                monthString = "0" + monthString;
            }
            dayString = "" + toDatePicker.getDayOfMonth();
            if(dayString.length() < 2)
            {
                dayString = "0" + dayString;
            }
            period.endDate = toDatePicker.getYear() + "-" + monthString + "-" + dayString;

            // Pads each part to two digits, so hour 7 and minute 5 become "07:05".
            String hourString = "" + fromTime.hour;
            if(hourString.length() < 2)
            {
                hourString = "0" + hourString;
            }
            String minuteString = "" + fromTime.minute;
            if(minuteString.length() < 2)
            {
                minuteString = "0" + minuteString;
            }
            period.startTime = hourString + ":" + minuteString;

            hourString = "" + toTime.hour;
            if(hourString.length() < 2)
            {
                hourString = "0" + hourString;
            }
            minuteString = "" + toTime.minute;
            if(minuteString.length() < 2)
            {
                minuteString = "0" + minuteString;
            }
            period.endTime = hourString + ":" + minuteString;

            newTimeSlot.period=period;
        }
        // Daily
        else if(findViewById(R.id.daily).getVisibility() == View.VISIBLE)
        {
            // Daily periods read only the two daily time pickers and pad each value into HH:MM.
            TimePicker fromTimePicker = (TimePicker)findViewById(R.id.fromTime);
            TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTime);

            DailyTimePeriod2 timePeriod = new DailyTimePeriod2();

            String hourString = "" + fromTimePicker.getCurrentHour();
            if(hourString.length() < 2)
            {
                hourString = "0" + hourString;
            }
            String minuteString = "" + fromTimePicker.getCurrentMinute();
            if(minuteString.length() < 2)
            {
                minuteString = "0" + minuteString;
            }
            timePeriod.startTime = hourString + ":" + minuteString;
            hourString = "" + toTimePicker.getCurrentHour();
            if(hourString.length() < 2)
            {
                hourString = "0" + hourString;
            }
            minuteString = "" + toTimePicker.getCurrentMinute();
            if(minuteString.length() < 2)
            {
                minuteString = "0" + minuteString;
            }
            timePeriod.endTime = hourString + ":" + minuteString;

            newTimeSlot.period=timePeriod;
        }
        // Weekly
        else if(findViewById(R.id.weekly).getVisibility() == View.VISIBLE)
        {
            // Weekly periods need the checked weekdays plus a start and end time.
            WeeklyTimePeriod timePeriod = new WeeklyTimePeriod();
            CheckBox sundayCheckbox = (CheckBox)findViewById(R.id.weeklySunday);
            CheckBox mondayCheckbox = (CheckBox)findViewById(R.id.weeklyMonday);
            CheckBox tuesdayCheckbox = (CheckBox)findViewById(R.id.weeklyTuesday);
            CheckBox wednesdayCheckbox = (CheckBox)findViewById(R.id.weeklyWednesday);
            CheckBox thursdayCheckbox = (CheckBox)findViewById(R.id.weeklyThursday);
            CheckBox fridayCheckbox = (CheckBox)findViewById(R.id.weeklyFriday);
            CheckBox saturdayCheckbox = (CheckBox)findViewById(R.id.weeklySaturday);

            // Collects day codes in week order, 0 for Sunday through 6 for Saturday, the same
            // codes populateFields maps back to checkboxes. Checking Monday and Thursday, for
            // example, gives [1, 4].
            ArrayList<Integer> weekdays = new ArrayList<Integer>();
            if(sundayCheckbox.isChecked())
            {
                weekdays.add(0);
            }
            if(mondayCheckbox.isChecked())
            {
                weekdays.add(1);
            }
            if(tuesdayCheckbox.isChecked())
            {
                weekdays.add(2);
            }
            if(wednesdayCheckbox.isChecked())
            {
                weekdays.add(3);
            }
            if(thursdayCheckbox.isChecked())
            {
                weekdays.add(4);
            }
            if(fridayCheckbox.isChecked())
            {
                weekdays.add(5);
            }
            if(saturdayCheckbox.isChecked())
            {
                weekdays.add(6);
            }

            // At least one weekday must be checked, otherwise an alert is shown and nothing is
            // saved.
            if(weekdays.size() < 1)
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.timeslot_atleast_one_weekday))
                        .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).show();

                return;
            }

            // Copies the list into the plain int array that WeeklyTimePeriod.days holds, keeping
            // the order.
            timePeriod.days = new int[weekdays.size()];
            for(int i = 0; i < weekdays.size(); i++)
            {
                timePeriod.days[i] = weekdays.get(i);
            }

            TimePicker fromTimePicker = (TimePicker)findViewById(R.id.fromTimeWeekly);
            TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTimeWeekly);
            String hourString = "" + fromTimePicker.getCurrentHour();
            if(hourString.length() < 2)
            {
                hourString = "0" + hourString;
            }
            String minuteString = "" + fromTimePicker.getCurrentMinute();
            if(minuteString.length() < 2)
            {
                minuteString = "0" + minuteString;
            }
            timePeriod.startTime = hourString + ":" + minuteString;
            hourString = "" + toTimePicker.getCurrentHour();
            if(hourString.length() < 2)
            {
                hourString = "0" + hourString;
            }
            minuteString = "" + toTimePicker.getCurrentMinute();
            if(minuteString.length() < 2)
            {
                minuteString = "0" + minuteString;
            }
            timePeriod.endTime = hourString + ":" + minuteString;

            newTimeSlot.period=timePeriod;
        }
        // Monthly
        else if(findViewById(R.id.monthly).getVisibility() == View.VISIBLE)
        {
            // The visible monthly part decides the type: by date is type 1 with values {fromDay,
            // toDay}; by appearance is type 2 with values made of weekday codes followed by the
            // appearance number.
            MonthlyTimePeriod period = new MonthlyTimePeriod();

            // Neither by date nor by appearance is shown
            if(findViewById(R.id.monthByDate).getVisibility() != View.VISIBLE
                    && findViewById(R.id.monthByAppearance).getVisibility() != View.VISIBLE)
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.select_a_valid_appearance_type))
                        .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).show();

                return;
            }
            // By date
            else if (findViewById(R.id.monthByDate).getVisibility() == View.VISIBLE)
            {
                // populateFields maps type 1 back to spinner position 4.
                period.type = 1;
                Spinner fromMonthdaySpinner = (Spinner)findViewById(R.id.monthfromDate);
                Spinner toMonthdaySpinner = (Spinner)findViewById(R.id.monthToDate);

                period.values = new int[2];

                // Position 0 of each day spinner means no day was chosen and is rejected.
                // Otherwise the position itself is stored, so position 15 is saved as 15.
                if(fromMonthdaySpinner.getSelectedItemPosition() == 0)
                {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.select_a_valid_start_date))
                            .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            }).show();

                    return;
                }
                if(toMonthdaySpinner.getSelectedItemPosition() == 0)
                {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.select_a_valid_end_date))
                            .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            }).show();

                    return;
                }
                period.values[0] = fromMonthdaySpinner.getSelectedItemPosition();
                period.values[1] = toMonthdaySpinner.getSelectedItemPosition();

                TimePicker fromTimePicker = (TimePicker)findViewById(R.id.fromTimeMonthly);
                TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTimeMonthly);
                String hourString = "" + fromTimePicker.getCurrentHour();
                if(hourString.length() < 2)
                {
                    hourString = "0" + hourString;
                }
                String minuteString = "" + fromTimePicker.getCurrentMinute();
                if(minuteString.length() < 2)
                {
                    minuteString = "0" + minuteString;
                }
                period.startTime = hourString + ":" + minuteString;
                hourString = "" + toTimePicker.getCurrentHour();
                if(hourString.length() < 2)
                {
                    hourString = "0" + hourString;
                }
                minuteString = "" + toTimePicker.getCurrentMinute();
                if(minuteString.length() < 2)
                {
                    minuteString = "0" + minuteString;
                }
                period.endTime = hourString + ":" + minuteString;
            }
            // By appearance
            else
            {
                // Any type other than 1 is read back by populateFields as by appearance.
                period.type = 2;
                CheckBox sundayCheckbox = (CheckBox)findViewById(R.id.monthlySunday);
                CheckBox mondayCheckbox = (CheckBox)findViewById(R.id.monthlyMonday);
                CheckBox tuesdayCheckbox = (CheckBox)findViewById(R.id.monthlyTuesday);
                CheckBox wednesdayCheckbox = (CheckBox)findViewById(R.id.monthlyWednesday);
                CheckBox thursdayCheckbox = (CheckBox)findViewById(R.id.monthlyThursday);
                CheckBox fridayCheckbox = (CheckBox)findViewById(R.id.monthlyFriday);
                CheckBox saturdayCheckbox = (CheckBox)findViewById(R.id.monthlySaturday);
                Spinner appearanceSpinner = (Spinner)findViewById(R.id.monthAppearanceType);

                // An appearance must be chosen, but the weekday boxes may all be empty. In that
                // case values holds only the appearance number.
                if(appearanceSpinner.getSelectedItemPosition() == 0)
                {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.select_a_valid_appearance_type))
                            .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            }).show();

                    return;
                }

                ArrayList<Integer> weekdays = new ArrayList<Integer>();
                if(sundayCheckbox.isChecked())
                {
                    weekdays.add(0);
                }
                if(mondayCheckbox.isChecked())
                {
                    weekdays.add(1);
                }
                if(tuesdayCheckbox.isChecked())
                {
                    weekdays.add(2);
                }
                if(wednesdayCheckbox.isChecked())
                {
                    weekdays.add(3);
                }
                if(thursdayCheckbox.isChecked())
                {
                    weekdays.add(4);
                }
                if(fridayCheckbox.isChecked())
                {
                    weekdays.add(5);
                }
                if(saturdayCheckbox.isChecked())
                {
                    weekdays.add(6);
                }

                // The array is one element longer than the weekday list so the appearance fits
                // last. For example, Monday and Friday with the third appearance gives {1, 5, 3}.
                period.values = new int[weekdays.size() + 1];
                for(int i = 0; i < weekdays.size(); i++)
                {
                    period.values[i] = weekdays.get(i);
                }
                period.values[weekdays.size()] = appearanceSpinner.getSelectedItemPosition();

                TimePicker fromTimePicker = (TimePicker)findViewById(R.id.fromTimeMonthlyAppearence);
                TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTimeMonthlyAppearence);
                String hourString = "" + fromTimePicker.getCurrentHour();
                if(hourString.length() < 2)
                {
                    hourString = "0" + hourString;
                }
                String minuteString = "" + fromTimePicker.getCurrentMinute();
                if(minuteString.length() < 2)
                {
                    minuteString = "0" + minuteString;
                }
                period.startTime = hourString + ":" + minuteString;
                hourString = "" + toTimePicker.getCurrentHour();
                if(hourString.length() < 2)
                {
                    hourString = "0" + hourString;
                }
                minuteString = "" + toTimePicker.getCurrentMinute();
                if(minuteString.length() < 2)
                {
                    minuteString = "0" + minuteString;
                }
                period.endTime = hourString + ":" + minuteString;
            }

            newTimeSlot.period = period;
        }
        // Yearly
        else if(findViewById(R.id.yearly).getVisibility() == View.VISIBLE)
        {
            // Yearly periods store month and day as unpadded text joined by a dash, so month 2 and
            // day 9 become "2-9". This is the form populateFields splits at the first dash.
            YearlyTimePeriod timePeriod = new YearlyTimePeriod();

            NumberPicker numberPicker = (NumberPicker)findViewById(R.id.fromMonthYearly);
            timePeriod.fromMonthDay = "" + numberPicker.getCurrent();
            numberPicker = (NumberPicker)findViewById(R.id.fromDateOfMonthYearly);
            timePeriod.fromMonthDay += ("-" + numberPicker.getCurrent());

            numberPicker = (NumberPicker)findViewById(R.id.toMonthYearly);
            timePeriod.toMonthDay = "" + numberPicker.getCurrent();

            numberPicker = (NumberPicker)findViewById(R.id.toDateOfMonthYearly);
            timePeriod.toMonthDay += ("-" + numberPicker.getCurrent());

            TimePicker fromTimePicker = (TimePicker)findViewById(R.id.fromTimeYearly);
            TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTimeYearly);
            String hourString = "" + fromTimePicker.getCurrentHour();
            if(hourString.length() < 2)
            {
                hourString = "0" + hourString;
            }
            String minuteString = "" + fromTimePicker.getCurrentMinute();
            if(minuteString.length() < 2)
            {
                minuteString = "0" + minuteString;
            }
            timePeriod.startTime = hourString + ":" + minuteString;
            hourString = "" + toTimePicker.getCurrentHour();
            if(hourString.length() < 2)
            {
                hourString = "0" + hourString;
            }
            minuteString = "" + toTimePicker.getCurrentMinute();
            if(minuteString.length() < 2)
            {
                minuteString = "0" + minuteString;
            }
            timePeriod.endTime = hourString + ":" + minuteString;

            newTimeSlot.period=timePeriod;
        }
        else
        {
            // Reached when no section is visible, which happens at spinner position 0.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.enter_a_valid_timeperiod_type))
                    .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).show();

            return;
        }

        // When editing, the new slot replaces the one being edited. When adding, it is appended at
        // the end of the list.
        if(!TimeSlotEditor.addingPeriod)
        {
            // If the new slot matches the original per TimeSlot.matches, the list is left alone
            // and the activity simply closes.
            if(newTimeSlot.matches(TimeSlotEditor.selectedPeriod))
            {
                finish();
                return;
            }

            // Only the back key asks for confirmation. Yes replaces the slot, No closes without
            // saving, and Cancel dismisses the dialog and stays in the editor.
            if(showConfirmationOnSave)
            {
                AlertDialog.Builder dialogAlertBuilder = new AlertDialog.Builder(this);

                dialogAlertBuilder.setTitle(getString(R.string.save_confirm));

                // Configure the Buttons and their ClickListeners
                dialogAlertBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    // The position is found again with indexOf on the original period, so it
                    // depends on the original still being in the list. set then puts the new slot
                    // at that same place.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        int index = PriorityListAdapter.selectedItem.timeSlots.indexOf(TimeSlotEditor.selectedPeriod);
                        PriorityListAdapter.selectedItem.timeSlots.set(index, newTimeSlot);
                        finish();
                    }
                });

                dialogAlertBuilder.setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });

                dialogAlertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                dialogAlertBuilder.show();
            }
            else
            {
                // The save button path: the changed slot replaces the original at the same
                // position without asking.
                int index = PriorityListAdapter.selectedItem.timeSlots.indexOf(TimeSlotEditor.selectedPeriod);
                PriorityListAdapter.selectedItem.timeSlots.set(index, newTimeSlot);
                finish();
            }

        }
        else
        {
            // New periods are appended, so they appear after all existing slots.
            PriorityListAdapter.selectedItem.timeSlots.add(newTimeSlot);
            finish();
        }
    }
}
