/*
 * An abstract dialog fragment that edits one named time period and passes every user action to a
 * presenter held in a public field. onCreateDialog inflates a custom title holding the name field
 * and a body holding six schedule sections (daily, weekly, monthly by date, monthly by appearance,
 * yearly, once). It binds all six and wires each row, switch and day label to a presenter call.
 * The presenter drives the view back through the show*Layout methods, which leave one section
 * visible, and through the text, switch and selected-day setters. setPresenter must run before
 * onStart, which calls presenter.start(); onCreateDialog runs before onStart, so the views are
 * bound by then.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.welsanor.settings.R;
import androidx.appcompat.app.AlertDialog;

/**
 * Implements TimePeriodView so the presenter can drive it. The bind methods are final, so a
 * subclass cannot change which views are looked up or which presenter calls they trigger. The two
 * abstract methods supply the button and icon tint colors.
 */
public abstract class AbstractTimePeriodEditorFragment extends BaseDialogFragment implements TimePeriodView {
    /**
     * Constant
     */
    public static final String TAG = AbstractTimePeriodEditorFragment.class.getSimpleName();

    /**
     * Global references
     */
    public TimePeriodActions presenter;
    /**
     * Assigned in onCreateDialog. The show listener reads this field, not its DialogInterface
     * argument, to reach getButton and getWindow.
     */
    public AlertDialog dialog;

    /**
     * Daily layouts
     */
    public RelativeLayout dailyFromLayout;
    public RelativeLayout dailyToLayout;
    public SwitchCompat dailyAllDaySwitch;
    public TextView dailyFromText;
    public TextView dailyToText;

    /**
     * Stored in a field so that the same instance attached to the daily switch can also be handed
     * to presenter.pickTime by both daily time rows.
     */
    public CompoundButton.OnCheckedChangeListener dailyAllDayListener;

    /**
     * Weekly layouts
     */
    public RelativeLayout weeklyFromLayout;
    public RelativeLayout weeklyToLayout;
    public SwitchCompat weeklyAllDaySwitch;
    public TextView weeklyFromText;
    public TextView weeklyToText;
    /**
     * Holds seven labels, indexed 0 for Sunday through 6 for Saturday in the order bindWeeklyViews
     * fills it. toggleDay receives this index, and setWeeklySelectedDays reads it.
     */
    public TextView[] weeklyDayTexts;

    public CompoundButton.OnCheckedChangeListener weeklyAllDayListener;

    /**
     * Monthly by date layouts
     */
    public RelativeLayout monthlyByDateFromTimeLayout;
    public RelativeLayout monthlyByDateToTimeLayout;
    public RelativeLayout monthlyByDateFromDayLayout;
    public RelativeLayout monthlyByDateToDayLayout;
    public TextView monthlyByDateFromTimeText;
    public TextView monthlyByDateToTimeText;
    public TextView monthlyByDateFromDayText;
    public TextView monthlyByDateToDayText;

    /**
     * Monthly by appearance layouts
     */
    public RelativeLayout monthlyByAppearanceFromLayout;
    public RelativeLayout monthlyByAppearanceToLayout;
    public RelativeLayout appearanceLayout;
    public SwitchCompat monthlyByAppearanceAllDaySwitch;
    public TextView monthlyByAppearanceFromText;
    public TextView monthlyByAppearanceToText;
    public TextView appearanceText;
    /**
     * Uses the same 0 for Sunday to 6 for Saturday order as the weekly labels. Its index is what
     * toggleDay and setMonthlyByAppearanceSelectedDays use.
     */
    public TextView[] monthlyByAppearanceDayTexts;

    public CompoundButton.OnCheckedChangeListener monthlyByAppearanceListener;

    /**
     * Yearly layouts
     */
    public RelativeLayout yearlyFromTimeLayout;
    public RelativeLayout yearlyToTimeLayout;
    public RelativeLayout yearlyFromDateLayout;
    public RelativeLayout yearlyToDateLayout;
    public TextView yearlyFromTimeText;
    public TextView yearlyToTimeText;
    public TextView yearlyFromDateText;
    public TextView yearlyToDateText;

