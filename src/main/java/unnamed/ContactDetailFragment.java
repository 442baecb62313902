/*
 * Shows one contact's details as a scrolling list of labelled rows, with call, video call, email
 * and send-message actions, and opens an editor for records the signed-in user owns. onCreateView
 * takes the contact from the static AbstractContactsFragment.contactDetail, fills the header and
 * fonts, then calls buildDetailList, which turns the contact's non-blank fields into KeyValue rows
 * drawn by an ArrayAdapter. On each resume, when contact sync is enabled and no sync is running,
 * refreshContact fetches the record from the server, writes the known keys into the local
 * "contacts" table, reloads the contact and rebuilds the list. Subclasses supply colors,
 * backgrounds and the conversation and editor activity classes.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.welsanor.chat.activities.RootConversationActivity;
import com.welsanor.chat.activities.RootRemoteContactEditorActivity;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.RootMainActivity;
import com.android.volley.NetworkResponse;

/**
 * Abstract detail screen; every detail row sends its clicks to this fragment's onClick, and
 * subclasses provide the color, background and activity hooks declared at the end.
 */
public abstract class ContactDetailFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public Typeface regularTypeface, narrowBoldTypeface, boldTypeface, semiboldTypeface;
    /**
     * The contact on screen; set from AbstractContactsFragment.contactDetail when the view is
     * created and replaced after a successful refreshContact.
     */
    public ContactDatabase contact;
    public String contactName;
    public ListView detailsList;
    public FrameLayout editLayout;
    public ProgressBar loadingProgress;
    /**
     * Rows for the adapter, replaced by a new list on each buildDetailList call.
     */
    public List<KeyValue> detailItems;
    /**
     * Set from the root view in onCreateView; stays null if the view returns early because no
     * contact is selected, and getView and setLoading read it.
     */
    public Context context;
    public ImageView backButton, contactPicture;
    /**
     * Static, so it is shared by every instance and outlives this fragment; it holds the contact
     * whose edit control was tapped.
     */
    public static ContactDatabase editingContact;
    public LinearLayout nameLayout;
    public RelativeLayout menuLayout;

    /**
     * Builds the view in a fixed order: fonts and header first, then an early exit when no contact
     * is selected, then the list, edit control, menu, avatar and text colors.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getExtraLayoutId() != 0) {
            getExtraLayoutId();
        }
        try {
            rootView = inflater.inflate(R.layout.activity_fr_sipcontact_detail,
                    container, false);
        } catch (Exception | Error ex) {
            throw ex;
        }

        // The four typefaces are loaded from assets each time the view is created and are later
        // applied to the header and detail rows.
        regularTypeface = Typeface.createFromAsset(getResources().getAssets(), "myriad_pro_regular.otf");
        boldTypeface = Typeface.createFromAsset(getResources().getAssets(), "arialbd.ttf");
        narrowBoldTypeface = Typeface.createFromAsset(getResources().getAssets(), "arial_narrow_bold.ttf");
        semiboldTypeface = Typeface.createFromAsset(getResources().getAssets(), "myriad_pro_semibold.otf");

        // The contact comes from a static field set elsewhere, not from fragment arguments, so it
        // must be set before this fragment is shown.
        contact = AbstractContactsFragment.contactDetail;

        contactPicture = (ImageView) rootView.findViewById(R.id.contactPicture);

        backButton = (ImageView) rootView.findViewById(R.id.ibBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        nameLayout = (LinearLayout) rootView.findViewById(R.id.llContactName);
        // A zero from getNameBackground means no resource was given, so the header falls back to a
        // transparent background.
        int nameBackground = getNameBackground() == 0 ? android.R.color.transparent : getNameBackground();
        nameLayout.setBackground(ContextCompat.getDrawable(getActivity(), nameBackground));
        // With no contact the fragment leaves the back stack and returns the view only partly set
        // up; context, editLayout and loadingProgress stay null, which setLoading checks for.
        if (contact == null) {
            getFragmentManager().popBackStack();
            return rootView;
        }
        // The header shows whatever the contact's toString returns.
        contactName = contact.toString();
        Logger.log("name is " + contactName, new Object[0]);
        ((TextView) rootView.findViewById(R.id.ContactNameLabel)).setSelected(true);
        ((TextView) rootView.findViewById(R.id.ContactNameLabel)).setTypeface(semiboldTypeface);
        ((TextView) rootView.findViewById(R.id.ContactNameLabel)).setText(contactName);

        context = rootView.getContext();
        detailsList = (ListView) rootView.findViewById(R.id.frSIPContactDetails);
        // The list needs rootView and the typefaces, so it is built only after both are set.
        buildDetailList();
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.pbEditLoading);
        editLayout = (FrameLayout) rootView.findViewById(R.id.editContact);
        // Without edit permission the edit control is hidden; setLoading applies the same
        // permission rule again when loading ends.
        if (!ContactPermissions.canEditContacts(requireContext())) {
            editLayout.setVisibility(View.GONE);
        }
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Records the contact being edited and sets the sync key to "edit" before deciding
                // whether editing is allowed.
                editingContact = contact;

                ContactDatabase.lastSyncKey = "edit";

                // Editing is allowed only when the record's owner equals the signed-in username
                // and its type is "User", ignoring case; every other record gets the refusal
                // dialog.
                if (contact.recordOwner.equals(ProfileStore.getUsername(getActivity())) && contact.recordType.equalsIgnoreCase("User")) {
                    AbstractContactsFragment.showingDetail = true;
                    AbstractContactsFragment.showingDetail = false;
                    ContactDatabase.lastSyncKey = "edit";
                    // open the contact editor
                    if (getActivity() instanceof RootMainActivity) {
                        ((RootMainActivity) getActivity()).showPage(RootScreen.FRSIPCONTACTEDIT, null, false);
                    } else {
                        // Outside RootMainActivity the editor opens as the activity class the
                        // subclass supplies.
                        startActivity(new Intent(getActivity(), getEditorActivityClass()));
                    }
                } else {
                    // The dialog cannot be cancelled by back or an outside tap, so only its OK
                    // button closes it.
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(getString(R.string.message_cannot_edit_contact));
                    alertDialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        menuLayout = (RelativeLayout) rootView.findViewById(R.id.rlMenu);
        // A zero from getMenuBackground falls back to a black menu background.
        int menuBackground = getMenuBackground() == 0 ? android.R.color.black : getMenuBackground();
        menuLayout.setBackground(ContextCompat.getDrawable(getActivity(), menuBackground));

        boolean avatarLoad = false;
        // The contact is non-null here because of the early return above; the avatar is loaded
        // only when imUser is non-empty.
        if (contact != null) {
            if (null != contact.imUser && !contact.imUser.isEmpty()) {
                avatarLoad = true;
            }
        }

        if (avatarLoad) {
            // Loads the avatar keyed by imUser, with unknown_small as the placeholder drawable.
            AvatarLoader.loadAvatar(getActivity(), contactPicture, contact.imUser, R.drawable.unknown_small, false);
        }

        // A zero from either color hook falls back to a platform text color resource; the result
        // is used for the name, job title, department and company labels.
        int nameTextColor = getNameTextColor() == 0 ? android.R.color.primary_text_light : getNameTextColor();
        int detailTextColor = getDetailTextColor() == 0 ? android.R.color.tab_indicator_text : getDetailTextColor();
        ((TextView) rootView.findViewById(R.id.ContactNameLabel)).setTextColor(ContextCompat.getColor(getActivity(), nameTextColor));
        ((TextView) rootView.findViewById(R.id.ContactJobTitle)).setTextColor(ContextCompat.getColor(getActivity(), detailTextColor));
        ((TextView) rootView.findViewById(R.id.ContactDepartment)).setTextColor(ContextCompat.getColor(getActivity(), detailTextColor));
        ((TextView) rootView.findViewById(R.id.ContactCompany)).setTextColor(ContextCompat.getColor(getActivity(), detailTextColor));

        return rootView;
    }

    /**
     * Returns a color resource id for the contact name; zero selects the default.
     */
    public abstract int getNameTextColor();

    /**
     * Returns a color resource id for job title, department and company; zero selects the default.
     */
    public abstract int getDetailTextColor();

    /**
     * Fetches one phonebook record by id and copies it into the local database, showing the
     * progress bar meanwhile; the result arrives later through the listeners.
     */
    public final void refreshContact(final String contactId) {
        // Shows progress and hides the edit control first; the success path, the JSON error path
        // and the error listener each end by calling setLoading(false).
        setLoading(true);

        HashMap<String, String> params = new HashMap<>();

        params.put("id", contactId);

        ServerRequest.RequestType requestType = ServerRequest.RequestType.PhonebookRecordGet;

        ServerRequest getContactRequest = new ServerRequest(MessagingManager.getInstance().getRequestQueue(),
                requestType, null, params,
                new ServerRequest.JsonResponseListener(requestType) {

                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        try {
                            // Copies every key except "id" that ContactFeedParser accepts, stored
                            // under the column name toFieldName gives; each copied value must be a
                            // JSON string because of the cast.
                            Iterator<?> keys = response.keys();

                            ContentValues contentValues = new ContentValues();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                if (!key.equals("id") && ContactFeedParser.isKnownKey(key)) {
                                    contentValues.put(ContactFeedParser.toFieldName(key), (String) response.get(key));
                                }
                            }

                            // Writes through the database of the static contactDetail rather than
                            // the contact field, inside a transaction.
                            SQLiteDatabase writeableDataBase = AbstractContactsFragment.contactDetail.getWritableDatabase();
                            writeableDataBase.beginTransaction();

                            // Success means at least one row with this id changed; the transaction
                            // is marked successful either way, so zero matching rows simply
                            // commits nothing.
                            boolean success = writeableDataBase.update("contacts", contentValues, "id = ?", new String[]{contactId}) > 0;

                            writeableDataBase.setTransactionSuccessful();
                            writeableDataBase.endTransaction();

                            if (success) {
                                Logger.log("successfully updated contact id = " + contactId, new Object[0]);
                                // The fragment may have been detached while the request was in
                                // flight, so the contact is reloaded and the list rebuilt only
                                // while an activity is attached.
                                if (getActivity() != null) {
                                    // Reloads the record just written so the static field and the
                                    // contact field both hold the updated values.
                                    AbstractContactsFragment.contactDetail = AbstractContactsFragment.contactDetail.findById(contactId);
                                    contact = AbstractContactsFragment.contactDetail;
                                    buildDetailList();
                                }
                            }

                            setLoading(false);
                        } catch (JSONException ex) {
                            ex.printStackTrace();

                            setLoading(false);
                        }
                    }
                },
                new ServerRequest.ErrorListener(getActivity(),
                        requestType) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        NetworkResponse networkResponse = error.networkResponse;

                        setLoading(false);
                    }
                });
        // The request runs asynchronously on the shared Volley queue; this method returns before
        // any listener runs.
        MessagingManager.getInstance().getRequestQueue().add(getContactRequest);
    }

    /**
     * Rebuilds the list from the current contact; rows appear in the order of the checks below,
     * and the company, department and job title go to header labels instead of rows.
     */
    public final void buildDetailList() {

        detailItems = new ArrayList<>();

        // A field becomes a row only when it is non-null and not blank after trimming; for example
        // a phone number of three spaces adds nothing.
        if (contact.firstNamePronunciation != null && !contact.firstNamePronunciation.trim().equalsIgnoreCase("") && contact.firstNamePronunciation != null && contact.firstNamePronunciation.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_first_name_pronunciation), contact.firstNamePronunciation));
        if (contact.lastNamePronunciation != null && !contact.lastNamePronunciation.trim().equalsIgnoreCase("") && contact.lastNamePronunciation != null && contact.lastNamePronunciation.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_last_name_pronunciation), contact.lastNamePronunciation));
        if (contact.otherName != null && !contact.otherName.trim().equalsIgnoreCase("") && contact.otherName != null && contact.otherName.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_other_name), contact.otherName));
        if (contact.nameTitle != null && !contact.nameTitle.trim().equalsIgnoreCase("") && contact.nameTitle != null && contact.nameTitle.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_name_title), contact.nameTitle));

        // Company, department and job title are shown in the header when non-blank and removed
        // from the layout with GONE otherwise, so stale text from an earlier build never stays
        // visible.
        if (contact.company != null && !contact.company.trim().equalsIgnoreCase("") && contact.company != null && contact.company.length() >= 1) {
            ((TextView) rootView.findViewById(R.id.ContactCompany)).setText(contact.company);
            ((TextView) rootView.findViewById(R.id.ContactCompany)).setTypeface(regularTypeface);
            ((TextView) rootView.findViewById(R.id.ContactCompany)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) rootView.findViewById(R.id.ContactCompany)).setVisibility(View.GONE);
        }

        if (contact.department != null && !contact.department.trim().equalsIgnoreCase("") && contact.department.length() >= 1) {
            ((TextView) rootView.findViewById(R.id.ContactDepartment)).setText(contact.department);
            ((TextView) rootView.findViewById(R.id.ContactDepartment)).setTypeface(regularTypeface);
            ((TextView) rootView.findViewById(R.id.ContactDepartment)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) rootView.findViewById(R.id.ContactDepartment)).setVisibility(View.GONE);
        }

        if (contact.jobTitle != null && !contact.jobTitle.trim().equalsIgnoreCase("") && contact.jobTitle.length() >= 1) {
            ((TextView) rootView.findViewById(R.id.ContactJobTitle)).setText(contact.jobTitle);
            ((TextView) rootView.findViewById(R.id.ContactJobTitle)).setTypeface(regularTypeface);
            ((TextView) rootView.findViewById(R.id.ContactJobTitle)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) rootView.findViewById(R.id.ContactJobTitle)).setVisibility(View.GONE);
        }

        if (contact.phoneNumber != null && !contact.phoneNumber.trim().equalsIgnoreCase("") && contact.phoneNumber.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_phone_number), contact.phoneNumber));
        if (contact.mobileNumber != null && !contact.mobileNumber.trim().equalsIgnoreCase("") && contact.mobileNumber.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_mobile_number), contact.mobileNumber));
        if (contact.otherNumber != null && !contact.otherNumber.trim().equalsIgnoreCase("") && contact.otherNumber.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_other_number), contact.otherNumber));
        if (contact.smsNumber != null && !contact.smsNumber.trim().equalsIgnoreCase("") && contact.smsNumber.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_sms_number), contact.smsNumber));
        if (contact.fax != null && !contact.fax.trim().equalsIgnoreCase("") && contact.fax.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_fax), contact.fax));
        if (contact.email != null && !contact.email.trim().equalsIgnoreCase("") && contact.email.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_email), contact.email));
        if (contact.location != null && !contact.location.trim().equalsIgnoreCase("") && contact.location.length() >= 1)
            detailItems.add(new KeyValue(getString(R.string.contact_view_location), contact.location));

        // A non-empty employeeType adds a directory block whose rows appear even when their values
        // are empty, since each value defaults to an empty string.
        if (contact.employeeType != null && !contact.employeeType.isEmpty()) {
            String ssoid = "";
            String faculty = "";
            String fullname = "";
            String department = "";
            String studyProgram = "";
            String studyYear = "";
            String studyLevel = "";

            if (contact.imUser != null && !contact.imUser.isEmpty())
                ssoid = contact.imUser;
            if (contact.getFullName() != null && !contact.getFullName().isEmpty())
                fullname = contact.getFullName();
            if (contact.faculty != null && !contact.faculty.isEmpty())
                faculty = contact.faculty;
            if (contact.departmentCode != null && !contact.departmentCode .isEmpty())
                department = contact.departmentCode ;
            if (contact.styProgram != null && !contact.styProgram.isEmpty())
                studyProgram = contact.styProgram;
            if (contact.styYear != null && !contact.styYear.isEmpty())
                studyYear = contact.styYear;
            if (contact.styLevel != null && !contact.styLevel.isEmpty())
                studyLevel = contact.styLevel;

            detailItems.add(new KeyValue(getString(R.string.uchat_full_name), fullname));
            // Student records get six rows: full name, faculty, department, study program, study
            // year and study level; any other type gets four: full name, ssoid, faculty and
            // department.
            if (contact.employeeType.equals(ContactDatabase.STUDENT_TYPE)) {
                detailItems.add(new KeyValue(getString(R.string.uchat_faculty_student), faculty));
                detailItems.add(new KeyValue(getString(R.string.uchat_department), department));
                detailItems.add(new KeyValue(getString(R.string.uchat_study_program), studyProgram));
                detailItems.add(new KeyValue(getString(R.string.uchat_study_year), studyYear));
                detailItems.add(new KeyValue(getString(R.string.uchat_study_level), studyLevel));
            } else {
                detailItems.add(new KeyValue(getString(R.string.uchat_ssoid), ssoid));
                detailItems.add(new KeyValue(getString(R.string.uchat_faculty_employee), faculty));
                detailItems.add(new KeyValue(getString(R.string.uchat_department), department));
            }
        }

        // The send-message row is added only for a non-blank imUser when chat is enabled.
        if (contact.imUser != null && !contact.imUser.trim().equalsIgnoreCase("") && contact.imUser != null && contact.imUser.length() >= 1) {
            if (AppUtils.isChatEnabled(getActivity())) {
                // The literal key "Send Message" marks this row for getView, while the value holds
                // the localized button text.
                detailItems.add(new KeyValue("Send Message",
                        context.getString(R.string.send_message)));
            }
        }

        // When no row qualifies, a single row with an empty key shows the no-details message;
        // getView treats it as a plain row without action buttons.
        if (detailItems.isEmpty()) {
            detailItems.add(new KeyValue("", getString(R.string.no_details_available)));
        }

        ArrayAdapter<KeyValue> arrayAdapter = new ArrayAdapter<KeyValue>(getActivity(),
                R.layout.contact_detail_list_item, R.id.details, detailItems) {

            // Rows are recycled, so every branch sets the visibility of both action buttons and
            // the send-message layout, keeping a reused view from showing the previous row's
            // controls.
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.contact_detail_list_item, null);
                }

                final KeyValue item = getItem(position);
                final String[] pair = new String[]{item.key, item.value};
                // The row kind is found by comparing the key to localized label strings, so the
                // keys built in buildDetailList must use these same string resources.
                if (pair[0].equals(getString(R.string.contact_view_phone_number))
                        || pair[0].equals(getString(R.string.contact_view_work_number))
                        || pair[0].equals(getString(R.string.contact_view_mobile_number))
                        || pair[0].equals(getString(R.string.contact_view_other_number))
                        || pair[0].equals(getString(R.string.contact_view_sms_number))) {

                    ImageView callButton = (ImageView) convertView
                            .findViewById(R.id.dial);
                    ImageView videoCallButton = (ImageView) convertView
                            .findViewById(R.id.video_dial);

                    callButton.setVisibility(View.VISIBLE);
                    videoCallButton.setVisibility(View.VISIBLE);

                    View.OnClickListener onclickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls the row's number, passing the contact's name along with it.
                            CallMaker.callWithName(requireActivity(), pair[1], contactName);
                        }
                    };

                    View.OnClickListener onVideoclickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CallMaker.startVideoCall(requireActivity(), pair[1], contactName);
                        }
                    };

                    videoCallButton.setOnClickListener(onVideoclickListener);
                    videoCallButton.setImageResource(R.drawable.contact_video_call_bg);
                    callButton.setOnClickListener(onclickListener);
                    callButton.setImageResource(R.drawable.contact_audio_call_bg);


                } else if (pair[0].equals(getString(R.string.contact_view_email))) {
                    // Email rows reuse the video_dial view as their button and hide the dial view.
                    final ImageView emailButton = (ImageView) convertView.findViewById(R.id.video_dial);
                    ((ImageView) convertView.findViewById(R.id.dial)).setVisibility(View.INVISIBLE);
                    if (pair[1] != null && !pair[1].isEmpty()) {
                        emailButton.setVisibility(View.VISIBLE);
                    } else {
                        emailButton.setVisibility(View.INVISIBLE);
                    }
                    View.OnClickListener onclickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a mailto link for the address; an empty address does nothing.
                            if (pair[1].length() > 0) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "mailto:" + pair[1]));
                                startActivity(intent);
                            }
                        }
                    };
                    emailButton.setOnClickListener(onclickListener);
                    emailButton.setImageResource(R.drawable.email);

                } else {

                    // Any other row clears the dial image and listeners and hides both buttons.
                    final ImageView actionButton = (ImageView) convertView
                            .findViewById(R.id.dial);
                    actionButton.setImageDrawable(null);
                    convertView.setOnClickListener(null);
                    convertView.findViewById(R.id.dial).setOnClickListener(null);
                    convertView.findViewById(R.id.dial).setVisibility(View.INVISIBLE);
                    convertView.findViewById(R.id.video_dial).setVisibility(View.INVISIBLE);
                }

                // Every row's click goes to this fragment's onClick, which is empty in this class.
                convertView.setOnClickListener(ContactDetailFragment.this);

                TextView detailType = (TextView) convertView.findViewById(R.id.detailType);
                TextView details = (TextView) convertView.findViewById(R.id.details);

                FrameLayout sendMessageLayout = (FrameLayout) convertView.findViewById(R.id.textSendMessage);
                Button sendMessageButton = (Button) convertView.findViewById(R.id.bSendMessage);
                // The send-message row hides both text views and shows its own button.
                if (pair[0].equals("Send Message")) {
                    detailType.setVisibility(View.GONE);
                    details.setVisibility(View.GONE);
                    sendMessageLayout.setVisibility(View.VISIBLE);

                    sendMessageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                // Opens the subclass's conversation activity with the contact's
                                // imUser as "other_id"; the contact field is read when the button
                                // is tapped, so a refreshed contact is used.
                                Intent intent = new Intent(getActivity(), getConversationActivityClass());
                                intent.putExtra("other_id", contact.imUser);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    detailType.setVisibility(View.VISIBLE);
                    details.setVisibility(View.VISIBLE);
                    sendMessageLayout.setVisibility(View.GONE);
                    sendMessageLayout.setOnClickListener(null);
                    detailType.setText(pair[0]);
                    detailType.setTypeface(narrowBoldTypeface);

                    details.setTypeface(boldTypeface);

                    // The SMS number is shown as is. Every other value, including names, email and
                    // directory fields, goes through AppUtils.formatPhoneNumber and is rendered as
                    // HTML.
                    if (pair[0].equals(getString(R.string.contact_view_sms_number))) {
                        details.setText(pair[1]);
                    } else {
                        details.setText(Html.fromHtml(AppUtils.formatPhoneNumber(pair[1])));
                    }
                }

                return convertView;
            }
        };

        detailsList.setAdapter(arrayAdapter);
    }

    /**
     * Swaps the progress bar and the edit control; it returns early when the views were never
     * found, such as after the early return in onCreateView.
     */
    public final void setLoading(final boolean isLoading) {
        if (loadingProgress == null || editLayout == null)
            return;

        loadingProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // When loading ends the edit control returns only if edit permission holds, matching the
        // rule in onCreateView.
        editLayout.setVisibility(isLoading ? View.GONE : ContactPermissions.canEditContacts(
                context) ? View.VISIBLE
                : View.GONE);
    }

    public abstract int getExtraLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives clicks from every detail row; it does nothing in this class.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Runs on every resume, so returning from the editor or another screen triggers a fresh fetch
     * when sync allows it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When hosted by RootMainActivity, the back button is hidden and the activity shows the
        // contact detail page as current.
        if (getActivity() instanceof RootMainActivity) {
            ((RootMainActivity) getActivity()).setCurrentPage(RootScreen.FRSIPCONTACTDETAIL);
            ((RootMainActivity) getActivity()).selectContactsMenu();
            // backButton is set before the early return in onCreateView, so it exists here even
            // when no contact was selected.
            backButton.setVisibility(View.GONE);
        }

        // Fetches only when contact sync is enabled, a contact is selected and no sync is in
        // progress, using the selected contact's id.
        if (AppUtils.isContactSyncEnabled(getActivity())) {
            if (AbstractContactsFragment.contactDetail != null && !SyncStatus.isSyncInProgress()) {
                refreshContact(AbstractContactsFragment.contactDetail.id);
            }
        }
    }

    /**
     * Activity class opened by the send-message button with the "other_id" extra.
     */
    public abstract Class<? extends RootConversationActivity> getConversationActivityClass();

    /**
     * The flavour's contact editor page, opened when the fragment is not on the main screen.
     */
    public abstract Class<? extends RootRemoteContactEditorActivity> getEditorActivityClass();

    /**
     * Drawable resource for the name header background; zero selects transparent.
     */
    public abstract int getNameBackground();

    /**
     * Drawable resource for the menu bar background; zero selects black.
     */
    public abstract int getMenuBackground();
}
