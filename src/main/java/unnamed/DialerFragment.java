/*
 * Drives the dialer screen. A subclass supplies the conference activity and may override the
 * layout and view id getters, where an id of 0 means the view is absent. onCreateView inflates the
 * layout and wires the address field to the erase button, numpad, add-contact views, one pick-up
 * button per stored Extension, the meet-me and virtual meeting buttons and the audio and video
 * call buttons. onResume publishes the fragment as the static instance and either clears or keeps
 * the entered address. It also registers a local receiver that refreshes the voicemail badge,
 * which onPause unregisters.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welsanor.call.LinphoneManager;
import com.welsanor.call.custom.views.AddressText;
import com.welsanor.meetMe.conference.FrsipConferenceActivity;
import com.welsanor.virtualmeeting.ui.VirtualMeetingActivity;

import welsanor.com.root.R;

import java.util.List;

import org.linphone.RootMainActivity;
import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneCallLog;
import org.linphone.ui.EraseButton;
import org.linphone.ui.RootNumpad;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class DialerFragment extends Fragment {

    /**
     * Registered in onResume and unregistered in onPause, so badge refreshes only arrive while the
     * fragment is resumed; other actions are ignored.
     */
    public class DialerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ApplicationStateMonitor.BroadcastActions.getVoicemailUpdatedAction())) {
                refreshBadge(DialerFragment.this);
            }
        }

    }

    /**
     * Click handler for the audio and video call buttons; it reads the fragment's addressText
     * field at click time, so it sees whatever the field holds then.
     */
    public class CallClickListener implements View.OnClickListener {

        public Activity activity;
        public boolean video = false;

        public CallClickListener(Activity activity, AddressText addressText) {
            this(activity, addressText, false);
        }

        public CallClickListener(Activity activity, AddressText addressText, boolean video) {
            this.activity = activity;
            this.video = video;
        }

        @Override
        public void onClick(View view) {
            //Place outgoing call if a number was entered
            if (addressText.getText().length() > 0) {
                // With a number entered, the video flag chooses between a video call and an audio
                // call, and both carry the displayed name.
                if (video) {
                    CallMaker.startVideoCall(activity, addressText.getText().toString(), addressText.getDisplayedName());
                } else {
                    CallMaker.callWithName(activity, addressText.getText().toString(), addressText.getDisplayedName());
                }
            } else {
                // With the field empty, the click recalls a number instead of calling. It picks
                // the first log in the array that is outgoing and not to a conference name, and a
                // second click dials it. If no log matches, the field stays empty.
                LinphoneCallLog[] callLogs = LinphoneManager.getCore().getCallLogs();
                LinphoneCallLog lastSuccessfulOutCall = null;
                for (LinphoneCallLog log : callLogs) {
                    if (log.getDirection() == CallDirection.Outgoing && !CallManager.isConferenceName(log.getTo().getUserName())) {
                        lastSuccessfulOutCall = log;
                        break;
                    }
                }
                if (lastSuccessfulOutCall == null) {
                    return;
                }
                // An address on the configured host or on an IPv4 literal domain is shortened to
                // its user name; any other domain keeps the full formatted address, so the domain
                // is not lost.
                if (lastSuccessfulOutCall.getTo().getDomain().equals(ProfileStore.getHost(activity)) || AppUtils.isValidIpv4(lastSuccessfulOutCall.getTo().getDomain())) {
                    addressText.setText(lastSuccessfulOutCall.getTo().getUserName());
                } else {
                    addressText.setText(CallUtils.formatAddress(lastSuccessfulOutCall.getTo()));
                }
                // Moves the cursor to the end of the recalled text.
                addressText.setSelection(addressText.getText().toString().length());
                addressText.setDisplayedName(lastSuccessfulOutCall.getTo().getDisplayName());
            }
        }
    }

    public View rootView;
    public LinearLayout pickupGroupsLayout;
    public AddressText addressText;
    public NumpadView numpad;
    public ImageView addContactView;
    public ImageView secondaryImageView;
    public ImageView homePageView;
    public FrameLayout audioCallLayout;
    public FrameLayout videoCallLayout;
    public FrameLayout meetMeLayout;
    public FrameLayout virtualMeetingLayout;
    /**
     * Set in both onCreateView and onResume and returned by getInstance, so it holds the last
     * fragment that reached either point.
     */
    public static DialerFragment instance;
    /**
     * When true, onResume empties the address field. restoreArguments sets it false so that text
     * supplied through arguments survives one resume, after which onResume sets it back to true.
     */
    public boolean clearOnResume = true;
    public TextView badgeView = null;
    public DialerReceiver receiver = new DialerReceiver();
    private Runnable addressTextClearer = new Runnable() {
        @Override
        public void run() {
            addressText.setText(null);
            addressText.setText("");
            addressText.setText("");
        }
    };

    public static DialerFragment getInstance() {
        return instance;
    }

    public abstract Class<? extends FrsipConferenceActivity> getConferenceActivityClass();

    public int getLayoutResId() {
        return R.layout.dialer;
    }

    public int getDialerId() {
        return R.id.Dialer;
    }

    public int getAddContactId() {
        return R.id.addContact;
    }

    public int getPickupGroupsId(){
        return R.id.llPickupGroups;
    }

    /**
     * A return of 0 here or from getBadgeId means the layout has no such view, and onCreateView
     * leaves the field null instead of looking it up.
     */
    public int getSecondaryImageId() {
        return 0;
    }

    public int getBadgeId() {
        return 0;
    }

    public int getEraseId() {
        return R.id.Erase;

    }

    public int getAddressId() {
        return R.id.Adress;
    }

    public int getHomePageId() {
        return R.id.ivHomePage;
    }

    /**
     * Posts to the root view's queue so the activity shows the dialer after the current UI work.
     * Nothing is posted before the view exists or while the fragment is not added, and the
     * activity is checked again when the task runs.
     */
    public void scheduleMainRefresh() {
        if (rootView != null && isAdded())
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    RootMainActivity activity = (RootMainActivity) getActivity();
                    if (activity != null) {
                        activity.showDialer();
                    }
                }
            });
    }

    /**
     * Shows the voicemail count on the badge and on the numpad.
     */
    public final void updateBadge() {
        // The count is fetched for the current profile's SIP address; a count of zero or less
        // hides the badge instead of showing 0.
        int voicemail = AppUtils.getVoicemailCount(getActivity(), ProfileStore.getSipUri(getActivity()));
        if (voicemail > 0) {
            if (badgeView != null) {
                badgeView.setText("" + voicemail);
                badgeView.setVisibility(View.VISIBLE);
            }
            // The numpad shows the count only when virtual meetings are enabled.
            if (FeatureChecker.isVirtualMeetingEnabled(requireContext())) {
                ((RootNumpad) numpad).showVoicemailCount(voicemail);
            }
        } else {
            if (badgeView != null) {
                badgeView.setVisibility(View.GONE);
            }
            if (FeatureChecker.isVirtualMeetingEnabled(requireContext())) {
                ((RootNumpad) numpad).hideVoicemailCount();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes our broadcast receiver
        try {
            // A failure to unregister is logged instead of thrown, so this exception does not end
            // onPause.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.error(e, "Failed to unregister receiver.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        ((RootMainActivity) getActivity()).setCurrentPage(RootScreen.DIALER);
        ((RootMainActivity) getActivity()).setDialerFragment(this);

        LinphoneManager.getCoreIfNotDestroyed();

        // Trace: arguments are present, so restoreArguments sets the flag false during
        // onCreateView; the first onResume then keeps the text and resets the flag, and later
        // resumes clear the field.
        if (clearOnResume) {
            clearAddressText();
        } else {
            clearOnResume = true;
        }
        ((RootMainActivity) getActivity()).selectDialerMenu();

        // Registers broadcast receivers for the badge
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Pairs with the unregister in onPause; updateBadge runs right after, so the badge is
        // current even if no broadcast arrives.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter(ApplicationStateMonitor.BroadcastActions.getVoicemailUpdatedAction()));
        updateBadge();
    }

    public void clearAddressText() {
        addressText.setText("");
    }

    public final void restoreArguments() {

        // Fills the address field with the SipUri argument and, where present, the display name
        // and photo.
        if (getArguments() != null) {
            clearOnResume = false;
            String sipUri = getArguments().getString("SipUri");
            String displayName = getArguments().getString("DisplayName");
            String photoUri = getArguments().getString("PhotoUri");

            addressText.setText(sipUri);
            if (displayName != null) {
                addressText.setDisplayedName(displayName);
            }
            if (photoUri != null) {
                addressText.setPictureUri(Uri.parse(photoUri));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;

        rootView = inflater.inflate(getLayoutResId(), container, false);

        // In dual-pane mode the secondary container is hidden while the dialer is shown.
        if (((RootMainActivity) getActivity()).isDualPaneLayout() && ((RootMainActivity) getActivity()).secondaryContainer != null) {
            ((RootMainActivity) getActivity()).secondaryContainer.setVisibility(View.GONE);
        }

        View.OnClickListener setContact = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RootMainActivity) getActivity()).addContact(addressText.getText().toString());
            }
        };

        // pick-up groups
        pickupGroupsLayout = getPickupGroupsId() == 0? new LinearLayout(getContext()) : (LinearLayout) rootView.findViewById(getPickupGroupsId());
        // Adds one equally weighted button per stored extension. If getPickupGroupsId returned 0,
        // the layout above is a new one that is not part of rootView, so these buttons are built
        // but not displayed.
        List<Extension> extensions = Extension.Repository.getAll(getContext());
        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts 4 dp to pixels, rounded: density 2.0 gives 8.5, truncated to 8, and density 1.5
        // gives 6.
        int margin4 = (int)(4.0f * density + 0.5f);
        for(final Extension extension : extensions) {
            Button button = new Button(getContext());
            button.setText(extension.getName());
            button.setBackgroundColor(getResources().getColor(R.color.login_bg));
            button.setTextColor(getResources().getColor(R.color.white));
            button.setTag(extension);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    insertContact(extension);
                }
            });
            // A width of 0 with weight 1 splits the row evenly among all the buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            params.setMargins(margin4,0,margin4,0);
            pickupGroupsLayout.addView(button, params);
        }
        // end pick-up groups
        audioCallLayout = (FrameLayout) rootView.findViewById(R.id.flAudioCall);
        videoCallLayout = (FrameLayout) rootView.findViewById(R.id.flVideoCall);

        addressText = (AddressText) rootView.findViewById(getAddressId());
        Typeface font = Typeface.createFromAsset(getResources().getAssets(), "arial.ttf");
        addressText.setTypeface(font);
        homePageView = (ImageView) rootView.findViewById(getHomePageId());
        if (homePageView != null) {
            // INVISIBLE rather than GONE keeps the space of the home page icon in the layout.
            if (AppBuild.hasHomePage()) {
                homePageView.setVisibility(View.VISIBLE);
            } else {
                homePageView.setVisibility(View.INVISIBLE);
            }
        }

        meetMeLayout = (FrameLayout) rootView.findViewById(R.id.flMeetMe);
        if (meetMeLayout != null) {
            // The meet-me button appears only when meet-me conferences are enabled, and it opens
            // the conference activity the subclass supplies.
            if (AppUtils.isMeetMeConferenceEnabled(getActivity())) {
                meetMeLayout.setVisibility(View.VISIBLE);
                meetMeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent confActivity = new Intent(getActivity(), getConferenceActivityClass());
                        startActivity(confActivity);
                    }
                });
            } else {
                meetMeLayout.setVisibility(View.GONE);
            }
        }

        // virtual meeting button
        virtualMeetingLayout = (FrameLayout) rootView.findViewById(R.id.flVirtualMeeting);
        if (virtualMeetingLayout != null) {
            if (FeatureChecker.isVirtualMeetingEnabled(requireContext())) {
                virtualMeetingLayout.setVisibility(View.VISIBLE);
                virtualMeetingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent activity = new Intent(getActivity(), VirtualMeetingActivity.class);
                        startActivity(activity);
                    }
                });
            } else {
                virtualMeetingLayout.setVisibility(View.GONE);
            }
        }

        if (getBadgeId() != 0)
            badgeView = (TextView) rootView.findViewById(getBadgeId());

        // Used without a null check, so every layout must contain the erase button; it is bound to
        // the address field.
        final EraseButton button = (EraseButton) rootView.findViewById(getEraseId());
        button.setAddressWidget(addressText);
        addressText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Non-empty text shows the erase button, shows add-contact only with meet-me
                // enabled, and hides the pick-up buttons. Empty text reverses this and hides
                // add-contact whether or not meet-me is enabled.
                if (addressText.getText().toString().length() > 0) {
                    button.setVisibility(View.VISIBLE);
                    if (addContactView != null && AppUtils.isMeetMeConferenceEnabled(requireContext()))
                        addContactView.setVisibility(View.VISIBLE);
                    // for pick-up layout
                    if(getPickupGroupsLayout(DialerFragment.this) != null) {
                        getPickupGroupsLayout(DialerFragment.this).setVisibility(View.INVISIBLE);
                    }
                } else {
                    button.setVisibility(View.INVISIBLE);
                    if (addContactView != null)
                        addContactView.setVisibility(View.INVISIBLE);
                    // for pick-up layout
                    if(getPickupGroupsLayout(DialerFragment.this) != null) {
                        getPickupGroupsLayout(DialerFragment.this).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        numpad = (NumpadView) rootView.findViewById(getDialerId());

        // The numpad may be absent; when it is a RootNumpad, it also receives the activity.
        if (numpad != null) {
            numpad.setAddressWidget(addressText);
            if (numpad instanceof RootNumpad)
                ((RootNumpad) numpad).setActivity(getActivity());
        }

        // Both the add-contact view and the secondary image view start the add-contact flow with
        // the current address.
        addContactView = getAddContactId() == 0 ? null : (ImageView) rootView.findViewById(getAddContactId());
        secondaryImageView = getSecondaryImageId() != 0 ? (ImageView) rootView.findViewById(getSecondaryImageId()) : null;
        if (addContactView != null) {
            addContactView.setOnClickListener(setContact);
        }
        if (secondaryImageView != null) {
            secondaryImageView.setOnClickListener(setContact);
        }

        View.OnClickListener hangupIdleMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RootMainActivity) getActivity()).hangUpIdleCall();

            }
        };

        // Runs after the watcher and add-contact view are set up, so setting the restored text
        // updates the erase, add-contact and pick-up views.
        restoreArguments();

        if (AppUtils.isKyoceraNp501kc())
            FragmentTracker.track(this);

        // The audio and video layouts are used without null checks, so every layout must contain
        // them.
        audioCallLayout.setOnClickListener(new CallClickListener(getActivity(), addressText));
        videoCallLayout.setOnClickListener(new CallClickListener(getActivity(), addressText, true));

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Registers with the activity on attach, before any view exists; onResume registers again.
        super.onAttach(activity);
        ((RootMainActivity) getActivity()).setDialerFragment(this);
    }

    /**
     * Opens the contact picker. On a pick, it appends the extension's number to the chosen contact
     * ("200" and "9" give "2009"), puts the result in the field and calls it at once; cancelling
     * does nothing.
     */
    public final void insertContact(final Extension extension) {
        ContactPicker.ContactPickerCallback callback = new ContactPicker.ContactPickerCallback() {
            @Override
            public void onContactPicked(String selectedContact) {
                String addressNumber = selectedContact + extension.getNumber();
                addressText.setText(addressNumber);
                CallMaker.placeSimpleCall(requireActivity(), addressNumber);
            }

            @Override
            public void onCancelled() {

            }
        };

        ContactPicker.ContactPickerLauncher.launch(getContext(), callback);
    }

    public static LinearLayout getPickupGroupsLayout(DialerFragment fragment){
        return fragment.pickupGroupsLayout;
    }

    public static ImageView getAddContactView (DialerFragment fragment){
        return fragment.addContactView;
    }

    /**
     * Used by DialerReceiver to refresh the badge of the given fragment.
     */
    public static void refreshBadge(DialerFragment fragment){
        fragment.updateBadge();
    }

}
