/*
 * Builds the override dialog as a passive view for an OverridePresenterContract. onCreateDialog
 * inflates the layout, keeps its views in fields and routes each tap to the presenter, and the
 * presenter fills and switches those views through the OverrideView setters. setPresenter must be
 * called before the dialog starts, because onStart and every listener use the presenter without a
 * null check. Subclasses supply the button and switch colours and a minimum height through the
 * three abstract getters.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.welsanor.settings.R;

/**
 * Dialog that overrides today's schedule with one status: from now until an end time, or over a
 * range of dates and times. Every user action goes to the presenter.
 */
public abstract class OverrideDialogFragment extends BaseDialogFragment implements OverrideView {

    public static final String TAG = OverrideDialogFragment.class.getSimpleName();

    public OverridePresenterContract presenter;
    public AlertDialog dialog;
    public LinearLayout defaultLayout;
    public LinearLayout rangeLayout;
    public TextView timeZoneWarningText;
    public TextView statusText;
    public TextView startDateText;
    public TextView startTimeText;
    public TextView endDateText;
    public TextView endTimeText;
    public TextView endDateLabel;
    public TextView endTimeLabel;

    /**
     * @return colour resource of the dialog buttons, or 0 for black.
     */
    public abstract int getLayoutId();

    /**
     * @return colour resource of the range switch, or 0 for black.
     */
    public abstract int getStyleId();

    /**
     * @return the dialog content's minimum height in pixels, or 0 for none.
     */
    public abstract int getMinHeight();

    @Override
    public void setPresenter(OverridePresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateDialog has already filled the view fields by the time onStart runs, so the
        // presenter can set texts and the mode here.
        presenter.start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_override, null);
        view.setMinimumHeight(getMinHeight());
        defaultLayout = view.findViewById(R.id.llOverrideDefault);
        rangeLayout = view.findViewById(R.id.llOverrideRange);
        timeZoneWarningText = view.findViewById(R.id.tvOverrideTimeZone);
        statusText = view.findViewById(R.id.tvOverrideStatus);
        startDateText = view.findViewById(R.id.tvOverrideStartDate);
        startTimeText = view.findViewById(R.id.tvOverrideStartTime);
        endDateText = view.findViewById(R.id.tvOverrideEndDate);
        endTimeText = view.findViewById(R.id.tvOverrideEndTime);
        endDateLabel = view.findViewById(R.id.tvOverrideUntilDate);
        endTimeLabel = view.findViewById(R.id.tvOverrideUntilTime);
        SwitchCompat rangeSwitch = view.findViewById(R.id.scOverrideRange);
        // The switch changes no layout itself; the matching mode is shown only when the presenter
        // calls showDefaultMode or showRangeMode.
        rangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                presenter.onRangeToggled(checked);
            }
        });
        // A style id of 0 leaves the switch's own text colour; any other value is read as a colour
        // resource.
        if (getStyleId() != 0)
            rangeSwitch.setTextColor(ContextCompat.getColor(getActivity(), getStyleId()));

        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.chooseStatus();
            }
        });
        // In default mode the override starts now, so only its end is picked.
        endTimeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter gets the label to update as endText; startText is null because
                // this mode has no start field.
                presenter.pickTime(getParentFragmentManager(), null, endTimeLabel, false);
            }
        });
        endDateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pickDate(getParentFragmentManager(), null, endDateLabel, false);
            }
        });
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Range mode passes both views of a pair, with isStart marking the one that was
                // tapped, so the presenter also has the other end of the range.
                presenter.pickDate(getParentFragmentManager(), startDateText, endDateText, true);
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pickDate(getParentFragmentManager(), startDateText, endDateText, false);
            }
        });
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pickTime(getParentFragmentManager(), startTimeText, endTimeText, true);
            }
        });
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pickTime(getParentFragmentManager(), startTimeText, endTimeText, false);
            }
        });

        // The positive button gets a null listener here so that it exists in the dialog; its real
        // listener is set once the dialog is shown.
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.override)
                .setView(view)
                .setPositiveButton(R.string.override, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // AlertDialog returns its buttons from getButton only after it is shown, so the
                // colour and the listener are set here. A layout id of 0 falls back to
                // android.R.color.black; any other value is used as the colour resource for both
                // buttons.
                int color = ContextCompat.getColor(getActivity(), getLayoutId() == 0 ? android.R.color.black : getLayoutId());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                // Kept open until the override is sent; the presenter closes it on success.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.submitOverride();
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public boolean isActive() {
        // Returns false once the fragment is detached or the dialog is dismissed or hidden, so
        // callers can check it before touching the views.
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void close() {
        // After dismiss the dialog is no longer showing, so isActive returns false.
        dismiss();
    }

    @Override
    public void showDefaultMode() {
        // The two modes exclude each other: one layout is shown and the other is GONE, so it takes
        // no space.
        defaultLayout.setVisibility(View.VISIBLE);
        rangeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRangeMode() {
        defaultLayout.setVisibility(View.GONE);
        rangeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTimeZoneWarning(String warning) {
        timeZoneWarningText.setText(warning);
        // The warning stays GONE until a text is given; hideTimeZoneWarning only hides it and
        // keeps the old text.
        timeZoneWarningText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTimeZoneWarning() {
        timeZoneWarningText.setVisibility(View.GONE);
    }

    @Override
    public void setStatus(String status) {
        statusText.setText(status);
    }

    @Override
    public void setStartDate(String date) {
        startDateText.setText(date);
    }

    @Override
    public void setStartTime(String time) {
        startTimeText.setText(time);
    }

    @Override
    public void setEndDate(String date) {
        endDateText.setText(date);
    }

    @Override
    public void setEndTime(String time) {
        endTimeText.setText(time);
    }

    @Override
    public void setEndDateLabel(String date) {
        // The two label setters fill the default-mode fields; setStartDate through setEndTime fill
        // the range-mode fields.
        endDateLabel.setText(date);
    }

    @Override
    public void setEndTimeLabel(String time) {
        endTimeLabel.setText(time);
    }
}
