package unnamed;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.welsanor.frsiplibrary.activities.profile.FrsipProfileActivity;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.frsiplibrary.jobservices.RefreshTokenWorker;
import com.welsanor.frsiplibrary.login.RootQrcodeScannerActivity;

import welsanor.com.root.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.linphone.RootApplication;
import org.linphone.setup.RootLoginActivity;

public abstract class BaseLoginFragment extends ThemedFragment implements View.OnClickListener, TextWatcher,
        LoginContract.ChangeListener {

    public LoginContract.SessionListener presenter;
    public EditText usernameField, passwordField, domainField;
    public Button applyButton;
    public static SavedPin selectedProfile;
    public View selectProfileView;
    public View loadingView;
    public TextView loadingText;
    public AnimationDrawable spinnerDrawable;
    public ImageView spinnerView;
    public Handler handler;
    public boolean hasProfile = false;
    public Context context;
    public static ArrayList<SavedPin> profiles = new ArrayList<>();
    public static boolean rememberMe, rememberPassword;
    public CompoundButton rememberMeCheck;
    public CompoundButton rememberPasswordCheck;
    public boolean rememberPasswordChecked = false;
    public PasswordTextWatcher passwordWatcher = new PasswordTextWatcher();
    public AlertDialog dialog;
    public boolean qrScanned = false;
    public boolean fromQrCode = false;
    public boolean reloadPending = false;

    /*
     * checkbox listeners to manage the state of checkboxes
     */
    public CompoundButton.OnCheckedChangeListener rememberMeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            rememberMe = isChecked;

            hasProfile = rememberMe;
            rememberPasswordCheck.setEnabled(hasProfile);
            rememberPasswordChecked = false;
            rememberPasswordCheck.setChecked(false);
            rememberPassword = false;
        }
    };
    public CompoundButton.OnCheckedChangeListener rememberPasswordListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            rememberPasswordChecked = isChecked;
            rememberPassword = rememberPasswordChecked;
        }
    };

    public abstract int getLinkColor();

    public abstract boolean shouldResetCheckboxes();

    public abstract String getStoredToken();

    public abstract boolean isServerLocked();

    public abstract Class<? extends FrsipProfileActivity> getProfileActivityClass();

    public class ProfileLoadTask extends AsyncTask<Void, Void, Void> {

        // profile built from the field values before loading
        public SavedPin selectedProfile = null;
        public boolean reloadOnFinish = true;
        // results of the background load, applied on the UI thread
        public ArrayList<SavedPin> loadedProfiles = null;
        public SavedPin matchedProfile = null;

        public ProfileLoadTask(boolean reloadOnFinish) {
            super();
            this.reloadOnFinish = reloadOnFinish;
        }

        @Override
        public void onPreExecute() {
            selectedProfile = buildProfileFromFields();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            ContactManager contactManager = ContactManager.prefsLoader
                    .getInstance(getActivity());
            ArrayList<SavedPin> loaded = contactManager.getProfiles();

            ArrayList<SavedPin> updateProfiles = new ArrayList<>();
            for (SavedPin profile : loaded) {
                if (!profile.matchesProfile(selectedProfile))
                    continue;

                if (profile.hasPin() && profile.canRestorePin()) {
                    profile.decryptPin(CryptoCipher.Companion.getInstance(getActivity()));

                    matchedProfile = profile;

                    if (profile.isDirty()) updateProfiles.add(profile);
                }
                break;
            }
            contactManager.updateProfiles(updateProfiles);
            loadedProfiles = loaded;
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            profiles = loadedProfiles;
            if (matchedProfile != null) {
                BaseLoginFragment.selectedProfile = matchedProfile;
                hasProfile = true;
                rememberPasswordChecked = matchedProfile.hasPin();
            }
            refreshProfileState(reloadOnFinish);
            selectedProfile = null;
        }
    }

    public static int indexOfProfile(String serverName, String extension) {
        if (serverName == null || serverName.length() < 1) {
            return -1;
        }
        if (extension == null || extension.length() < 1) {
            return -1;
        }
        if (profiles == null || profiles.size() < 1) {
            return -1;
        }
        for (int i = 0; i < profiles.size(); i++) {
            SavedPin p = profiles.get(i);
            if (p != null && p.getServerName().equals(serverName) && p.getExtension().equals(extension)) {
                return i;
            }
        }
        return -1;
    }

    public static void removeProfile(SavedPin profile) {
        int i = findProfileIndex(profile);
        if (i >= 0) {
            profiles.remove(i);
        }
    }

    public static int findProfileIndex(SavedPin profile) {
        return profile == null ? -1 : indexOfProfile(profile.getServerName(), profile.getExtension());
    }

    public static String encodeInt(int n) {
        return encodeValue("" + n);
    }

    public static String encodeValue(String str) {
        return str != null ? TextEncoder.encode(str) : null;
    }

    public static String encodeText(CharSequence text) {
        return text != null ? encodeValue(text.toString()) : null;
    }

    /*
     * clears all field values and sets them back to their default values, used
     * when a profile was used and temporarily saved in SharedPreferences
     */
    public final void clearFields() {
        if (AppBuild.hasPresetDomain())
            domainField.setText(DefaultsUtil.getDefaultDomain());
        else
            domainField.setText("");
        usernameField.setText("");
        passwordField.setText("");
        rememberMeCheck.setChecked(false);
        rememberPasswordCheck.setChecked(false);
    }

    /*
     * sets the check listeners for checkboxes (to be used after we've set
     * checked states)
     */
    public void attachCheckListeners() {
        rememberMeCheck.setOnCheckedChangeListener(rememberMeListener);
        rememberPasswordCheck.setOnCheckedChangeListener(rememberPasswordListener);
    }

    /*
     * removes check listeners for checkboxes (to be used in selectMatchingProfile)
     */
    public void detachCheckListeners() {
        rememberMeCheck.setOnCheckedChangeListener(null);
        rememberPasswordCheck.setOnCheckedChangeListener(null);
    }

    /*
     * Updates the checkbox states from whether a profile is known
     */
    public void updateCheckboxState() {
        hasProfile = hasProfile || selectedProfile != null;
        rememberMeCheck.setEnabled(true);
        rememberPasswordCheck.setEnabled(false);
        rememberMe = hasProfile;
        rememberMeCheck.setChecked(rememberMe);
        rememberPasswordCheck.setEnabled(hasProfile);
        rememberPassword = hasProfile && rememberPasswordChecked;
        rememberPasswordCheck.setChecked(rememberPasswordChecked);
    }

    /*
     * Looks for profile that matches the current field, values, and auto sets
     * them as the selected profile if all match
     */
    public void selectMatchingProfile(boolean reloadOnFinish) {
        if (profiles == null || profiles.size() < 1)
            return;

        SavedPin chosenProfile = new SavedPin(domainField.getText().toString(),
                usernameField.getText().toString(), passwordField.getText().toString());

        for (SavedPin p : profiles) {
            if (p != null && p.equals(chosenProfile)) {
                selectedProfile = p;
                detachCheckListeners();
                applyProfile(reloadOnFinish);
                attachCheckListeners();
                return;
            }
        }

        detachCheckListeners();
        updateCheckboxState();
        attachCheckListeners();
    }

    /*
     * Refresh the UI to reflect any changes in the profile selection
     */
    public void refreshProfileState(boolean reloadOnFinish) {
        if (presenter != null)
            presenter.onProfilesRefreshed();

        // show profiles icon if at least one profile exists
        if (profiles != null && profiles.size() > 0) {

            //at least one profile exists so perform check and apply to view state
            selectMatchingProfile(reloadOnFinish);

            // show select profile icon
            selectProfileView.setVisibility(View.VISIBLE);
        } else
            selectProfileView.setVisibility(View.GONE);
        if (selectedProfile == null)
            updateCheckboxState();
    }

    /*
     * Sets the field values and checkbox states based on the chosen profile
     */
    public void applyProfile(boolean reloadPassword) {
        if (presenter != null && presenter.shouldResetProfile()) {
            // First unregister the previous too
            removeProfile(selectedProfile);
            selectedProfile = null;
            if (getView() != null) {
                getView().post(new Runnable() {

                    @Override
                    public void run() {
                        domainField.setText("");
                        usernameField.setText("");
                        passwordField.setText("");

                        rememberMeCheck.post(new Runnable() {
                            @Override
                            public void run() {
                                rememberMeCheck.setChecked(false);
                            }
                        });
                        rememberPasswordCheck.setChecked(false);

                        usernameField.setEnabled(true);
                        passwordField.setEnabled(true);
                        domainField.setEnabled(true);

                        presenter.setResetProfile(false);
                    }

                });
            }
            if (dialog != null)
                dialog.dismiss();
        }
        reloadPending = reloadPassword;

        SavedPin newProfile = buildProfileFromFields();

        // only apply profile if it's been changed
        if (selectedProfile == null) {
            if (newProfile != null && profiles != null && !profiles.contains(newProfile)) {
                updateCheckboxState();
                return;
            }
            if (newProfile == null || profiles == null || !profiles.contains(newProfile)) {
                updateCheckboxState();
                return;
            }
            selectedProfile = newProfile;
        } else if (profiles != null && !profiles.contains(selectedProfile)) {
            updateCheckboxState();
            return;
        }

        String oldDomain = domainField.getText().toString();
        String oldUsername = usernameField.getText().toString();

        if (!oldDomain.equals(selectedProfile.getServerName()))
            domainField.setText(selectedProfile.getServerName());

        if (!oldUsername.equals(selectedProfile.getExtension()))
            usernameField.setText(selectedProfile.getExtension());

        if (reloadPassword)
            passwordField.setText(selectedProfile.getPin());
        detachCheckListeners();
        rememberMe = true;
        rememberMeCheck.setChecked(true);
        rememberMeCheck.setEnabled(false); // cannot uncheck remember_me while in
        // this state
        if (selectedProfile.getPin().length() > 0) {
            rememberPasswordCheck.setChecked(true);
            rememberPasswordCheck.setEnabled(true);
            rememberPassword = true;
        } else {
            rememberPasswordCheck.setChecked(false);
            rememberPasswordCheck.setEnabled(true);
            rememberPassword = false;
        }
        attachCheckListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (allFieldsFilled()) {
            applyButton.setEnabled(true);
        } else {
            applyButton.setEnabled(false);
        }
        if (shouldResetCheckboxes()) {
            rememberMeCheck.setChecked(false);
            rememberPasswordCheck.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
        presenter.start();
        if (!qrScanned) applyProfile(true);
        qrScanned = false;

        if (profiles == null || profiles.size() < 1)
            selectProfileView.setVisibility(View.GONE);
    }

    @Override
    public void onReady() {
        // First unregister the previous too
        removeProfile(selectedProfile);
        selectedProfile = null;
        domainField.setText("");
        usernameField.setText("");
        passwordField.setText("");
        usernameField.setEnabled(true);
        passwordField.setEnabled(true);
        domainField.setEnabled(true);
        rememberMeCheck.setChecked(false);
        rememberPasswordCheck.setChecked(false);
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void setPresenter(LoginContract.SessionListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(boolean show, String message) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText(message);
            spinnerView.setImageDrawable(spinnerDrawable);
            spinnerDrawable.start();
        } else {
            loadingView.setVisibility(View.GONE);
            spinnerDrawable.stop();
            spinnerView.setImageDrawable(null);
        }
    }

    public class PasswordTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (selectedProfile != null && selectedProfile.getRememberPin())
                setFromQrCode(BaseLoginFragment.this, text.toString().equals(selectedProfile.getPin()));
            else
                setFromQrCode(BaseLoginFragment.this, false);
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            if (hasAllFields(BaseLoginFragment.this)) {
                applyButton.setEnabled(true);
            } else {
                applyButton.setEnabled(false);
            }
            if (shouldResetCheckboxes()) {
                rememberMeCheck.setChecked(false);
                rememberPasswordCheck.setChecked(false);
            }
        }
    }

    /*
     * handle data from qrcode if it has data in a valid format
     */
    public final void handleQrCodeData(String data) {
        boolean failed = true;
        try {
            Logger.debug("data from qrcode received", new Object[0]);
            data = LoginManager.decryptSecret(data);
            Logger.debug("decrypted data from qrcode", new Object[0]);

            JSONObject obj = new JSONObject(data);

            String username, server, pin;
            if (obj.has("username") && obj.has("password") && obj.has("server")) {
                username = obj.getString("username");
                server = obj.getString("server");
                pin = obj.getString("password");

                if (!isServerLocked()) {
                    domainField.setText(server);
                }
                usernameField.setText(username);

                passwordField.removeTextChangedListener(passwordWatcher);
                passwordField.setText(pin);
                passwordField.addTextChangedListener(passwordWatcher);

                rememberMeCheck.setChecked(true);
                rememberPasswordCheck.setChecked(true);

                fromQrCode = true;

                if (selectedProfile != null && selectedProfile.getExtension().equals(username) &&
                        selectedProfile.getServerName().equals(server)) {
                    selectedProfile.setRememberPin(true);
                } else {
                    selectedProfile = null;
                }

                submitLogin();
                failed = false;
            } else {
                fromQrCode = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("Error in parsing data from qrcode. " + e.getMessage(), new Object[0]);
            fromQrCode = false;
        }
        if (failed) {
            Toast.makeText(getActivity(), "Error processing QR code. Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    public void showErrorDialog(final String message) {
        if (getContext() == null) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog alert = new AlertDialog.Builder(getContext()).create();
                alert.setCancelable(false);
                alert.setMessage(message);
                alert.setButton(getActivity().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        int colorResId = (getLinkColor() == 0 ? android.R.color.black : getLinkColor());
                        alert.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(ContextCompat.getColor(getActivity(), colorResId));
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTextColor(ContextCompat.getColor(getActivity(), colorResId));
                    }
                });
                alert.show();
            }
        });
    }

    @Override
    public void onMessage(String message) {
        showErrorDialog(message);
        new ProfileLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        applyButton.setEnabled(true);
        usernameField.setEnabled(true);
        passwordField.setEnabled(true);
        domainField.setEnabled(true);
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        if (v.getId() == R.id.setup_apply) {
            submitLogin();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        handler.removeCallbacksAndMessages(null);

        if (reloadPending) {
            reloadPending = false;
            passwordField.setText("");
        }
        if (!qrScanned)
            handler.postDelayed(profileMatchRunnable, 100);
    }

    public void submitLogin() {
        applyButton.setEnabled(false);
        usernameField.setEnabled(false);
        passwordField.setEnabled(false);
        domainField.setEnabled(false);

        ProgressUtil.setBusy(getActivity(), true);
        if (usernameField.getText() == null || passwordField.getText() == null || domainField.getText() == null) {
            showErrorDialog(getString(R.string.first_launch_no_login_password));
            applyButton.setEnabled(true);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            domainField.setEnabled(true);
            return;
        }
        String token = getStoredToken();
        if (token != null && !token.isEmpty()) {
            presenter.setToken(token);
        }
        presenter.login(usernameField.getText().toString(),
                passwordField.getText().toString(), domainField.getText().toString(), fromQrCode);
        applyButton.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    public final boolean allFieldsFilled() {
        return passwordField.getText().toString().length() > 0
                && usernameField.getText().toString().length() > 0
                && domainField.getText().toString().length() > 0;
    }

    /*
     * Finds the saved profile matching the fields and returns it with its pin
     * decrypted. If nothing is found, a profile built from the fields is
     * returned when it is valid, otherwise null
     */
    public SavedPin buildProfileFromFields() {
        SavedPin result = null;

        SavedPin protoProfile = new SavedPin(domainField.getText().toString(),
                usernameField.getText().toString(), passwordField.getText().toString());

        // query database looking for saved password
        SavedPin extracted = ContactManager.prefsLoader
                .getInstance(requireContext()).findProfile(
                        protoProfile.getServerName(), protoProfile.getExtension());
        if (extracted != null && extracted.isValid()) {
            extracted.decryptPin(CryptoCipher.Companion.getInstance(requireContext()));
            extracted.getPin();
            result = extracted;
        } else {
            if (protoProfile.isValid()) {
                for (SavedPin p : profiles) {
                    if (p != null && p.equals(protoProfile)) {
                        break;
                    }
                }
                result = protoProfile;
            }
        }
        return result;
    }

    /*
     * Presents a confirmation dialog to remove the password in the profile,
     * uses the given callback to notify the caller once done
     */
    public void confirmRemovePassword(final SavedPin profile, final ContactManager contactManager,
                                      final String[] _values, final PasswordDialogCallback callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.remove_password_heading));
        alertDialogBuilder.setMessage(getString(R.string.remove_password_question)).setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                        ProfileStore.setPassword(getActivity(), "");

                        // now update this profile with new details and continue
                        profile.setRememberPin(false);

                        if (contactManager.saveProfile(profile, false))
                            selectedProfile = profile;

                        if (callback != null)
                            callback.onDone();
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
                // user clicked 'No' so we don't change anything
                if (callback != null)
                    callback.onDone();
            }
        });
        dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int colorResId = (getLinkColor() == 0 ? android.R.color.black : getLinkColor());
                getDialog(BaseLoginFragment.this).getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(getActivity(), colorResId));
                getDialog(BaseLoginFragment.this).getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(getActivity(), colorResId));
            }
        });
        dialog.show();
    }

    /*
     * Updates the password only in the profile, and uses the value entered in
     * password field
     */
    public void confirmUpdatePassword(final SavedPin profile, final ContactManager contactManager,
                                      final String[] _values, final PasswordDialogCallback callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.update_password_heading));
        alertDialogBuilder.setMessage(getString(R.string.update_password_question)).setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                        if (contactManager.saveProfile(profile, true))
                            selectedProfile = profile;

                        // notify to continue sign in process
                        if (callback != null)
                            callback.onDone();
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
                // user clicked 'No' so we don't change anything
                if (callback != null)
                    callback.onDone();
            }
        });

        dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int colorResId = (getLinkColor() == 0 ? android.R.color.black : getLinkColor());
                getDialog(BaseLoginFragment.this).getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(getActivity(), colorResId));
                getDialog(BaseLoginFragment.this).getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(getActivity(), colorResId));
            }
        });
        dialog.show();
    }

    public interface PasswordDialogCallback {

        public void onDone();
    }

    public Runnable profileMatchRunnable = new Runnable() {

        @Override
        public void run() {
            if (profiles != null && profiles.size() >= 1) {
                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();
                String extension = domainField.getText().toString();
                SavedPin checkProfile = new SavedPin(extension, username, password);
                // don't apply the same profile again!
                if (checkProfile.equals(selectedProfile)) {
                    return;
                }
                for (SavedPin p : profiles) {
                    if (checkProfile.equals(p)) {
                        // applying the selected profile to state but not trying to call refreshProfileState inside
                        selectedProfile = p;
                        detachCheckListeners();
                        applyProfile(false);
                        attachCheckListeners();
                        return;
                    }
                }

                // No match was found, so clear the selected profile
                selectedProfile = null;
                detachCheckListeners();
                updateCheckboxState();
                attachCheckListeners();
            }
        }

    };

    public static void saveCredentialsFor(final BaseLoginFragment instance, final String username, final String password, final String domain) {
        instance.saveAndLogin(username, password, domain);
    }

    @Override
    public void onDetails(final String username, final String user, final String password, final String domain) {
        String server = ProfileStore.getAddress(getActivity());
        String savedDomain = ProfileStore.getAddress(getActivity());
        String savedPassword = ProfileStore.getPassword(getActivity());

        SavedPin sp;
        if (selectedProfile != null) {
            sp = new SavedPin(server, username, savedPassword, selectedProfile.getRetryCount());
            sp.setRememberPin(fromQrCode);
            fromQrCode = false;
        } else {
            sp = new SavedPin(server, username, savedPassword);
            sp.setRememberPin(fromQrCode);
            fromQrCode = false;
        }

        final SavedPin profile = sp;

        final ContactManager contactManager = ContactManager.prefsLoader
                .getInstance(context);

        if (rememberMe) {

            savePreference(getString(R.string.pref_username_toshow_saved_profile_key), username);
            savePreference(getString(R.string.pref_domain_toshow_saved_profile_key), savedDomain);

            if (rememberPassword) {
                savePreference(getString(R.string.pref_passwd_toshow_saved_profile_key), savedPassword);

                // ask before replacing a saved password that differs
                if (selectedProfile != null && selectedProfile.equals(profile) && selectedProfile.getPin() != null
                        && selectedProfile.getPin().length() > 0
                        && !selectedProfile.getPin().equals(profile.getPin())) {
                    confirmUpdatePassword(profile, contactManager, new String[]{user, password, server},
                            new PasswordDialogCallback() {

                                @Override
                                public void onDone() {
                                    saveCredentialsFor(BaseLoginFragment.this, user, password, domain);
                                }
                            });
                    return;
                }
                // else, continue and save password here
                if (selectedProfile != null && selectedProfile.equals(profile))
                    selectedProfile.setPin(savedPassword);
                contactManager.saveProfile(profile, true);
            } else {
                // if previous pass was saved, then remove it
                if (selectedProfile != null && selectedProfile.equals(profile)
                        && selectedProfile.getPin() != null && selectedProfile.getPin().length() > 0) {
                    confirmRemovePassword(selectedProfile, contactManager, new String[]{user, password, server},
                            new PasswordDialogCallback() {

                                @Override
                                public void onDone() {
                                    saveCredentialsFor(BaseLoginFragment.this, user, password, domain);
                                }
                            });
                    return;
                }
                // else, continue and save new entry with no password
                if (selectedProfile != null && selectedProfile.equals(profile))
                    selectedProfile.setPin("");
                if (contactManager.saveProfile(profile, false))
                    selectedProfile = profile;
            }
        } else {
            // remove profile if it existed
            if (!profile.getPin().equals("-1")) {
                if (contactManager.deleteProfile(profile))
                    removeProfile(profile);
            }
        }
        saveAndLogin(user, password, domain);
    }

    public final void saveAndLogin(String username, String password, String domain) {

        // Hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        // save the user details to preferences and continue
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(getString(R.string.pref_username_key), username);
        editor.putString(getString(R.string.pref_passwd_key), password);
        editor.putString(getString(R.string.pref_domain_key), domain);
        editor.apply();

        ((RootApplication) getActivity().getApplication()).reloadAccount();
        ((FrsipApplication) getActivity().getApplication()).onAccountChanged();
        RefreshTokenWorker.schedule(getActivity());

        if (RootLoginActivity.notifyOnLogin) {
            BaseRequestHandler.send(getActivity(), ProfileStore.getHost(getActivity()), "13134",
                    ProfileStore.getUsername(getActivity()), ProfileStore.getPassword(getActivity()));
        }
        ((RootLoginActivity) getActivity()).onCredentialsSaved(username, password, domain);

        applyButton.setEnabled(true);
        usernameField.setEnabled(true);
        passwordField.setEnabled(true);
        domainField.setEnabled(true);

        ((RootApplication) getActivity().getApplication()).resetRegistration();
        ((RootApplication) getActivity().getApplication()).startRegistration();
    }

    public void savePreference(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static AlertDialog getDialog(BaseLoginFragment instance) {
        return instance.dialog;
    }

    public static boolean hasAllFields(BaseLoginFragment instance) {
        return instance.allFieldsFilled();
    }

    public static boolean setFromQrCode(BaseLoginFragment instance, boolean fromQrCode) {
        instance.fromQrCode = fromQrCode;
        return fromQrCode;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        int resource = getLayoutResId();
        if (resource == 0) resource = R.layout.fragment_generic_login;
        View view = inflater.inflate(resource, container, false);

        hasProfile = false;
        rememberPasswordChecked = false;

        // Initialise spinner animation graphics
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        spinnerDrawable = (AnimationDrawable) requireActivity().getDrawable(R.drawable.black_spining_progress_indicator);
        spinnerView = (ImageView) view.findViewById(R.id.spinner);
        loadingView = view.findViewById(R.id.loading_view);

        rememberMe = rememberPassword = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        usernameField = (EditText) view.findViewById(R.id.setup_username);
        Typeface normalFont = Typeface.createFromAsset(requireActivity().getAssets(), "arial.ttf");
        Typeface.createFromAsset(requireActivity().getAssets(), "myriad_pro_regular.otf");
        usernameField.setTypeface(normalFont);
        passwordField = (EditText) view.findViewById(R.id.setup_password);
        passwordField.setTypeface(normalFont);
        domainField = (EditText) view.findViewById(R.id.setup_domain);
        domainField.setTypeface(normalFont);

        // get from saved credentials if possible
        String savedUsername = prefs.getString(getString(R.string.pref_username_toshow_saved_profile_key), "");
        String savedPassword = prefs.getString(getString(R.string.pref_passwd_toshow_key), "");
        String savedDomain = prefs.getString(getString(R.string.pref_domain_toshow_key), "");
        String profilePassword = prefs.getString(getString(R.string.pref_passwd_toshow_saved_profile_key), "");
        String profileDomain = prefs.getString(getString(R.string.pref_domain_toshow_saved_profile_key), "");

        if (profilePassword.length() > 0)
            ProfileStore.setPassword(getActivity(), profilePassword);

        if (profileDomain.length() > 0)
            ProfileStore.setAddress(getActivity(), profileDomain);

        String username = savedUsername.length() > 0 ? savedUsername : ProfileStore.getUsername(getActivity());
        String password = savedPassword.length() > 0 ? savedPassword : ProfileStore.getPassword(getActivity());
        String domain = ProfileStore.getAddress(getActivity());

        usernameField.setText(username);
        passwordField.setText(password);
        domainField.setText(domain);

        applyButton = (Button) view.findViewById(R.id.setup_apply);
        applyButton.setOnClickListener(this);

        // Setting checkbox values
        rememberMeCheck = (CompoundButton) view.findViewById(R.id.remember_me);
        rememberPasswordCheck = (CompoundButton) view.findViewById(R.id.remember_my_password);

        if (rememberMeCheck instanceof ToggleButton) {
            ((ToggleButton) rememberMeCheck).setTextOn("");
            ((ToggleButton) rememberMeCheck).setTextOff("");
        }
        if (rememberPasswordCheck instanceof ToggleButton) {
            ((ToggleButton) rememberPasswordCheck).setTextOn("");
            ((ToggleButton) rememberPasswordCheck).setTextOff("");
        }

        // profile selection section
        selectProfileView = view.findViewById(R.id.select_from_profile);

        selectProfileView.setOnClickListener(new ProfileSelectClickListener());
        handler = new Handler();

        attachCheckListeners();

        // if we have all three settings then try logging in
        if (savedUsername.length() > 0 && savedPassword.length() > 0 && savedDomain.length() > 0) {
            boolean rememberPin = selectedProfile != null ? selectedProfile.getRememberPin() : fromQrCode;
            String token = getStoredToken();
            if (token != null && !token.isEmpty()) {
                presenter.setToken(token);
            }
            presenter.login(savedUsername, savedPassword, savedDomain, rememberPin);
            selectProfileView.setVisibility(View.GONE);
        } else {
            new ProfileLoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }

        // Keep the soft keyboard hidden when the screen opens
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (allFieldsFilled()) {
            applyButton.setEnabled(true);

        } else {
            applyButton.setEnabled(false);
        }
        if (shouldResetCheckboxes()) {
            rememberMeCheck.setChecked(false);
            rememberPasswordCheck.setChecked(false);
        }

        domainField.addTextChangedListener(this);
        usernameField.addTextChangedListener(this);
        passwordField.addTextChangedListener(passwordWatcher);

        return view;

    }

    // Opens the profile list so a saved profile can be picked
    public class ProfileSelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final FragmentActivity profileActivity = getActivity();
            if (profileActivity == null)
                return;

            if (profiles == null || profiles.size() < 1) {
                Toast.makeText(getActivity(), getString(R.string.no_profile),
                        Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(getActivity(), getProfileActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            profileActivity.startActivityForResult(intent, 6904);
            profileActivity.overridePendingTransition(R.anim.slide_in_up, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //check the requestCode is for QR scan activity
        if (requestCode == RootQrcodeScannerActivity.getRequestCode() && resultCode == Activity.RESULT_OK) {
            qrScanned = true;
            handleQrCodeData(data.getStringExtra(RootQrcodeScannerActivity.getResultExtraKey()));
            reloadPending = true;
        } else if (requestCode == 6904 && resultCode == Activity.RESULT_OK) {
            // we just need to reflect the result in our views
            selectedProfile = (SavedPin) data
                    .getParcelableExtra("profile_key");

            if (selectedProfile != null) {
                // update values
                usernameField.setText(selectedProfile.getExtension());
                passwordField.setText(selectedProfile.getPin());
                domainField.setText(selectedProfile.getServerName());
            } else {
                profiles = ContactManager.prefsLoader.getInstance(getActivity()).getProfiles();
            }
            reloadPending = true;
        }
    }
}
