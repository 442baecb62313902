/*
 * Starts ContactPickerActivity from a fragment that has no view and exists only to receive the
 * picker's result. It then reports either the picked number or a cancellation to the caller's
 * callback, and removes itself.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welsanor.contacts.picker.ContactPickerActivity;

/**
 * Lets the user pick a contact number with ContactPickerActivity and hands the number to a
 * callback. A fragment without a view, added to the calling activity, starts the picker and
 * receives its result.
 */
public final class ContactPicker {
    private static final String TAG = "unnamed.ContactPicker";
    private static final int REQUEST_PICK = 7;

    private ContactPicker() {
    }

    public interface ContactPickerCallback {
        void onContactPicked(String selectedContact);

        void onCancelled();
    }

    public static final class ContactPickerLauncher {
        private ContactPickerLauncher() {
        }

        /**
         * context must be the FragmentActivity the picker returns to.
         */
        public static void launch(Context context, ContactPickerCallback callback) {
            // A context that is not a FragmentActivity makes this cast throw.
            FragmentActivity activity = (FragmentActivity) context;
            ResultFragment fragment = new ResultFragment();
            fragment.callback = callback;
            // commitNow attaches the fragment at once, since startActivityForResult on a fragment
            // not yet attached to its activity throws.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
            fragment.startActivityForResult(new Intent(activity, ContactPickerActivity.class), REQUEST_PICK);
        }
    }

    public static class ResultFragment extends Fragment {
        public ContactPickerCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) {
                return;
            }
            String number = data == null ? null
                    : data.getStringExtra(ContactPickerActivity.Companion.getExtraContactNumber());
            // The callback is a plain field, so a fragment the system recreated has none and only
            // removes itself.
            if (callback != null) {
                // Only the picker's own result code together with a non-empty number counts as a
                // pick; any other outcome reaches the callback as a cancellation.
                if (resultCode == ContactPickerActivity.Companion.getResultCode() && number != null && number.length() > 0) {
                    callback.onContactPicked(number);
                } else {
                    callback.onCancelled();
                }
            }
            // Removal follows every result for this request, so the next launch adds a fresh
            // fragment.
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