    /**
     * Once layouts
     */
    public RelativeLayout onceFromTimeLayout;
    public RelativeLayout onceToTimeLayout;
    public RelativeLayout onceFromDateLayout;
    public RelativeLayout onceToDateLayout;
    public SwitchCompat onceAllDaySwitch;
    public TextView onceFromTimeText;
    public TextView onceToTimeText;
    public TextView onceFromDateText;
    public TextView onceToDateText;

    /**
     * Stored for the same reason as the daily listener: the once time rows pass this exact
     * instance to pickTime.
     */
    public CompoundButton.OnCheckedChangeListener onceAllDayListener;

    /**
     * Repeat
     */
    public RelativeLayout repeatLayout;
    public ImageView repeatIcon;
    public TextView repeatText;
    /**
     * Lives in the custom title view, not in the body view that holds every other field here.
     */
    public AppCompatEditText timePeriodEditText;

    /**
     * Repeat layouts
     */
    public LinearLayout dailyLayout;
    /**
     * All six section containers are inflated and bound together. The show*Layout methods only
     * choose which one is on screen.
     */
    public LinearLayout weeklyLayout;
    public LinearLayout monthlyByDateLayout;
    public LinearLayout monthlyByAppearanceLayout;
    public LinearLayout yearlyLayout;
    public LinearLayout onceLayout;

    /**
     * Override this function to return the color to tint the dialog buttons with.
     *
     * @return color resource to tint the dialog buttons with, or 0 for black.
     */
    public abstract int getDialogTintColor();

    /**
     * Override this function to return the color to tint the icons with.
     *
     * @return color resource to tint icons with, or 0 for black.
     */
    public abstract int getIconTintColor();

    /**
     * Sets the presenter's reference
     *
     * @param presenter
     */
    @Override
    public void setPresenter(TimePeriodActions presenter) {
        // There is no null check. A null presenter is stored as given and throws at the first
        // presenter call, at the latest in onStart.
        this.presenter = presenter;
    }

    /**
     * The fragment runs this on every start, not just the first. presenter.start() can therefore
     * run more than once for the same dialog, each time with the views already bound.
     */
    @Override
    public void onStart() {
        super.onStart();

        presenter.start();
    }

