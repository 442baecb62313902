/*
 * Builds the add-or-edit step dialog and serves as the passive view for a RingSettingsView
 * presenter. onCreateDialog inflates the layout, binds the widgets to fields and wires switches,
 * text fields and row clicks to presenter callbacks; onStart then calls presenter.start. The show,
 * select and set methods below only change widget visibility or values for the presenter. The
 * three ring modes and the three greeting choices are each shown by toggling checkmarks and
 * settings panels, and subclasses supply the icon and button colors. Done, Cancel and, when
 * editing, Delete notify the presenter where needed and then close the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.welsanor.settings.R;
import androidx.appcompat.app.AlertDialog;

/**
 * Fragment to add or edit a step
 */

public abstract class StepEditorFragment extends BaseFragment implements RingSettingsScreen {
    /**
     * Static, so every subclass logs under this abstract class's simple name.
     */
    public static final String TAG = StepEditorFragment.class.getSimpleName();

    /**
     * Holds the dialog built in onCreateDialog; the show listener reaches its buttons through this
     * field.
     */
    public AlertDialog dialog;
    public TextView settingsText;

    /**
     * Rows that act as the three mode choices; clicking one only notifies the presenter through a
     * select call.
     */
    public RelativeLayout ringMeLayout, voiceMailLayout, disconnectLayout;
    /**
     * Mode indicators; each show*Ring method leaves exactly one of these three visible.
     */
    public ImageView ringMeCheck, voiceMailCheck, disconnectIcon;

    /**
     * Per-mode settings panels, shown only for the ring-me and voicemail modes respectively.
     */
    public LinearLayout ringMeSettings, voiceMailSettings;
    /**
     * Greeting choice rows; their clicks report indexes 0, 1 and 2 to presenter.selectGreeting.
     */
    public RelativeLayout busyGreetingLayout, unavailableGreetingLayout, noGreetingLayout;
    /**
     * Greeting marks; each select*Mode method shows one of them and hides the other two.
     */
    public ImageView busyGreetingIcon, unavailableGreetingIcon, noGreetingIcon;

    public EditText ringTimeInput;
    public SwitchCompat callScreeningSwitch, mobileSwitch, deskPhoneSwitch, skypeSwitch, maskWithMusicSwitch;
    public EditText otherNumberInput;

    /**
     * Hidden by showIdle and revealed by showBusy, together with disconnectLayout.
     */
    public RelativeLayout skypeLayout, maskWithMusicLayout;

    /**
     * Set through setPresenter. It must be set before onStart and before any widget callback
     * fires, since none of them checks it for null.
     */
    public RingSettingsView presenter;

    @Override
    public void setPresenter(RingSettingsView presenter) {
        this.presenter = presenter;
    }

