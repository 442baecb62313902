package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A date picker dialog opened at the given year, month (0 for January) and day; the listener hears
 * the picked date.
 */
public class DatePickerFragment extends DialogFragment {
    public static final String TAG = DatePickerFragment.class.getSimpleName();

    public DatePickerDialog.OnDateSetListener listener;

    public static DatePickerFragment newInstance(int year, int month, int day) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    /**
     * Shown as the dialog's title; set before the fragment is shown.
     */
    public void setTitle(String title) {
        requireArguments().putString("title", title);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new DatePickerDialog(getActivity(), listener, requireArguments().getInt("year"),
                requireArguments().getInt("month"), requireArguments().getInt("day"));
        String title = requireArguments().getString("title");
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }
}