    /**
     * Inflates the views and binds them to their corresponding functionality
     *
     * @param savedInstanceState
     * @return the dialog to show
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both layouts are inflated with no parent, because the AlertDialog supplies their
        // containers through setCustomTitle and setView.
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View titleView = inflater.inflate(R.layout.dialog_title_time_period, null);
        View view = inflater.inflate(R.layout.fragment_time_period_editor, null);
        // requireArguments() throws if no arguments bundle was set. A missing key reads as false,
        // which selects edit mode and therefore adds the delete button.
        final boolean addOrEdit = requireArguments()
                .getBoolean("com.welsanor.settings.timelot.timeperiod.FrsipTimePeriodEditorFragment.ADD_OR_EDIT"); // true if add, false if edit


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(titleView);
        builder.setView(view);

        // set custom buttons for dialog
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            // Runs exactly one of add or edit, chosen by the flag read once when the dialog was
            // built, then closes the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // create or edit
                if (addOrEdit) {
                    presenter.add();
                } else {
                    presenter.edit();
                }

                // dismiss the dialog
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog. No presenter call is made, so nothing is added, edited or
        // deleted on this path.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // if editing, show delete option
        if (!addOrEdit) {
            // The neutral button is set only in edit mode, when the flag is false. The delete call
            // happens before dismiss.
            builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.delete();
                    dialog.dismiss();
                }
            });
        }

        // create the dialog
        dialog = builder.create();
        // The colors are applied on show because the dialog's buttons exist only once it is shown.
        // Before that, getButton has nothing to return.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // tint the buttons
                int color = getDialogTintColor() == 0 ? android.R.color.black : getDialogTintColor();

                // The tint is a color resource id resolved through ContextCompat.getColor, so
                // getDialogTintColor must return a resource id, not an ARGB value. A return of 0
                // maps to android.R.color.black.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), color));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), color));
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(getActivity(), color));

                // let the dialog take focus and show the soft keyboard
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });

        // bind views
        repeatLayout = (RelativeLayout) view.findViewById(R.id.rlRepeat);
        repeatIcon = (ImageView) view.findViewById(R.id.ivRepeat);
        repeatText = (TextView) view.findViewById(R.id.tvRepeat);

        // Each section container is kept in a field so the show*Layout methods can switch its
        // visibility.
        dailyLayout = (LinearLayout) view.findViewById(R.id.llDaily);
        weeklyLayout = (LinearLayout) view.findViewById(R.id.llWeekly);
        monthlyByDateLayout = (LinearLayout) view.findViewById(R.id.llMonthlyByDate);
        monthlyByAppearanceLayout = (LinearLayout) view.findViewById(R.id.llMonthlyByAppearance);
        yearlyLayout = (LinearLayout) view.findViewById(R.id.llYearly);
        onceLayout = (LinearLayout) view.findViewById(R.id.llOnce);

        // Looked up in titleView, not view, because the name field belongs to the custom title
        // layout. The flags are cleared on show because the field is not in the body passed to
        // setView.
        timePeriodEditText = (AppCompatEditText) titleView.findViewById(R.id.edtTimePeriod);

        // tint the icons
        int color = getIconTintColor() == 0 ? android.R.color.black : getIconTintColor();

        // Follows the same rule as the buttons: a tint of 0 falls back to black. The appearance
        // icon is tinted here but is not kept in a field.
        repeatIcon.setColorFilter(ContextCompat.getColor(getActivity(), color));
        ((ImageView) view.findViewById(R.id.ivAppearance)).setColorFilter(ContextCompat.getColor(getActivity(), color));

        // Every section is bound, whichever one will be shown. disableClicks and the setters touch
        // all six sections' views, so each of these calls must run before the presenter uses the
        // view.
        bindDailyViews(view);
        bindWeeklyViews(view);
        bindMonthlyByDateViews(view);
        bindMonthlyByAppearanceViews(view);
        bindYearlyViews(view);
        bindOnceViews(view);

        // afterTextChanged also fires for programmatic setText, so setTimePeriodText echoes the
        // name back to presenter.onTimePeriodNameChanged.
        timePeriodEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole current text after each change. The presenter therefore sees
                // every intermediate value while the user types, not just the final name.
                presenter.onTimePeriodNameChanged(s.toString());
            }
        });

        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only asks the presenter for the repeat choices. The view itself changes no
                // section here.
                presenter.showRepeatOptions();
            }
        });

        // Makes the DialogFragment non-cancelable, so the back key and outside touches do not
        // close it. The dialog buttons are the user's way out.
        setCancelable(false);

        return dialog;
    }

    /**
     * This is only usable in daily layouts
     * Will not be visible in other layouts
     */
    public final void bindDailyViews(View view) {
        // Looks up the daily rows, texts and switch in the body view. The from row passes true and
        // the to row false as pickTime's last argument. Both rows pass the same text pair, switch
        // and listener.
        dailyFromLayout = (RelativeLayout) view.findViewById(R.id.rlDailyFrom);
        dailyToLayout = (RelativeLayout) view.findViewById(R.id.rlDailyTo);
        dailyFromText = (TextView) view.findViewById(R.id.tvDailyFrom);
        dailyToText = (TextView) view.findViewById(R.id.tvDailyTo);
        dailyAllDaySwitch = (SwitchCompat) view.findViewById(R.id.scDailyAllDay);

        // Created before any click handler can run. Both rows pass this stored instance, which is
        // the same one set on the switch below.
        dailyAllDayListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.onAllDayChanged(isChecked, dailyFromText, dailyToText);
            }
        };

        dailyFromLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), dailyFromText, dailyToText, dailyAllDaySwitch, dailyAllDayListener, true);
            }
        });

        dailyToLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), dailyFromText, dailyToText, dailyAllDaySwitch, dailyAllDayListener, false);
            }
        });

        // Besides user toggles, setDailyAllDay's setChecked also fires this listener whenever the
        // checked state actually changes. A presenter-driven change therefore reaches
        // onAllDayChanged as well.
        dailyAllDaySwitch.setOnCheckedChangeListener(dailyAllDayListener);
    }

    /**
     * This is only usable in weekly layouts
     * Will not be visible in other layouts
     */
    public final void bindWeeklyViews(View view) {
        weeklyFromLayout = (RelativeLayout) view.findViewById(R.id.rlWeeklyFrom);
        weeklyToLayout = (RelativeLayout) view.findViewById(R.id.rlWeeklyTo);
        weeklyFromText = (TextView) view.findViewById(R.id.tvWeeklyFrom);
        weeklyToText = (TextView) view.findViewById(R.id.tvWeeklyTo);
        weeklyAllDaySwitch = (SwitchCompat) view.findViewById(R.id.scWeeklyAllDay);

        weeklyDayTexts = new TextView[7];
        weeklyDayTexts[0] = (TextView) view.findViewById(R.id.tvSundayWeekly);
        weeklyDayTexts[1] = (TextView) view.findViewById(R.id.tvMondayWeekly);
        weeklyDayTexts[2] = (TextView) view.findViewById(R.id.tvTuesdayWeekly);
        weeklyDayTexts[3] = (TextView) view.findViewById(R.id.tvWednesdayWeekly);
        weeklyDayTexts[4] = (TextView) view.findViewById(R.id.tvThursdayWeekly);
        weeklyDayTexts[5] = (TextView) view.findViewById(R.id.tvFridayWeekly);
        weeklyDayTexts[6] = (TextView) view.findViewById(R.id.tvSaturdayWeekly);

        // Reports the all-day state with the weekly from and to texts, so the presenter gets the
        // views of the section that changed.
        weeklyAllDayListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.onAllDayChanged(isChecked, weeklyFromText, weeklyToText);
            }
        };

        weeklyFromLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), weeklyFromText, weeklyToText, weeklyAllDaySwitch, weeklyAllDayListener, true);
            }
        });

        weeklyToLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), weeklyFromText, weeklyToText, weeklyAllDaySwitch, weeklyAllDayListener, false);
            }
        });

        // set "all day" switch listener
        weeklyAllDaySwitch.setOnCheckedChangeListener(weeklyAllDayListener);

        // set day listeners
        for (int i = 0; i < 7; i++) {
            // Copies the loop index into a final local, because the anonymous listener can only
            // capture an effectively final value. Each label then reports its own index; for
            // example, the Wednesday label sends 3.
            final int d = i;
            weeklyDayTexts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked label is passed along with its index. The index by itself uses
                    // the same 0 to 6 range for the weekly and monthly by appearance labels.
                    presenter.toggleDay(d, (TextView) view);
                }
            });
        }
    }

    /**
     * This is only usable in monthly by date layouts
     * Will not be visible in other layouts
     */
    public final void bindMonthlyByDateViews(View view) {
        monthlyByDateFromTimeLayout = (RelativeLayout) view.findViewById(R.id.rlMonthlyByDateFromTime);
        monthlyByDateToTimeLayout = (RelativeLayout) view.findViewById(R.id.rlMonthlyByDateToTime);
        monthlyByDateFromDayLayout = (RelativeLayout) view.findViewById(R.id.rlMonthlyByDateFromDay);
        monthlyByDateToDayLayout = (RelativeLayout) view.findViewById(R.id.rlMonthlyByDateToDay);
        monthlyByDateFromTimeText = (TextView) view.findViewById(R.id.tvMonthlyByDateFromTime);
        monthlyByDateToTimeText = (TextView) view.findViewById(R.id.tvMonthlyByDateToTime);
        monthlyByDateFromDayText = (TextView) view.findViewById(R.id.tvMonthlyByDateFromDay);
        monthlyByDateToDayText = (TextView) view.findViewById(R.id.tvMonthlyByDateToDay);

        // These time rows pass null for both the switch and the listener, because this section has
        // no all-day switch in this class.
        monthlyByDateFromTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), monthlyByDateFromTimeText, monthlyByDateToTimeText, null, null, true);
            }
        });

        monthlyByDateToTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), monthlyByDateFromTimeText, monthlyByDateToTimeText, null, null, false);
            }
        });

        // Picking a day of the month takes only the from/to flag: true for the start row, false
        // for the end row. Unlike pickTime, no views are passed.
        monthlyByDateFromDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickDayOfMonth(true);
            }
        });

        monthlyByDateToDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickDayOfMonth(false);
            }
        });
    }

    /**
     * This is only usable in monthly by appearance layouts
     * Will not be visible in other layouts
     */
    public final void bindMonthlyByAppearanceViews(View view) {
        // bind views
        monthlyByAppearanceFromLayout = (RelativeLayout) view.findViewById(R.id.rlMonthlyByAppearanceFrom);
        monthlyByAppearanceToLayout = (RelativeLayout) view.findViewById(R.id.rlMonthlyByAppearanceTo);
        appearanceLayout = (RelativeLayout) view.findViewById(R.id.rlAppearance);
        monthlyByAppearanceFromText = (TextView) view.findViewById(R.id.tvMonthlyByAppearanceFrom);
        monthlyByAppearanceToText = (TextView) view.findViewById(R.id.tvMonthlyByAppearanceTo);
        appearanceText = (TextView) view.findViewById(R.id.tvAppearance);
        monthlyByAppearanceAllDaySwitch = (SwitchCompat) view.findViewById(R.id.scMonthlyByAppearanceAllDay);

        monthlyByAppearanceDayTexts = new TextView[7];
        monthlyByAppearanceDayTexts[0] = (TextView) view.findViewById(R.id.tvSundayMonthly);
        monthlyByAppearanceDayTexts[1] = (TextView) view.findViewById(R.id.tvMondayMonthly);
        monthlyByAppearanceDayTexts[2] = (TextView) view.findViewById(R.id.tvTuesdayMonthly);
        monthlyByAppearanceDayTexts[3] = (TextView) view.findViewById(R.id.tvWednesdayMonthly);
        monthlyByAppearanceDayTexts[4] = (TextView) view.findViewById(R.id.tvThursdayMonthly);
        monthlyByAppearanceDayTexts[5] = (TextView) view.findViewById(R.id.tvFridayMonthly);
        monthlyByAppearanceDayTexts[6] = (TextView) view.findViewById(R.id.tvSaturdayMonthly);

        // Reports the state with this section's from and to texts. The same stored instance is set
        // on the switch and passed by both time rows.
        monthlyByAppearanceListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.onAllDayChanged(isChecked, monthlyByAppearanceFromText, monthlyByAppearanceToText);
            }
        };

        // set listeners
        monthlyByAppearanceFromLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), monthlyByAppearanceFromText, monthlyByAppearanceToText, monthlyByAppearanceAllDaySwitch, monthlyByAppearanceListener, true);
            }
        });

        monthlyByAppearanceToLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), monthlyByAppearanceFromText, monthlyByAppearanceToText, monthlyByAppearanceAllDaySwitch, monthlyByAppearanceListener, false);
            }
        });

        // pickAppearance takes no arguments; the appearance row's text is filled only through
        // setAppearanceText.
        appearanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickAppearance();
            }
        });

        monthlyByAppearanceAllDaySwitch.setOnCheckedChangeListener(monthlyByAppearanceListener);

        // set day listeners
        for (int i = 0; i < 7; i++) {
            // Captures the index as the weekly loop does. Here 0 still means the Sunday label of
            // this section.
            final int d = i;
            monthlyByAppearanceDayTexts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.toggleDay(d, (TextView) view);
                }
            });
        }
    }

    /**
     * This is only usable in yearly layouts
     * Will not be visible in other layouts
     */
    public final void bindYearlyViews(View view) {
        yearlyFromTimeLayout = (RelativeLayout) view.findViewById(R.id.rlYearlyFromTime);
        yearlyToTimeLayout = (RelativeLayout) view.findViewById(R.id.rlYearlyToTime);
        yearlyFromDateLayout = (RelativeLayout) view.findViewById(R.id.rlYearlyFromDate);
        yearlyToDateLayout = (RelativeLayout) view.findViewById(R.id.rlYearlyToDate);
        yearlyFromTimeText = (TextView) view.findViewById(R.id.tvYearlyFromTime);
        yearlyToTimeText = (TextView) view.findViewById(R.id.tvYearlyToTime);
        yearlyFromDateText = (TextView) view.findViewById(R.id.tvYearlyFromDate);
        yearlyToDateText = (TextView) view.findViewById(R.id.tvYearlyToDate);

        // Like monthly by date, the yearly time rows pass null for the switch and listener,
        // because yearly has no all-day switch.
        yearlyFromTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), yearlyFromTimeText, yearlyToTimeText, null, null, true);
            }
        });

        yearlyToTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), yearlyFromTimeText, yearlyToTimeText, null, null, false);
            }
        });

        yearlyFromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pickDate receives the from/to flag (true here) and a second flag. That second
                // flag is false for both yearly date rows and true for both once date rows.
                presenter.pickDate(requireFragmentManager(), yearlyFromDateText, yearlyToDateText, true, false);
            }
        });

        yearlyToDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickDate(requireFragmentManager(), yearlyFromDateText, yearlyToDateText, false, false);
            }
        });
    }

    /**
     * This is only usable in once layouts
     * Will not be visible in other layouts
     */
    public final void bindOnceViews(View view) {
        onceFromTimeLayout = (RelativeLayout) view.findViewById(R.id.rlOnceFromTime);
        onceToTimeLayout = (RelativeLayout) view.findViewById(R.id.rlOnceToTime);
        onceFromDateLayout = (RelativeLayout) view.findViewById(R.id.rlOnceFromDate);
        onceToDateLayout = (RelativeLayout) view.findViewById(R.id.rlOnceToDate);
        onceFromTimeText = (TextView) view.findViewById(R.id.tvOnceFromTime);
        onceToTimeText = (TextView) view.findViewById(R.id.tvOnceToTime);
        onceFromDateText = (TextView) view.findViewById(R.id.tvOnceFromDate);
        onceToDateText = (TextView) view.findViewById(R.id.tvOnceToDate);
        onceAllDaySwitch = (SwitchCompat) view.findViewById(R.id.scOnceAllDay);

        onceAllDayListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.onAllDayChanged(isChecked, onceFromTimeText, onceToTimeText);
            }
        };

        // Only the once time rows carry the all-day switch and its listener. The once date rows go
        // through pickDate instead.
        onceFromTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), onceFromTimeText, onceToTimeText, onceAllDaySwitch, onceAllDayListener, true);
            }
        });

        onceToTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickTime(requireFragmentManager(), onceFromTimeText, onceToTimeText, onceAllDaySwitch, onceAllDayListener, false);
            }
        });

        onceFromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickDate(requireFragmentManager(), onceFromDateText, onceToDateText, true, true);
            }
        });

        onceToDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pickDate(requireFragmentManager(), onceFromDateText, onceToDateText, false, true);
            }
        });

        // setOnceAllDay's setChecked fires this listener too, but only when the checked state
        // changes.
        onceAllDaySwitch.setOnCheckedChangeListener(onceAllDayListener);
    }

    /**
     * Each show method sets exactly one of the six sections to VISIBLE and the other five to GONE,
     * so the hidden ones take no space. Calling the same method again leaves the same result.
     */
    @Override
    public void showMonthlyByDateLayout() {
        dailyLayout.setVisibility(View.GONE);
        weeklyLayout.setVisibility(View.GONE);
        monthlyByDateLayout.setVisibility(View.VISIBLE);
        monthlyByAppearanceLayout.setVisibility(View.GONE);
        yearlyLayout.setVisibility(View.GONE);
        onceLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMonthlyByAppearanceLayout() {
        dailyLayout.setVisibility(View.GONE);
        weeklyLayout.setVisibility(View.GONE);
        monthlyByDateLayout.setVisibility(View.GONE);
        monthlyByAppearanceLayout.setVisibility(View.VISIBLE);
        yearlyLayout.setVisibility(View.GONE);
        onceLayout.setVisibility(View.GONE);
    }

    @Override
    public void showYearlyLayout() {
        dailyLayout.setVisibility(View.GONE);
        weeklyLayout.setVisibility(View.GONE);
        monthlyByDateLayout.setVisibility(View.GONE);
        monthlyByAppearanceLayout.setVisibility(View.GONE);
        yearlyLayout.setVisibility(View.VISIBLE);
        onceLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOnceLayout() {
        dailyLayout.setVisibility(View.GONE);
        weeklyLayout.setVisibility(View.GONE);
        monthlyByDateLayout.setVisibility(View.GONE);
        monthlyByAppearanceLayout.setVisibility(View.GONE);
        yearlyLayout.setVisibility(View.GONE);
        onceLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDailyLayout() {
        dailyLayout.setVisibility(View.VISIBLE);
        weeklyLayout.setVisibility(View.GONE);
        monthlyByDateLayout.setVisibility(View.GONE);
        monthlyByAppearanceLayout.setVisibility(View.GONE);
        yearlyLayout.setVisibility(View.GONE);
        onceLayout.setVisibility(View.GONE);
    }

    @Override
    public void showWeeklyLayout() {
        dailyLayout.setVisibility(View.GONE);
        weeklyLayout.setVisibility(View.VISIBLE);
        monthlyByDateLayout.setVisibility(View.GONE);
        monthlyByAppearanceLayout.setVisibility(View.GONE);
        yearlyLayout.setVisibility(View.GONE);
        onceLayout.setVisibility(View.GONE);
    }

    /**
     * Makes the editor read-only. The name field loses focusability, and every row, switch and day
     * label stops taking clicks. Listeners stay attached, and View.setOnClickListener makes a view
     * clickable again, so a listener set after this call re-enables that view. The dialog buttons
     * are not touched. Each bind method must have run first.
     */
    @Override
    public void disableClicks() {
        // Both focus flags are cleared, so neither keys nor touch can focus the field for typing.
        timePeriodEditText.setFocusable(false);
        timePeriodEditText.setFocusableInTouchMode(false);

        repeatLayout.setClickable(false);

        dailyFromLayout.setClickable(false);
        dailyToLayout.setClickable(false);
        dailyAllDaySwitch.setClickable(false);

        weeklyFromLayout.setClickable(false);
        weeklyToLayout.setClickable(false);
        weeklyAllDaySwitch.setClickable(false);
        for (TextView tv : weeklyDayTexts) {
            tv.setClickable(false);
        }

        monthlyByDateFromTimeLayout.setClickable(false);
        monthlyByDateToTimeLayout.setClickable(false);
        monthlyByDateFromDayLayout.setClickable(false);
        monthlyByDateToDayLayout.setClickable(false);

        monthlyByAppearanceFromLayout.setClickable(false);
        monthlyByAppearanceToLayout.setClickable(false);
        // setClickable(false) on a switch stops user toggles. A presenter call to setChecked still
        // changes it and fires its listener.
        monthlyByAppearanceAllDaySwitch.setClickable(false);
        appearanceLayout.setClickable(false);
        for (TextView tv : monthlyByAppearanceDayTexts) {
            tv.setClickable(false);
        }

        yearlyFromTimeLayout.setClickable(false);
        yearlyToTimeLayout.setClickable(false);
        yearlyFromDateLayout.setClickable(false);
        yearlyToDateLayout.setClickable(false);

        onceFromTimeLayout.setClickable(false);
        onceToTimeLayout.setClickable(false);
        onceFromDateLayout.setClickable(false);
        onceToDateLayout.setClickable(false);
        onceAllDaySwitch.setClickable(false);
    }

    @Override
    public void setTimePeriodText(String text) {
        // The text is shown as plain text, so characters such as '<' or '&' appear as stored. The
        // watcher then reports the same string back.
        timePeriodEditText.setText(text);
    }

    /**
     * These setters are how the presenter fills the views. Each writes straight to one view, with
     * no formatting or stored state.
     */
    @Override
    public void setRepeatText(String text) {
        repeatText.setText(text);
    }

    @Override
    public void setDailyFromText(String text) {
        dailyFromText.setText(text);
    }

    @Override
    public void setDailyToTextValue(String text) {
        dailyToText.setText(text);
    }

    /**
     * Changing the state here fires onceAllDayListener, which calls presenter.onAllDayChanged with
     * the once time texts. Setting the state the switch already has fires nothing.
     */
    @Override
    public void setOnceAllDay(boolean checked) {
        onceAllDaySwitch.setChecked(checked);
    }

    @Override
    public void setOnceFromTimeText(String text) {
        onceFromTimeText.setText(text);
    }

    @Override
    public void setOnceToTimeText(String text) {
        onceToTimeText.setText(text);
    }

    @Override
    public void setOnceFromDateText(String text) {
        onceFromDateText.setText(text);
    }

    @Override
    public void setOnceToDateText(String text) {
        onceToDateText.setText(text);
    }

    /**
     * Follows the same rule as setOnceAllDay: a real change of state reaches
     * presenter.onAllDayChanged through dailyAllDayListener.
     */
    @Override
    public void setDailyAllDay(boolean checked) {
        dailyAllDaySwitch.setChecked(checked);
    }

    @Override
    public void setMonthlyByDateFromTimeText(String text) {
        monthlyByDateFromTimeText.setText(text);
    }

    @Override
    public void setMonthlyByDateFromDayText(String text) {
        monthlyByDateFromDayText.setText(text);
    }

    /**
     * A change here goes through weeklyAllDayListener to onAllDayChanged with the weekly from and
     * to texts.
     */
    @Override
    public void setWeeklyAllDay(boolean checked) {
        weeklyAllDaySwitch.setChecked(checked);
    }

    @Override
    public void setWeeklyFromText(String text) {
        weeklyFromText.setText(text);
    }

    @Override
    public void setWeeklyToText(String text) {
        weeklyToText.setText(text);
    }

    /**
     * A change here goes through monthlyByAppearanceListener with this section's from and to
     * texts.
     */
    @Override
    public void setMonthlyByAppearanceAllDay(boolean checked) {
        monthlyByAppearanceAllDaySwitch.setChecked(checked);
    }

    @Override
    public void setMonthlyByAppearanceFromText(String text) {
        monthlyByAppearanceFromText.setText(text);
    }

    @Override
    public void setMonthlyByAppearanceToText(String text) {
        monthlyByAppearanceToText.setText(text);
    }

    @Override
    public void setAppearanceText(String text) {
        appearanceText.setText(text);
    }

    @Override
    public void setYearlyFromTimeText(String text) {
        yearlyFromTimeText.setText(text);
    }

    @Override
    public void setYearlyToTimeText(String text) {
        yearlyToTimeText.setText(text);
    }

    @Override
    public void setYearlyFromDateText(String text) {
        yearlyFromDateText.setText(text);
    }

    @Override
    public void setYearlyToDateText(String text) {
        yearlyToDateText.setText(text);
    }

    @Override
    public void setMonthlyByDateToTimeText(String text) {
        monthlyByDateToTimeText.setText(text);
    }

    @Override
    public void setMonthlyByDateToDayText(String text) {
        monthlyByDateToDayText.setText(text);
    }

    /**
     * Reads keys 0 to 6 only. SparseBooleanArray.get returns false for an absent key, so an empty
     * array deselects all seven labels. For example, keys 1 and 3 set to true select the Monday
     * and Wednesday labels and deselect the other five. Keys outside 0 to 6 are ignored.
     */
    @Override
    public void setWeeklySelectedDays(SparseBooleanArray days) {
        for (int i = 0; i < 7; i++) {
            weeklyDayTexts[i].setSelected(days.get(i));

        }
    }

    /**
     * Applies the same rule to the monthly by appearance labels, using the shared 0 for Sunday to
     * 6 for Saturday index.
     */
    @Override
    public void setMonthlyByAppearanceSelectedDays(SparseBooleanArray days) {
        for (int i = 0; i < 7; i++) {
            monthlyByAppearanceDayTexts[i].setSelected(days.get(i));
        }
    }
}