    /**
     * The fragment lifecycle runs onCreateDialog before onStart, so the widget fields the
     * presenter writes to are already bound when start is called.
     */
    @Override
    public void onStart() {
        super.onStart();

        presenter.start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the view is handed to AlertDialog.Builder.setView
        // instead of being attached to a container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_step_editor, null);

        // Every lookup is cast directly, so a layout with different ids or widget types fails here
        // with a ClassCastException or later with a NullPointerException.
        settingsText = (TextView) view.findViewById(R.id.tvSettings);

        ringMeLayout = (RelativeLayout) view.findViewById(R.id.rlRingMe);
        voiceMailLayout = (RelativeLayout) view.findViewById(R.id.rlVoiceMail);
        disconnectLayout = (RelativeLayout) view.findViewById(R.id.rlDisconnect);

        ringMeCheck = (ImageView) view.findViewById(R.id.ivRingMeCheck);
        voiceMailCheck = (ImageView) view.findViewById(R.id.ivVoiceMailCheck);
        disconnectIcon = (ImageView) view.findViewById(R.id.ivDisconnect);

        ringMeSettings = (LinearLayout) view.findViewById(R.id.llRingMeSettings);
        voiceMailSettings = (LinearLayout) view.findViewById(R.id.llVoiceMailSettings);

        busyGreetingLayout = (RelativeLayout) view.findViewById(R.id.rlBusyGreeting);
        unavailableGreetingLayout = (RelativeLayout) view.findViewById(R.id.rlUnavailableGreeting);
        noGreetingLayout = (RelativeLayout) view.findViewById(R.id.rlNoGreeting);

        busyGreetingIcon = (ImageView) view.findViewById(R.id.ivBusyGreeting);
        unavailableGreetingIcon = (ImageView) view.findViewById(R.id.ivUnavailableGreeting);
        noGreetingIcon = (ImageView) view.findViewById(R.id.ivNoGreeting);

        ringTimeInput = (EditText) view.findViewById(R.id.edtRingTime);
        callScreeningSwitch = (SwitchCompat) view.findViewById(R.id.scCallScreening);
        mobileSwitch = (SwitchCompat) view.findViewById(R.id.scMobile);
        deskPhoneSwitch = (SwitchCompat) view.findViewById(R.id.scDeskPhone);
        skypeSwitch = (SwitchCompat) view.findViewById(R.id.scSkype);
        maskWithMusicSwitch = (SwitchCompat) view.findViewById(R.id.scMaskWithMusic);
        otherNumberInput = (EditText) view.findViewById(R.id.edtOtherNumber);

        skypeLayout = (RelativeLayout) view.findViewById(R.id.rlSkype);
        maskWithMusicLayout = (RelativeLayout) view.findViewById(R.id.rlMaskWithMusic);

        // These listeners are attached before the presenter fills in values, so setRingBrowser,
        // setMainActive and the other setters below also report back to the presenter when they change
        // a switch.
        callScreeningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each switch passes only its new checked state; the switch itself keeps no other
                // model data.
                presenter.onCallScreeningChanged(isChecked);
            }
        });

        mobileSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onMobileChanged(isChecked);
            }
        });
        deskPhoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onDeskPhoneChanged(isChecked);
            }
        });
        skypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onSkypeChanged(isChecked);
            }
        });
        maskWithMusicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onMaskWithMusicChanged(isChecked);
            }
        });

        // Only afterTextChanged does anything: it sends the whole current text, which may be
        // empty, as a String, so any parsing of the ring time is left to the presenter.
        ringTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onRingTimeChanged(s.toString());
            }
        });
        // Same pattern as the ring time field: the full text goes to the presenter on every edit,
        // including a programmatic setRingtone.
        otherNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onOtherNumberChanged(s.toString());
            }
        });

        // A subclass that returns 0 falls back to black; any other value is treated as a color
        // resource id and resolved by ContextCompat.getColor, which throws for an id that is not a
        // color resource.
        int iconColor = getIconColor() == 0 ? android.R.color.black : getIconColor();

        // The same resolved tint goes on all six indicator icons, so mode marks and greeting marks
        // look alike.
        ringMeCheck.setColorFilter(ContextCompat.getColor(getActivity(), iconColor));
        voiceMailCheck.setColorFilter(ContextCompat.getColor(getActivity(), iconColor));
        disconnectIcon.setColorFilter(ContextCompat.getColor(getActivity(), iconColor));
        busyGreetingIcon.setColorFilter(ContextCompat.getColor(getActivity(), iconColor));
        unavailableGreetingIcon.setColorFilter(ContextCompat.getColor(getActivity(), iconColor));
        noGreetingIcon.setColorFilter(ContextCompat.getColor(getActivity(), iconColor));

        // Row clicks change no indicator here; the checkmarks move only when the presenter calls
        // showMainRing, showSecondRing or showThirdRing.
        ringMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectRingMe();
            }
        });
        voiceMailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectVoiceMail();
            }
        });
        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectDisconnect();
            }
        });

        // The fixed indexes line up with the greeting marks: 0 is busy (selectFirstMode), 1 is
        // unavailable (selectSecondMode) and 2 is none (selectThirdMode).
        busyGreetingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectGreeting(0); //busy greeting
            }
        });
        unavailableGreetingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectGreeting(1); //unavailable greeting
            }
        });
        noGreetingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectGreeting(2); //no greeting
            }
        });

        // getArguments must be non-null here. True means add mode, and a missing key gives
        // Bundle's default of false, which means edit mode.
        final boolean addOrEdit = getArguments().getBoolean("com.welsanor.settings.number.status.steps.FrsipStepEditorFragment.ADD_OR_EDIT");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(addOrEdit ? R.string.add_step : R.string.edit_step);
        builder.setView(view);
        // Done sends add or edit depending on the mode read above, then dismisses the dialog.
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (addOrEdit) {
                    presenter.add();
                } else {
                    presenter.edit();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Delete is offered only when editing an existing step.
        if(!addOrEdit) {
            builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.delete();
                    dialog.dismiss();
                }
            });
        }
        dialog = builder.create();
        // Button colors are set on show because AlertDialog.getButton returns null until the
        // dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Same rule as the icon tint: 0 means black, otherwise the value is a color
                // resource id, and it is applied to all three buttons.
                int buttonTextColor = getButtonTextColor() == 0 ? android.R.color.black : getButtonTextColor();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), buttonTextColor));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), buttonTextColor));
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(getActivity(), buttonTextColor));
            }
        });
        // Not cancelable, so a back press or an outside tap does not close the editor; the buttons
        // do.
        setCancelable(false);

        return dialog;
    }

    /**
     * Disconnect mode has no settings, so both settings panels and the settings heading are hidden
     * and only the disconnect icon shows.
     */
    @Override
    public void showThirdRing() {
        ringMeCheck.setVisibility(View.GONE);
        ringMeSettings.setVisibility(View.GONE);
        voiceMailCheck.setVisibility(View.GONE);
        voiceMailSettings.setVisibility(View.GONE);
        disconnectIcon.setVisibility(View.VISIBLE);
        settingsText.setVisibility(View.GONE);
    }

    /**
     * Ring-me mode shows its checkmark, its settings panel and the heading, and hides the other
     * two modes' items.
     */
    @Override
    public void showMainRing() {
        ringMeCheck.setVisibility(View.VISIBLE);
        ringMeSettings.setVisibility(View.VISIBLE);
        voiceMailCheck.setVisibility(View.GONE);
        voiceMailSettings.setVisibility(View.GONE);
        disconnectIcon.setVisibility(View.GONE);
        settingsText.setVisibility(View.VISIBLE);
    }

    /**
     * Voicemail mode mirrors showMainRing: its own checkmark and panel are visible and the ring-me
     * items are hidden.
     */
    @Override
    public void showSecondRing() {
        ringMeCheck.setVisibility(View.GONE);
        ringMeSettings.setVisibility(View.GONE);
        voiceMailCheck.setVisibility(View.VISIBLE);
        voiceMailSettings.setVisibility(View.VISIBLE);
        disconnectIcon.setVisibility(View.GONE);
        settingsText.setVisibility(View.VISIBLE);
    }

    @Override
    public void selectFirstMode() {
        busyGreetingIcon.setVisibility(View.VISIBLE);
        unavailableGreetingIcon.setVisibility(View.GONE);
        noGreetingIcon.setVisibility(View.GONE);
    }

    @Override
    public void selectSecondMode() {
        busyGreetingIcon.setVisibility(View.GONE);
        unavailableGreetingIcon.setVisibility(View.VISIBLE);
        noGreetingIcon.setVisibility(View.GONE);
    }

    @Override
    public void selectThirdMode() {
        busyGreetingIcon.setVisibility(View.GONE);
        unavailableGreetingIcon.setVisibility(View.GONE);
        noGreetingIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Color resource ids used for the icon tint and the button text; returning 0 selects
     * android.R.color.black.
     */
    public abstract int getIconColor();
    public abstract int getButtonTextColor();

    /**
     * Opens a separate alert with only an OK button on top of the editor, which stays open. error
     * is a string resource id passed to setMessage.
     */
    @Override
    public void showMessage(int error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(error);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        // The alert's OK button gets the same zero-means-black text color once the alert is shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int buttonTextColor = getButtonTextColor() == 0 ? android.R.color.black : getButtonTextColor();
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), buttonTextColor));
            }
        });
        alert.show();
    }

    /**
     * Idle hides the disconnect choice and the Skype and mask-with-music rows; showBusy reveals
     * the same three rows.
     */
    @Override
    public void showIdle() {
        disconnectLayout.setVisibility(View.GONE);
        skypeLayout.setVisibility(View.GONE);
        maskWithMusicLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBusy() {
        disconnectLayout.setVisibility(View.VISIBLE);
        skypeLayout.setVisibility(View.VISIBLE);
        maskWithMusicLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Setting the text fires the ring time watcher, so the presenter gets back the value it just
     * supplied.
     */
    @Override
    public void showDelay(String ringTime) {
        ringTimeInput.setText(ringTime);
    }

    /**
     * Each setter below changes one widget: this one the call screening switch, setMainActive the
     * mobile switch, setSecondaryActive the desk phone switch, setRingVisible the Skype switch and
     * setVibrate the mask-with-music switch.
     */
    @Override
    public void setRingBrowser(boolean callScreening) {
        callScreeningSwitch.setChecked(callScreening);
    }

    @Override
    public void setMainActive(boolean mobile) {
        mobileSwitch.setChecked(mobile);
    }

    @Override
    public void setSecondaryActive(boolean deskPhone) {
        deskPhoneSwitch.setChecked(deskPhone);
    }

    /**
     * Fills the other-number field, which also fires that field's watcher.
     */
    @Override
    public void setRingtone(String number) {
        otherNumberInput.setText(number);
    }

    @Override
    public void setRingVisible(boolean skype) {
        skypeSwitch.setChecked(skype);
    }

    @Override
    public void setVibrate(boolean maskWithMusic) {
        maskWithMusicSwitch.setChecked(maskWithMusic);
    }
}
