/*
 * Shows saved profiles in a RecyclerView and lets the host activity either receive one picked
 * profile or enter a selection mode run by a support ActionMode. The lazily built adapter calls
 * back into this fragment to create and bind header and profile views and to query per-position
 * callbacks. The presenter must be set before onResume, those callbacks and the action-mode
 * events, because most reads throw when it is unset. Picking a profile ends the host activity with
 * a RESULT_OK intent carrying the profile and the presenter's modified flag. When the profile's
 * pin can be restored, that step runs on a background thread first. Whether selection mode was
 * open, and its title, are carried across recreation in the saved-instance bundle.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.frsiplibrary.R;
import com.welsanor.frsiplibrary.activities.profile.ProfileView;
import com.welsanor.frsiplibrary.activities.profile.ServerHeaderView;

import java.util.List;
import androidx.appcompat.view.ActionMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.DefaultItemAnimator;
import org.jetbrains.anko.AsyncKt;

public class ProfilePickerFragment
        extends Fragment
        implements ProfileViewBinder<ServerHeaderView, ProfileView>,
        ProfileItemBinder<ServerHeaderView, ProfileView>, ProfileFlags {

    /**
     * Property references built in the static block: index 0 for the adapter, index 1 for the
     * action-mode callback.
     */
    public static final KProperty[] $$delegatedProperties;

    /**
     * Assigned in onActivityCreated once the layout's recycler view is found.
     */
    public RecyclerView recyclerView;

    /**
     * Null until setPresenter receives a non-null value; every read except getPresenterOrNull
     * throws UninitializedPropertyAccessException named "mPresenter" while it is unset.
     */
    public StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> presenter;

    /**
     * Non-null while a selection-mode ActionMode is open; cleared through setActionMode from
     * onDestroyActionMode, and read by isSelectionModeActive and onSaveInstanceState.
     */
    public ActionMode actionMode;

    /**
     * Built on the first getAdapter call, which reads the fragment arguments at that moment.
     */
    public final Lazy adapter = LazyKt.lazy(new AdapterFactory());

    /**
     * Built once, so a restored mode and startSelectionMode share one callback object.
     */
    public final Lazy actionModeCallback = LazyKt.lazy(new ActionModeCallbackFactory());

    public ProfilePickerFragment() {
        super();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = this.getView();
        if (view != null) {
            RecyclerView foundView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (foundView != null) {
                recyclerView = foundView;
                String noTitle = null;
                if (foundView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                    throw null;
                }

                // LinearLayoutManager defaults to a vertical list, and orientation 1 for the
                // divider is DividerItemDecoration.VERTICAL, so dividers run between rows.
                foundView.setLayoutManager(new LinearLayoutManager(foundView.getContext()));
                foundView.setItemAnimator(new DefaultItemAnimator());
                foundView.addItemDecoration(new DividerItemDecoration(foundView.getContext(), 1));
                // The first getAdapter call happens here, creating the adapter from the current
                // arguments.
                foundView.setAdapter(getAdapter());
                // A null bundle or a missing key counts as false, so selection mode is not
                // restored.
                if (savedInstanceState != null ? savedInstanceState.getBoolean("bundle_key_action_mode_state") : false) {
                    FragmentActivity actMain = getActivity();
                    AppCompatActivity compatActivity =
                            (AppCompatActivity) (actMain instanceof AppCompatActivity ? actMain : null);
                    ActionMode restoredMode;
                    if (compatActivity != null) {
                        restoredMode = compatActivity.startSupportActionMode(getActionModeCallback());
                    } else {
                        restoredMode = null;
                    }

                    actionMode = restoredMode;
                    if (restoredMode != null) {
                        restoredMode.setTitle(savedInstanceState != null
                                ? savedInstanceState.getString("bundle_key_action_mode_title")
                                : noTitle);
                    }
                }
                return;
            }
        }
        throw new RuntimeException("unable to initialize recycler view");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        outState.putBoolean("bundle_key_action_mode_state", actionMode != null);
        ActionMode mode = actionMode;
        outState.putString(
                "bundle_key_action_mode_title",
                String.valueOf(mode != null ? mode.getTitle() : null));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> presenter = this.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
            throw null;
        }
        Logger.debug("onResume this view:" + this + ", mPresenter:" + presenter, new Object[0]);
        Startable startable = this.presenter;
        if (startable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
            throw null;
        }
        startable.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into the options-menu callbacks.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void startSelectionMode(String title) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        FragmentActivity actMain = getActivity();
        AppCompatActivity activity = (AppCompatActivity) (!(actMain instanceof AppCompatActivity) ? null : actMain);
        if (activity == null) {
            StringBuilder messageBuilder = new StringBuilder()
                    .append("enterSelectionMode error: current activity is not AppCompatActivity: ");
            Activity current = getActivity();
            String message = messageBuilder.append(current != null ? current.getLocalClassName() : null).toString();
            throw new IllegalArgumentException(message.toString());
        }
        actionMode = activity.startSupportActionMode(this.getActionModeCallback());
        updateSelectionModeTitle(title);
    }

    @Override
    public boolean isSelectionModeActive() {
        return actionMode != null;
    }

    @Override
    public void finishSelectionMode() {
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }

    }

    @Override
    public void setPresenter(StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            Logger.warn("trying to setPresenter to null");
        }

    }

    @Override
    public boolean isEnabled(int position) {
        if (this.isSelectionModeActive()) {
            StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> current = this.presenter;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
                throw null;
            }
            current.setMode(position);
        } else {
            SavedPin profile = this.getAdapter().getProfile(position);
            this.useProfile(profile);
        }

        return true;
    }

    @Override
    public boolean isBlocked(int position) {
        StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> current = this.presenter;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
            throw null;
        }
        return current.hasCapability(position);
    }

    @Override
    public boolean isHidden(int position) {
        return !this.isSelectionModeActive();
    }

    @Override
    public boolean isMuted(int position) {
        if (this.isHidden(position)) {
            StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> current = this.presenter;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
                throw null;
            }
            current.setMode(position);
            return true;
        }
        return false;
    }

    @Override
    public boolean isPinned(int position) {
        return true;
    }

    @Override
    public void showProfiles(List<SavedPin> profiles) {
        Intrinsics.checkParameterIsNotNull(profiles, "profiles");
        this.getAdapter().setProfiles(profiles);
    }

    @Override
    public void removeProfileAt(int index) {
        this.getAdapter().notifyProfileChanged(index);
    }

    @Override
    public ServerHeaderView createServerHeaderView() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            throw new RuntimeException("cannot get activity");
        }
        return new ServerHeaderView(activity);
    }

    @Override
    public void bindServer(ServerHeaderView view, String server) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(server, "server");
        view.setText(server);
    }

    @Override
    public ProfileView createProfileView() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            throw new RuntimeException("cannot get activity");
        }
        return new ProfileView(activity);
    }

    @Override
    public void bindProfile(ProfileView view, SavedPin profile) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(profile, "profile");
        view.setProfile(profile);
    }

    @Override
    public void setProfileActivated(ProfileView view, boolean activated) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        view.setActivated(activated);
    }

    @Override
    public void updateSelectionModeTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Logger.debug("updateSelectionModeTitle: " + title, new Object[0]);
        if (actionMode == null) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.setTitle(title);
            mode.invalidate();
        }
    }

    /**
     * When detached, it only logs an error. A profile whose pin can be restored goes through
     * ApplyProfileAction, which decrypts off the UI thread and then finishes on it. Any other
     * profile finishes the activity at once on the calling thread.
     */
    public void useProfile(SavedPin profile) {
        Intrinsics.checkParameterIsNotNull(profile, "profile");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.error("useProfile error: unable to get activity for the fragment");
        } else if (profile.canRestorePin()) {
            ApplyProfileAction task = new ApplyProfileAction(this, profile, activity);
            AsyncKt.doAsync(this, null, task);
        } else {
            finishActivityWithProfile(activity, profile);
        }
    }

    /**
     * Reads the presenter twice, for the log line and the extra, so it throws if the presenter is
     * unset. The result intent carries "profile_key" and "profiles_modified_key"; -1 is
     * Activity.RESULT_OK, and finish then closes the host.
     */
    public final void finishActivityWithProfile(Activity $receiver, SavedPin profile) {
        StringBuilder message = new StringBuilder().append("finishActivityWithProfile, modified: ");
        StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> current = presenter;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
            throw null;
        }

        Logger.debug(message.append(current.isModified()).append(", applyProfile: ").append(profile).toString(), new Object[0]);
        Intent data = new Intent();
        data.putExtra("profile_key", profile);
        StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> modifiedSource = presenter;
        if (modifiedSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
            throw null;
        }

        data.putExtra("profiles_modified_key", modifiedSource.isModified());
        $receiver.setResult(-1, data);
        $receiver.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_profile_picker, container, false);
    }

    /**
     * Returns the field as it stands, null when unset, without throwing.
     */
    public final StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> getPresenterOrNull() {
        StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> current = presenter;
        if (current != null) {
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
                throw null;
            }
        } else {
            current = null;
        }
        return current;
    }

    /**
     * Static accessor used by the action-mode callback; throws when the presenter is unset.
     */
    public static final StreetViewLifecycleDelegate presenterOf(ProfilePickerFragment fragment) {
        StreetViewLifecycleDelegate<ServerHeaderView, ProfileView> current = fragment.presenter;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
            throw null;
        }
        return current;
    }

    /**
     * Lets the callback clear actionMode when the mode is destroyed.
     */
    public static final void setActionMode(ProfilePickerFragment fragment, ActionMode mode) {
        fragment.actionMode = mode;
    }

    /**
     * Entry point that ApplyProfileRunnable calls on the UI thread after the pin step.
     */
    public static final void finishWithProfileFor(ProfilePickerFragment fragment, Activity activity, SavedPin profile) {
        fragment.finishActivityWithProfile(activity, profile);
    }

    /**
     * The first call builds the adapter through AdapterFactory; later calls return that same
     * instance.
     */
    public final ProfileListAdapter<ServerHeaderView, ProfileView> getAdapter() {
        Lazy adapterLazy = adapter;
        KProperty property = $$delegatedProperties[0];
        return (ProfileListAdapter) adapterLazy.getValue();
    }

    /**
     * The first call builds the callback through ActionModeCallbackFactory; later calls return
     * that same instance.
     */
    public final ActionMode.Callback getActionModeCallback() {
        Lazy callbackLazy = actionModeCallback;
        KProperty property = $$delegatedProperties[1];
        return (ActionMode.Callback) callbackLazy.getValue();
    }

    static {
        // Order matters: getAdapter reads slot 0 and getActionModeCallback reads slot 1.
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl adapterProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ProfilePickerFragment.class), "mAdapter",
                "getMAdapter()Lcom/welsanor/frsiplibrary/activities/profile/ProfileAdapter;");
        Reflection.property1(adapterProperty);
        properties[0] = adapterProperty;
        PropertyReference1Impl callbackProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ProfilePickerFragment.class), "mActionModeCallback",
                "getMActionModeCallback()Landroidx/appcompat/view/ActionMode$Callback;");
        Reflection.property1(callbackProperty);
        properties[1] = callbackProperty;
        $$delegatedProperties = properties;
        new Companion(null);
    }

    /**
     * Produces the selection-mode callback, whose destroy step keeps actionMode in step with the
     * framework.
     */
    private final class ActionModeCallbackFactory extends Lambda<ActionMode.Callback> implements Function0<ActionMode.Callback> {
        @Override
        public final ActionMode.Callback invoke() {

            return new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Inflates R.menu.menu_profile into the mode's menu. Under the
                    // ActionMode.Callback contract, returning false for a null mode stops the mode
                    // from starting.
                    if (mode != null) {
                        MenuInflater inflater = mode.getMenuInflater();
                        if (inflater != null) {
                            inflater.inflate(R.menu.menu_profile, menu);
                        }
                    }

                    return mode != null;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // False tells the framework the menu was not changed here.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Only R.id.action_delete is handled: it calls presenter.onResume and reports
                    // the click as consumed. Any other item, or a null item, returns false.
                    Integer itemId = item != null ? item.getItemId() : null;
                    int deleteId = R.id.action_delete;
                    boolean handled;
                    if (itemId == null || itemId.intValue() != deleteId) {
                        handled = false;
                    } else {
                        presenterOf(ProfilePickerFragment.this).onResume();
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Notifies the presenter and then clears actionMode, so isSelectionModeActive
                    // turns false and the next save records no open mode.
                    Logger.debug("onDestroyActionMode", new Object[0]);
                    presenterOf(ProfilePickerFragment.this).onDestroy();
                    setActionMode(ProfilePickerFragment.this, null);
                }
            };
        }

        ActionModeCallbackFactory() {
            super(0);
        }
    }

    /**
     * Holds no members beyond its constructors; the static block creates one instance.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    final class AdapterFactory extends Lambda<ProfileListAdapter<ServerHeaderView, ProfileView>>
            implements Function0<ProfileListAdapter<ServerHeaderView, ProfileView>> {
        @Override
        public final ProfileListAdapter<ServerHeaderView, ProfileView> invoke() {
            // showServer is true only when arguments exist and their EXTRA_SHOW_SERVER key is
            // true. The same fragment instance is passed as both of the first two constructor
            // arguments.
            ProfilePickerFragment pickerFragment = ProfilePickerFragment.this;
            Bundle arguments;
            boolean showServer = (arguments = pickerFragment.getArguments()) != null
                    && arguments.getBoolean("com.welsanor.frsiplibrary.activities.profile.FrsipProfileFragment.EXTRA_SHOW_SERVER");
            return new ProfileListAdapter<>(pickerFragment, ProfilePickerFragment.this, showServer);
        }

        AdapterFactory() {
            super(0);
        }
    }
}
