/*
 * Base screen for one call-history entry: contact picture and name, number, direction icon, time
 * and date, with buttons to call, video call, message or add the contact. onCreateView reads the
 * entry from the fragment arguments, binds the views and calls bindCallDetails, and updateDetails
 * later rebinds with new values. Subclasses supply resource ids through the abstract hooks, and a
 * return of 0 selects a built-in default. The contact is looked up in ContactDatabase several
 * times, and the last lookup decides whether the message button shows and which id the message
 * click sends.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welsanor.chat.activities.RootConversationActivity;

import welsanor.com.root.R;

import java.text.DateFormat;
import java.util.Calendar;

import org.linphone.RootMainActivity;

public abstract class HistoryDetailFragment extends Fragment implements
        View.OnClickListener {
    public TextView nameText, addressText,
            directionText, timeText, dateText;
    /**
     * phoneNumber starts empty but is replaced by the number argument in onCreateView, which may
     * be null.
     */
    public String displayName, pictureUri, sipUri, phoneNumber = "";
    public LinearLayout callerInfoLayout;
    /**
     * Result of the latest ContactDatabase lookup; its imUser drives the message button and the
     * conversation intent.
     */
    public ContactDatabase contact;
    public ImageView contactPicture, callIcon, messageIcon, videoIcon, addContactIcon;
    public View rootView;
    /**
     * Either the subclass's picture resource or the unknown_small fallback, set in onCreateView
     * before any picture loads.
     */
    public int defaultPictureRes;
    public ImageView statusIcon;
    public FrameLayout callFrame, videoFrame, messageFrame, addContactFrame;

    public RelativeLayout menuLayout;

    @SuppressLint("SimpleDateFormat")
    public final String formatDateTime(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(dateTime));
        return DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM).format(calendar.getTime());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Call is handled by its own if; the video, add-contact and message ids are tested as one
        // chain.
        if (id == R.id.flCall) {
            CallMaker.callWithName(requireActivity(), phoneNumber, displayName);
        }
        if (id == R.id.flVideo) {
            CallMaker.startVideoCall(requireActivity(), phoneNumber, displayName);
        } else if (id == R.id.flAddContact) {
            ((RootMainActivity) getActivity()).addContact(phoneNumber);
        } else if (id == R.id.flMessage) {
            // A message click does nothing without an activity or without a contact that has a
            // non-empty imUser.
            if (getActivity() == null || contact == null || contact.imUser == null || contact.imUser.isEmpty()) {
                return;
            }
            Intent intent = new Intent(getActivity(), conversationActivityClass());
            // The conversation activity receives the contact's imUser as other_id.
            intent.putExtra("other_id", contact.imUser);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        // Afterwards the host, which must be a RootMainActivity or the casts fail, is told that
        // the history-detail page is current and that the history menu is selected.
        super.onResume();
        ((RootMainActivity) getActivity()).setCurrentPage(RootScreen.HISTORY_DETAIL);
        ((RootMainActivity) getActivity()).selectHistoryMenu();
    }

    /**
     * Each resource hook below may return 0 to fall back to a built-in default resource.
     */
    public abstract int defaultPictureResId();

    public abstract int contactBgRes();

    public abstract int nameColorRes();

    public abstract int addressColorRes();

    public abstract int menuColorRes();

    public abstract int missedIconRes();

    public abstract int outgoingIconRes();

    public abstract int incomingIconRes();

    public abstract int videoMissedIconRes();

    public abstract int videoOutgoingIconRes();

    public abstract int videoIncomingIconRes();

    /**
     * Activity class started by the message button.
     */
    public abstract Class<? extends RootConversationActivity> conversationActivityClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        defaultPictureRes = defaultPictureResId() == 0 ? R.drawable.unknown_small : defaultPictureResId();

        // getArguments() must be non-null here. number and CallStatus must be present because
        // bindCallDetails calls equals and equalsIgnoreCase on them, and CallDate must be a
        // millisecond count for formatDateTime.
        sipUri = getArguments().getString("SipUri");
        phoneNumber = getArguments().getString("number");
        displayName = getArguments().getString("DisplayName");
        pictureUri = getArguments().getString("PictureUri");
        String callStatus = getArguments().getString("CallStatus");
        String callTime = getArguments().getString("CallTime");
        String callDate = getArguments().getString("CallDate");
        boolean isAdded = getArguments().getBoolean("isAdded");
        boolean isVideoCall = getArguments().getBoolean("isVideoCall");

        // Inflated without attaching; the fragment manager adds rootView to the container.
        rootView = inflater.inflate(R.layout.history_detail, container, false);
        callFrame = rootView.findViewById(R.id.flCall);
        videoFrame = rootView.findViewById(R.id.flVideo);
        messageFrame = rootView.findViewById(R.id.flMessage);
        addContactFrame = rootView.findViewById(R.id.flAddContact);
        callIcon = rootView.findViewById(R.id.ivCall);
        messageIcon = rootView.findViewById(R.id.ivMessage);
        videoIcon = rootView.findViewById(R.id.ivVideo);
        addContactIcon = rootView.findViewById(R.id.ivAddContact);
        AppUtils.tintDrawable(callIcon.getDrawable(), ContextCompat.getColor(requireContext(), R.color.colorPrimary));
        AppUtils.tintDrawable(messageIcon.getDrawable(), ContextCompat.getColor(requireContext(), R.color.colorPrimary));
        AppUtils.tintDrawable(videoIcon.getDrawable(), ContextCompat.getColor(requireContext(), R.color.colorPrimary));
        AppUtils.tintDrawable(addContactIcon.getDrawable(), ContextCompat.getColor(requireContext(), R.color.colorPrimary));
        contactPicture = rootView.findViewById(R.id.contactPicture);
        callerInfoLayout = rootView.findViewById(R.id.llCallerInfo);
        int contactBg = contactBgRes() == 0 ? R.color.contact_bg : contactBgRes();
        callerInfoLayout.setBackground(ContextCompat.getDrawable(getActivity(), contactBg));
        callFrame.setOnClickListener(this);
        videoFrame.setOnClickListener(this);
        // Add-contact stays hidden for entries already saved, on restricted devices, and for
        // conference names.
        if (isAdded || AppBuild.isRestrictedDevice() || CallManager.isConferenceName(phoneNumber)) {
            addContactFrame.setVisibility(View.GONE);
        } else {
            addContactFrame.setVisibility(View.VISIBLE);
        }
        addContactFrame.setOnClickListener(this);

        nameText = rootView.findViewById(R.id.contactName);
        // With no display name and the only_display_username_if_unknown flag on, the user name
        // from sipUri is used when it has one.
        if (displayName == null && getResources().getBoolean(R.bool.only_display_username_if_unknown) && CallUtils.hasUserName(sipUri))
            displayName = CallUtils.getUserName(sipUri);

        // This first lookup by display name sets the message button here; bindCallDetails repeats
        // the lookups and may change both.
        contact = new ContactDatabase(getActivity()).findByImUser(displayName);
        if (contact != null && contact.imUser != null && AppUtils.isMessagingEnabled(getActivity())) {
            messageFrame.setVisibility(View.VISIBLE);
            messageFrame.setOnClickListener(this);
        } else {
            messageFrame.setVisibility(View.GONE);
        }

        addressText = rootView.findViewById(R.id.contactAddress);
        int nameColor = nameColorRes() == 0 ? android.R.color.primary_text_light : nameColorRes();
        int addressColor = addressColorRes() == 0 ? android.R.color.tab_indicator_text : addressColorRes();
        nameText.setTextColor(ContextCompat.getColor(getActivity(), nameColor));
        addressText.setTextColor(ContextCompat.getColor(getActivity(), addressColor));
        directionText = rootView.findViewById(R.id.callDirection);
        timeText = rootView.findViewById(R.id.time);
        dateText = rootView.findViewById(R.id.date);
        statusIcon = rootView.findViewById(R.id.icon);

        // Set the data and listeners
        bindCallDetails(callStatus, callTime, callDate, isVideoCall);

        menuLayout = rootView.findViewById(R.id.rlMenu);
        // The menu background defaults to black when menuColorRes returns 0.
        menuLayout.setBackground(ContextCompat.getDrawable(getActivity(),
                menuColorRes() == 0 ? android.R.color.black : menuColorRes()));
        return rootView;
    }

    public final void bindCallDetails(String callStatus, String callTime, String callDate, boolean isVideoCall) {
        // Without a picture URI the loader is given null and shows defaultPictureRes.
        if (pictureUri != null) {
            CallUtils.loadPicture(rootView.getContext(), contactPicture, Uri.parse(pictureUri),
                    defaultPictureRes);
        } else {
            CallUtils.loadPicture(rootView.getContext(), contactPicture, null, defaultPictureRes);
        }

        // A null or empty name is replaced by the formatted, URL-decoded user part of sipUri, and
        // that name with its spaces removed becomes the lookup key, so a name shown as "12 34" is
        // looked up as "1234".
        if (this.displayName == null || (this.displayName != null && this.displayName.equals(""))) {
            String name = CallUtils.getUserName(this.sipUri);
            name = AppUtils.decodeUrl(AppUtils.formatPhoneNumber(name));

            String firstName = name.replace(" ", "");

            this.nameText.setText(name);
            this.contact = new ContactDatabase(getActivity()).findByImUser(firstName);
        } else {
            this.nameText.setText(AppUtils.decodeUrl(this.displayName));
            this.contact = new ContactDatabase(getActivity()).findByImUser(this.displayName);
        }

        String nameString = this.nameText.getText().toString();
        String number = this.phoneNumber;
        // When the number differs from the shown name and is not a conference name, it is shown
        // below the name and the contact is looked up again by number, replacing the earlier match
        // even with null.
        if (!number.equals(nameString) && !CallManager.isConferenceName(phoneNumber)) {
            this.addressText.setVisibility(View.VISIBLE);
            this.addressText.setText(number);

            this.contact = new ContactDatabase(getActivity()).findByImUser(number);
        } else {
            this.addressText.setVisibility(View.GONE);
        }
        this.timeText.setText(callTime == null ? "" : callTime);
        this.dateText.setText(this.formatDateTime(callDate));

        // Each icon hook that returns 0 picks the matching built-in call_status or
        // video_call_status drawable.
        int missedIconRes = missedIconRes() == 0 ? R.drawable.call_status_missed : missedIconRes();
        int outgoingIconRes = outgoingIconRes() == 0 ? R.drawable.call_status_outgoing : outgoingIconRes();
        int incomingIconRes = incomingIconRes() == 0 ? R.drawable.call_status_incoming : incomingIconRes();
        int videoMissedIconRes = videoMissedIconRes() == 0 ? R.drawable.video_call_status_missed : videoMissedIconRes();
        int videoOutgoingIconRes = videoOutgoingIconRes() == 0 ? R.drawable.video_call_status_outgoing : videoOutgoingIconRes();
        int videoIncomingIconRes = videoIncomingIconRes() == 0 ? R.drawable.video_call_status_incoming : videoIncomingIconRes();
        int directionStringId;
        // Only Missed and Outgoing are matched, ignoring case; any other status, including unknown
        // text, is shown as incoming. For example, "OUTGOING" with isVideoCall true shows the
        // video outgoing icon.
        if (callStatus.equalsIgnoreCase("Missed")) {
            directionStringId = R.string.call_status_missed;
            statusIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), isVideoCall ? videoMissedIconRes : missedIconRes));
        } else if (callStatus.equalsIgnoreCase("Outgoing")) {
            directionStringId = R.string.call_status_outgoing;
            statusIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), isVideoCall ? videoOutgoingIconRes : outgoingIconRes));
        } else {
            directionStringId = R.string.call_status_incoming;
            statusIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), isVideoCall ? videoIncomingIconRes : incomingIconRes));
        }

        this.directionText.setText(this.getString(directionStringId));

        // The final contact match decides the message button, and a usable imUser also loads that
        // user's avatar into the picture view.
        if (contact != null && contact.imUser != null && !contact.imUser.isEmpty() && AppUtils.isMessagingEnabled(getActivity())) {
            messageFrame.setVisibility(View.VISIBLE);
            messageFrame.setOnClickListener(this);
            AvatarLoader.loadAvatar(getActivity(), contactPicture, contact.imUser, defaultPictureRes, false);
        } else {
            messageFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the screen for another entry. phoneNumber is not replaced, so the conference check,
     * the address line and the number lookup still use the number from the arguments.
     */
    public void updateDetails(String sipUri, String displayName, String pictureUri, String callStatus,
                              String callTime, String callDate, boolean isAdded, boolean isVideoCall) {
        if (displayName == null && getResources().getBoolean(R.bool.only_display_username_if_unknown) && CallUtils.hasUserName(sipUri))
            displayName = CallUtils.getUserName(sipUri);

        this.sipUri = sipUri;
        this.displayName = displayName;
        this.pictureUri = pictureUri;

        if (isAdded || AppBuild.isRestrictedDevice() || CallManager.isConferenceName(phoneNumber)) {
            addContactFrame.setVisibility(View.GONE);
        } else {
            addContactFrame.setVisibility(View.VISIBLE);
        }

        bindCallDetails(callStatus, callTime, callDate, isVideoCall);
    }
}
