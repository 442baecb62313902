/*
 * Checks the form's credentials and stores the username and address in ProfileStore. It then sends
 * a Login request through ImageRequestManager, or Login_With_Gcm when an FCM token is stored. On
 * success it saves the token, password and account details and passes them to the view. Every
 * outcome for the view goes through deliver, which runs it now or parks it in pendingResult while
 * paused. paused starts true, so nothing reaches the view until resume has been called.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import welsanor.com.root.R;

/**
 * Signs in against the profile's server with the REST Login request and hands the result to the
 * form. Results that arrive while the form is paused are handed over when it resumes.
 */
public class LoginPresenter implements LoginContract.SessionListener {

    /**
     * The application context is kept, so requests that end after the screen closes hold no
     * reference to the screen.
     */
    public final Context context;
    public final LoginContract.ChangeListener view;
    public boolean resetProfile;
    public boolean paused = true;
    /**
     * Holds at most one parked result; a later one replaces an earlier one while paused.
     */
    public Runnable pendingResult;

    public LoginPresenter(Context context, LoginContract.ChangeListener view, boolean resetProfile) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.resetProfile = resetProfile;
        // The view gets its presenter here, so it can call login before any other setup.
        view.setPresenter(this);
    }

    @Override
    public void login(final String username, final String password, final String domain, boolean fromQrCode) {
        // The username is trimmed only for this check and is sent untrimmed. The password is not
        // trimmed, so a password of spaces passes.
        if (username.trim().isEmpty() || password.isEmpty()) {
            view.onMessage(context.getString(R.string.first_launch_no_login_password));
            return;
        }
        view.showLoading(true, context.getString(R.string.signing_in));

        // The request's address and user agent come from the stored profile; the password is
        // stored once the server accepts it.
        ProfileStore.setUsername(context, username);
        // Username and address stay stored even when the sign-in fails; only the password waits
        // for success.
        ProfileStore.setAddress(context, domain);
        ImageRequestManager manager = ImageRequestManager.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        ApiRequest.RequestType type = ApiRequest.RequestType.Login;
        String registrationId = FcmHelper.getStoredToken(context);
        // An empty stored token keeps the plain Login type and sends no registrationId.
        if (!registrationId.isEmpty()) {
            type = ApiRequest.RequestType.Login_With_Gcm;
            params.put("registrationId", registrationId);
        }
        manager.addRequest(new ApiRequest(manager, type, params, null,
                new ApiRequest.ResponseListener(type) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        onLoginResponse(response, username, password, domain);
                    }
                },
                new ApiRequest.ErrorListener(manager, type, null) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Any transport or HTTP failure shows the generic login_failed text, never
                        // the server's wording.
                        deliver(failure(context.getString(R.string.login_failed)));
                    }
                }));
    }

    public void onLoginResponse(JSONObject response, String username, final String password, final String domain) {
        // A refusal shows the server's message, or login_failed when the message is missing or
        // empty.
        if (!response.optBoolean("success")) {
            String message = response.optString("message");
            deliver(failure(message.isEmpty() ? context.getString(R.string.login_failed) : message));
            return;
        }
        ImageRequestManager.getInstance(context).saveToken(response.optString("token"));
        ProfileStore.setPassword(context, password);
        // Fallbacks chain: an answer {"success":true,"username":"ann"} without "extension" gives
        // onDetails("ann", "ann", password, domain).
        final String account = response.optString("username", username);
        final String extension = response.optString("extension", account);
        ProfileStore.setFullName(context, response.optString("fullname"));
        ProfileStore.setFixedExtension(context, extension);
        // the features the app offers follow the version of the server it last signed in to
        AppUtils.setLastLoginServerVersion(context, response.optString("version"));
        ProfileStore.setBackupHost(context, response.optString("backupHost"));
        deliver(new Runnable() {
            @Override
            public void run() {
                view.showLoading(false, null);
                view.onDetails(account, extension, password, domain);
            }
        });
    }

    /**
     * Each result Runnable hides the loading indicator first, matching the showLoading(true) in
     * login.
     */
    public Runnable failure(final String message) {
        return new Runnable() {
            @Override
            public void run() {
                view.showLoading(false, null);
                view.onMessage(message);
            }
        };
    }

    public void deliver(Runnable result) {
        // While paused the result waits. For example, a response arriving while the app is in the
        // background is shown on the next resume.
        if (paused) {
            pendingResult = result;
        } else {
            result.run();
        }
    }

    @Override
    public void setToken(String token) {
        ImageRequestManager.getInstance(context).saveToken(token);
    }

    @Override
    public void start() {
        // The form is cleared only when a profile reset was asked for at construction or through
        // setResetProfile.
        if (resetProfile) {
            view.onReady();
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        // The slot is cleared before running, so a result is shown once and a deliver call made
        // during it is not lost.
        paused = false;
        Runnable result = pendingResult;
        pendingResult = null;
        if (result != null) {
            result.run();
        }
    }

    @Override
    public void onProfilesRefreshed() {
        // Nothing the presenter holds depends on the saved profiles.
    }

    @Override
    public boolean shouldResetProfile() {
        return resetProfile;
    }

    @Override
    public void setResetProfile(boolean resetProfile) {
        this.resetProfile = resetProfile;
    }
}
