/*
 * Login fragment that fills in the default domain, reports the server as locked and sends profile
 * selection to ProfilesActivity. When the activity is created it makes the scan image start a scan
 * in the host activity. It then sets drawables on two inherited views and tints three icons black.
 * The other overrides return fixed resource ids, a null token and a checkbox-reset rule based on
 * the credential fields.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsanor.frsipMobile.indosat.login.profile.ProfilesActivity;
import com.welsanor.frsiplibrary.activities.profile.FrsipProfileActivity;

import org.linphone.setup.RootLoginActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public class ProfileSetupFragment extends BaseLoginFragment {
    public ImageView scanImage;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The view is looked up after super.onActivityCreated, once the fragment's view exists,
        // and it gets the transition name "scan".
        ViewCompat.setTransitionName(scanImage = (ImageView) getView().findViewById(2131362518), "scan");
        // The click handler casts the host activity, so this fragment must sit in a
        // RootLoginActivity or the click throws ClassCastException.
        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RootLoginActivity) ProfileSetupFragment.this.getActivity()).startScan((DialogHelper.DialogCallback) null);
            }
        });
        // Prefills the build's server address, and this fragment also reports the server as locked.
        domainField.setText(DefaultsUtil.getDefaultDomain());
        // domainField, applyButton and selectProfileView are inherited from BaseLoginFragment, not
        // looked up here.
        applyButton.setBackground(ContextCompat.getDrawable(requireContext(), 2131232179));
        selectProfileView.setBackground(ContextCompat.getDrawable(requireContext(), 2131232177));
        // scanImage2 comes from a different view id than the scanImage field set above.
        ImageView scanImage2 = (ImageView) getView().findViewById(2131362472);
        ImageView addImage = (ImageView) getView().findViewById(2131362477);
        ImageView imageView3 = (ImageView) getView().findViewById(2131362507);
        // 17170444 is android.R.color.black
        AppUtils.tintDrawable(scanImage2.getDrawable(), ContextCompat.getColor(requireContext(), 17170444));
        AppUtils.tintDrawable(addImage.getDrawable(), ContextCompat.getColor(requireContext(), 17170444));
        AppUtils.tintDrawable(imageView3.getDrawable(), ContextCompat.getColor(requireContext(), 17170444));
    }

    @Override
    public Class<? extends FrsipProfileActivity> getProfileActivityClass() {
        return ProfilesActivity.class;
    }

    @Override
    public boolean shouldResetCheckboxes() {
        // Resets only when both username and password are empty; text in either field keeps the
        // checkboxes.
        return usernameField.getText().toString().isEmpty() && passwordField.getText().toString().isEmpty();
    }

    @Override
    public String getStoredToken() {
        return null;
    }

    @Override
    public boolean isServerLocked() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return 2131558648;
    }

    @Override
    public int getLinkColor() {
        return 2131099709;
    }
}
