/*
 * Hosts a profile picker fragment and wires it to a presenter. onCreate reuses the fragment that
 * the fragment manager kept under the tag FrsipProfileFragment, or else builds a new one whose
 * arguments carry shouldShowServer. It then creates the presenter from any presenter the old
 * fragment still held, a ContactManager factory, the fragment and the saved state.
 * onSaveInstanceState, onDestroy and finishWithoutProfileSelected all use that presenter field, so
 * they depend on onCreate having run first.
 */
package com.welsanor.frsiplibrary.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.welsanor.frsiplibrary.R;
import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;

import unnamed.AppUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.functions.Function0;
import unnamed.Logger;
import unnamed.ProfilePickerFragment;
import unnamed.ProfilePickerPresenter;
import unnamed.ContactManager;
import unnamed.StreetViewLifecycleDelegate;
import unnamed.ToolbarHelper;

public abstract class FrsipProfileActivity extends FrsipBaseActivity {

    /**
     * Assigned in onCreate and null before that.
     */
    public StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> presenter;

    static {
        new Companion(null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_profile_picker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Goes through getLayoutResId, so a subclass can swap the layout, but that layout must
        // still contain toolbar and profile_root_frame_layout.
        setContentView(getLayoutResId());
        // Takes getAccentColor, which defaults to accent_material_light.
        AppUtils.setStatusBarColor(this, getAccentColor());

        ToolbarHelper.setUp(this, R.id.toolbar, ActionBarConfigurator.INSTANCE);

        // After recreation the manager may already hold the fragment under this tag; the
        // instanceof check gives null both when nothing is found and when the tag holds another
        // type.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FrsipProfileFragment");
        ProfilePickerFragment profileFragment = fragment instanceof ProfilePickerFragment ?
                (ProfilePickerFragment) fragment : null;
        // Only a found fragment can hand back an earlier presenter, and getPresenterOrNull may
        // itself return null.
        StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> presenter =
                profileFragment != null ? profileFragment.getPresenterOrNull() : null;

        // Recorded before profileFragment is replaced, so only a freshly built fragment is added
        // below and a restored one is not added twice.
        boolean addFrontFragment = profileFragment == null;
        if (profileFragment == null) {
            // create the fragment
            profileFragment = createProfileFragment();
        }

        // ContactManager is passed as a factory bound to this activity rather than as an instance,
        // and the callee decides when to build it.
        this.presenter = ProfilePickerPresenter.Companion.create(presenter, new Function0<ContactManager>() {
            @Override
            public ContactManager invoke() {
                return new ContactManager(FrsipProfileActivity.this);
            }
        } , profileFragment, savedInstanceState);

        if (addFrontFragment) {
            // add the fragment to the container
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.profile_root_frame_layout, profileFragment, "FrsipProfileFragment");
            // commit is asynchronous, so the fragment attaches after this point rather than at
            // this line.
            transaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes into outState before the superclass saves it, and onCreate later
        // hands this bundle back to ProfilePickerPresenter.Companion.create.
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("activity onDestroy", new Object[0]);
        // Presenter is released after the superclass teardown.
        presenter.destroy();
    }

    @Override
    public void finish() {
        super.finish();
        // 0 means no enter animation, and the leaving screen slides down; this applies to every
        // finish, including finishWithoutProfileSelected.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item gives a null id and goes to the superclass. For example, the Up button's
        // android.R.id.home closes the screen as cancelled, and returning true stops further
        // handling.
        Integer id = item != null ? item.getItemId() : null;
        if (id == null || id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finishWithoutProfileSelected();
        return true;
    }

    public final void finishWithoutProfileSelected() {
        // isModified is only logged; the result is cancelled either way.
        Logger.log("finishActivity, modified: " + presenter.isModified() +
                ", without profile selected", new Object[0]);
        // setResult must come before finish for the caller to receive RESULT_CANCELED.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public final ProfilePickerFragment createProfileFragment() {
        ProfilePickerFragment profilePickerFragment = new ProfilePickerFragment();
        Bundle args = new Bundle();
        // The fragment has to read this argument back under exactly this key string.
        args.putBoolean("com.welsanor.frsiplibrary.activities.profile.FrsipProfileFragment.EXTRA_SHOW_SERVER",
                shouldShowServer());
        profilePickerFragment.setArguments(args);
        return profilePickerFragment;
    }

    /**
     * Gets the color to be used as an accent color. This value helps to determine the status
     * bar color as well.
     * @return the color resource.
     */
    public int getAccentColor() {
        return R.color.accent_material_light;
    }

    /**
     * Passed to the profile fragment as its show-server argument.
     */
    public abstract boolean shouldShowServer();

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
