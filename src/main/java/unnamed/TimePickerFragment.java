/*
 * Builds a TimePickerDialog from the fragment's argument bundle. newInstance stores the hour and
 * minute, setTitle adds an optional title to the same bundle, and onCreateDialog reads all of them
 * back, using 12- or 24-hour display according to the device setting.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

/**
 * A time picker dialog opened at the given hour and minute; the listener hears the picked time.
 */
public class TimePickerFragment extends DialogFragment {
    public static final String TAG = TimePickerFragment.class.getSimpleName();

    /**
     * Handed straight to the dialog in onCreateDialog, so it must be set before the dialog is
     * created.
     */
    public TimePickerDialog.OnTimeSetListener listener;

    public static TimePickerFragment newInstance(int hour, int minute) {
        TimePickerFragment fragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
        this.listener = listener;
    }

    /**
     * Shown as the dialog's title; set before the fragment is shown.
     */
    public void setTitle(String title) {
        // requireArguments throws unless the arguments were set, as newInstance does.
        requireArguments().putString("title", title);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new TimePickerDialog(getActivity(), listener, requireArguments().getInt("hour"),
                requireArguments().getInt("minute"), DateFormat.is24HourFormat(getActivity()));
        String title = requireArguments().getString("title");
        // Without a title, the dialog keeps its default header.
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }
}
