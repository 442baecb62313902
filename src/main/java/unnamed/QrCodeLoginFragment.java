/*
 * Base for a sign-in screen with two buttons: one opens the sign-in form directly, and the other
 * opens the activity's profile list for a result. A profile returned from that list is stored in
 * BaseLoginFragment.selectedProfile before the form opens. The subclass supplies the layout, which
 * must hold both button ids.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import org.linphone.setup.RootLoginActivity;

import welsanor.com.root.R;

/**
 * The sign-in screen of builds without the sign-in form feature: sign in with a saved profile, or
 * open the form.
 */
public abstract class QrCodeLoginFragment extends Fragment {

    /**
     * Null until onViewCreated finds them in the layout.
     */
    public Button buttonSignInManually, buttonProfile;

    public abstract int getLayoutId();

    public Button getButtonSignInManually() {
        return buttonSignInManually;
    }

    public Button getButtonProfile() {
        return buttonProfile;
    }

    public void clearViewCache() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonSignInManually = view.findViewById(R.id.sign_in_manually_button);
        buttonProfile = view.findViewById(R.id.profile_button);
        buttonSignInManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginForm();
            }
        });
        buttonProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RootLoginActivity activity = (RootLoginActivity) requireActivity();
                // Request code 6904 is checked again in onActivityResult.
                startActivityForResult(new Intent(activity, activity.getProfileActivityClass()), 6904);
            }
        });
    }

    /**
     * A profile picked from the saved ones opens the form with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6904 && resultCode == Activity.RESULT_OK) {
            // Set before showLoginForm so the form finds the picked profile; any other result
            // leaves this screen as it is.
            BaseLoginFragment.selectedProfile = (SavedPin) data.getParcelableExtra("profile_key");
            showLoginForm();
        }
    }

    /**
     * Replaces this screen with the sign-in form and its presenter.
     */
    public void showLoginForm() {
        RootLoginActivity activity = (RootLoginActivity) requireActivity();
        BaseLoginFragment form = activity.getLoginFragment();
        // A new presenter is made for the form on each call, before the form is shown.
        new LoginPresenter(activity, form, false);
        // Replaces the whole content area, and the back stack entry lets Back return to this
        // screen.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, form).addToBackStack(null).commit();
    }
}
