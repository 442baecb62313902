/*
 * Lets the user pick contacts and then do one of three things, chosen by the integer "type" extra:
 * open a one-to-one chat (0), build a new group chat (1), or add members to an existing group (2).
 * The activity implements the contact presenter's listener, so selectContact, addToGroup and
 * openChat are its callbacks, while getSelectedIds and getSelectedContacts expose the shared
 * selection state. A new group goes through saveGroup: it posts a GroupCreate server request and,
 * on success, creates and joins the XMPP room, sends invite stanzas, stores the group and opens
 * the chat screen. Adding a member posts GroupMemberAdd and then calls sendInvitation. The
 * creatingGroup flag, avatarSource and listController are mutable fields shared by these
 * callbacks, the pager adapter and the network listeners. Subclasses supply the tab colour
 * resource ids and the chat activity class.
 */
package com.welsanor.messaging.activities;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.welsanor.messaging.R;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.crosssite.DomainManager;
import com.google.android.material.tabs.TabLayout;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapLoader;
import unnamed.CrossSiteExtension;
import unnamed.ContactInfo;
import unnamed.GroupInviteEvent;
import unnamed.FileUtil;
import androidx.fragment.app.FragmentPagerAdapter;
import com.android.volley.NetworkResponse;
import unnamed.DialogHelper;
import androidx.fragment.app.FragmentTransaction;
import unnamed.PermissionsValidatorFragment;
import unnamed.Participant2;
import unnamed.StringUtils;
import unnamed.AvatarUploadTask;
import unnamed.StringHolder;
import unnamed.Logger;
import unnamed.BaseEmojiFragment;
import unnamed.EmptyUtils;
import unnamed.ImageLoaderListener;
import unnamed.MessagingManager;
import unnamed.NotificationInfo;
import unnamed.AppBuild;
import unnamed.ServerRequest;
import unnamed.ImageRequestManager;
import unnamed.Emoji;
import unnamed.ChatMessageStore;
import unnamed.ContactListController;
import unnamed.ContactListView;
import unnamed.AppUtils;
import unnamed.ContactListPresenter;
import unnamed.ContactsFragment;
import androidx.fragment.app.FragmentManager;
import unnamed.DomainContactsFragment;
import unnamed.GroupChat;
import unnamed.AvatarLoader;

/**
 * Base class for starting a conversation or creating a group chat.
 * <p/>
 * Implement {@link #getChatActivityClass()} to open chat window after
 * creating chat.
 */
public abstract class FrsipCreateConversationActivity extends AppCompatActivity
        implements ContactListPresenter.Listener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        BaseEmojiFragment.EmojiconClickListener {

    /**
     * Used by listController to fetch list of selected contacts.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * List of selected contacts. Used when creating new chat.
     */
    public Map<String, ContactInfo> selectedContacts =
            new LinkedHashMap<>();
    /**
     * Row of chips for the chosen contacts. It is rebuilt by refreshSelectedContacts and hidden in
     * onCreate for modes 0 and 2.
     */
    public ViewGroup selectedContactsLayout;
    /**
     * Mode from the launching intent, defaulting to 0. Mode 1 shows the group name and avatar
     * views, puts the user's own jid in selectedIds and inflates the save menu. Mode 2 preloads
     * the existing members' jids. The value is also handed to every ContactListPresenter.
     */
    public int type = 0;

    /**
     * Contact list controller.
     */
    public ContactListController listController;

    /**
     * Xmpp connection.
     */
    public XMPPConnection xmppConnection;

    /**
     * Id of the group chat that participants are added to.
     */
    public String invitingTo;

    /**
     * Flag indicating whether group creating request has been sent, set to
     * false after result is received.
     */
    public boolean creatingGroup = false;

    /**
     * Constructed with the thread that creates the activity, which is the main thread, so
     * runnables posted to it such as avatarUpdateRunnable touch views safely.
     */
    public Handler handler = new Handler();
    /**
     * Emoji panel. The emoticon button toggles it, and it is hidden on focus loss or a click in
     * the name field, and by the first back press.
     */
    public FrameLayout emojiconContainer;

    /**
     * Tapping it first requests permission 1 and only then offers the image options.
     */
    public ViewGroup groupAvatarLayout;
    public ImageView groupAvatarView;
    /**
     * Set by avatarUploadListener once an image has been picked. When it is non-null, saveGroup
     * starts an AvatarUploadTask for the new group id.
     */
    public StringHolder avatarSource;
    /**
     * Picker helper created on each avatar-option click. It must survive the picker round trip,
     * because onActivityResult hands results with codes 291 and 294 to it.
     */
    public NotificationInfo notificationInfo;
    /**
     * Holds the group name that saveGroup requires, and is the target of emoji input and emoji
     * backspace.
     */
    public EditText groupNameInput;

    /**
     * Looked up by tag before one is added, so a recreated activity reuses the existing fragment
     * instead of stacking a second one.
     */
    public PermissionsValidatorFragment permissionsFragment;

    /**
     * Only assigned when domains exist. Otherwise a single ContactsFragment fills
     * flFragmentContainer.
     */
    public ViewPager viewPager;
    public RelativeLayout groupDetailsLayout;
    public ContactsPagerAdapter pagerAdapter;

    public View emoticonButton;

    /**
     * Avatar menu clicker
     */
    public DialogInterface.OnClickListener avatarOptionsListener =
            new DialogInterface.OnClickListener() {
                // Runs for a tap on one of the image_options items; which is the item index.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The first item (which = 0) maps to request code 294 and every other item to
                    // 291; for example the second item, which = 1, gives 291. onActivityResult
                    // only forwards these two codes.
                    int resultCode = (which != 0) ? 291 : 294;
                    // The upload path is the app name string followed by FileUtil's avatar upload
                    // path.
                    notificationInfo = new NotificationInfo(
                            FrsipCreateConversationActivity.this,
                            resultCode, getString(R.string.app_name) +
                            FileUtil.getAvatarUploadPath(),
                            true,
                            AppBuild.getAuthority());

                    // The listener is attached before start, so the picked image is delivered to
                    // avatarUploadListener.
                    notificationInfo.setListener(avatarUploadListener);
                    // If start throws, the failure is printed and the user is told that no
                    // picker could be opened.
                    try {
                        notificationInfo.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(FrsipCreateConversationActivity.this,
                                "Unable to open image picker", Toast.LENGTH_SHORT).show();
                    }
                }
            };

    /**
     * Decodes the picked file named by avatarSource's first string and shows it as the group
     * avatar preview. It reads the field at run time, so avatarSource must be set before this is
     * posted.
     */
    public Runnable avatarUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Bitmap avatar = BitmapLoader.decodeFile(new File(avatarSource.getFirst()),
                    0, 0);
            groupAvatarView.setImageBitmap(avatar);
        }
    };

    /**
     * Listener for the picked group avatar image.
     */
    public ImageLoaderListener avatarUploadListener = new ImageLoaderListener() {
        @Override
        public void onImageLoaded(StringHolder avatarSource) {
            // The parameter shadows the field, hence the qualified this. Storing it here is what
            // later makes saveGroup upload the avatar.
            FrsipCreateConversationActivity.this.avatarSource = avatarSource;
            // Posted instead of run directly, so the decode and the ImageView update happen on the
            // handler's UI thread.
            handler.post(avatarUpdateRunnable);
        }

        @Override
        public void onError(final String errorMessage) {
            // Wrapped in runOnUiThread so the dialog is built on the UI thread whichever thread
            // reports the error.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog errorDialog = new AlertDialog.Builder(FrsipCreateConversationActivity.this)
                            .setMessage(errorMessage)
                            .setNeutralButton(R.string.ok, null)
                            .create();
                    errorDialog.show();
                }
            });
        }
    };

    /**
     * Override this method to handle the tab background color for {@link #onCreate(Bundle)}.
     *
     * @return Tab background color for group create, 0 for the default
     */
    public abstract int getToolbarColor();

    /**
     * Override this method to handle tab text color for {@link #onCreate(Bundle)}.
     *
     * @return Tab text color for group create
     */
    public abstract int getTabTextColor();

    /**
     * Override this method to handle tab text color for {@link #onCreate(Bundle)}.
     *
     * @return Tab text color for selected group create
     */
    public abstract int getTabSelectedTextColor();

    /**
     * Override this method to handle tab indicator color for {@link #onCreate(Bundle)}.
     *
     * @return Tab indicator color for selected group create
     */
    public abstract int getTabIndicatorColor();

    /**
     * Override to return class extending {@link FrsipChatWindowActivity},
     * this will start up the activity after creating group chat.
     *
     * @return Chat activity class extending {@link FrsipChatWindowActivity}
     */
    public abstract Class<? extends FrsipChatWindowActivity> getChatActivityClass();

    /**
     * Fetches the contacts for the given tenant id.
     *
     * @param tenantId The tenant id to load the contacts for.
     * @return a list of contacts for the tenantId.
     */
    public abstract ArrayList<ContactInfo> getContacts(String tenantId);

    /**
     * Sets up in a fixed order: the permissions fragment, the orientation lock, the layout and
     * toolbar, the view listeners, the mode-specific state, and finally the contact list, which is
     * either a tabbed pager or a single fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyboard stays hidden when the screen opens, even though the group name field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initPermissionsFragment();

        // Tablets keep the default orientation. Phones are locked to landscape or sensor portrait
        // according to the application-wide landscape flag.
        if (!AppBuild.isTablet()) {
            if (((MessagingApplication) getApplication()).isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        setContentView(R.layout.activity_create_conversation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Calling setSupportActionBar just before this is what gives getSupportActionBar a value
        // here and in the mode branches below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_chat);

        // A toolbar color of 0 falls back to a default color resource. The value is a resource id,
        // which is resolved later by ContextCompat.
        int color = getToolbarColor() == 0 ? R.color.action_bar_holo_dark_theme : getToolbarColor();

        Intent intent = getIntent();
        // Id of the existing group. It is only read in mode 2 and by addToGroup.
        invitingTo = intent.getStringExtra("invitingTo");
        type = intent.getIntExtra("FrsipCreateConversationActivity.TYPE", 0);
        // Every stanza sent and every room created on this screen goes through this connection.
        xmppConnection = MessagingManager.getConnection(this);

        selectedContactsLayout = findViewById(R.id.llSelectedContacts);
        emojiconContainer = findViewById(R.id.flEmojicon);
        groupDetailsLayout = findViewById(R.id.rlGroupDetails);
        groupNameInput = findViewById(R.id.groupName);
        // Losing focus hides the emoji panel, because the panel only inserts into this field.
        groupNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    emojiconContainer.setVisibility(View.GONE);
                }
            }
        });
        /* Fix problem emojicon does not disappear if EditText does not lose
        focus. */
        groupNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiconContainer.setVisibility(View.GONE);
            }
        });
        emoticonButton = findViewById(R.id.emoticonShow);
        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel hides the keyboard first and then focuses the name field, so
                // the picked emoji land in it. A second tap just closes the panel.
                if (emojiconContainer.getVisibility() == View.GONE) {
                    FrsipChatWindowActivity.hideSoftKeyboard(
                            FrsipCreateConversationActivity.this);
                    emojiconContainer.setVisibility(View.VISIBLE);
                    groupNameInput.requestFocus();
                } else {
                    emojiconContainer.setVisibility(View.GONE);
                }
            }
        });

        groupAvatarLayout = findViewById(R.id.groupAvatarLayout);
        // Ask for permission, then offer the avatar image options.
        groupAvatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the permission is refused, onNegative does nothing and no picker is offered.
                permissionsFragment.requestPermission(1,
                        new DialogHelper.DialogCallback() {
                            @Override
                            public void onPositive() {
                                new AlertDialog.Builder(FrsipCreateConversationActivity.this)
                                        .setItems(FrsipCreateConversationActivity.this.getResources().getStringArray(R.array.image_options), avatarOptionsListener)
                                        .create()
                                        .show();
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
            }
        });
        groupAvatarView = findViewById(R.id.groupAvatarImageView);

        if (type == 0) {
            selectedContactsLayout.setVisibility(View.GONE);
            groupDetailsLayout.setVisibility(View.GONE);
        } else if (type == 2) {
            // Stays empty when the room is not found or has no participants; in that case the
            // title is not changed and no jids are preselected.
            Map<String, Participant2> existingList = new HashMap<>();
            GroupChat mChat = MessagingManager.getInstance()
                    .getRoom(this, invitingTo, "");

            if (mChat != null && EmptyUtils.isNotEmpty(mChat.participants)) {
                getSupportActionBar().setTitle(R.string.add_participants);

                existingList = new HashMap<>();
                for (int i = 0; i < mChat.participants.size(); i++) {
                    Participant2 current = mChat.participants.get(i);
                    // Keyed by jid, so a participant listed twice ends up in selectedIds only
                    // once.
                    existingList.put(current.getJid(this), current);
                }
            }

            // The existing members reach the contact list through getSelectedIds.
            selectedIds.addAll(existingList.keySet());
            selectedContactsLayout.setVisibility(View.GONE);
            groupDetailsLayout.setVisibility(View.GONE);

        } else if (type == 1) {
            getSupportActionBar().setTitle(R.string.add_group_chat);
            selectedContactsLayout.setVisibility(View.VISIBLE);
            groupDetailsLayout.setVisibility(View.VISIBLE);

            // The user's own jid is marked as selected, but it is not put in selectedContacts. The
            // two-member check in saveGroup therefore counts only other people.
            selectedIds.add(MessagingManager.getInstance().getJid(this));
        }

        // With domains there are two tabs, and each presenter is created in
        // ContactsPagerAdapter.getItem. Without domains one ContactsFragment and its presenter are
        // created right here.
        if (DomainManager.Companion.hasDomains(this)) {
            viewPager = findViewById(R.id.vpContacts);

            pagerAdapter = new ContactsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            TabLayout tabLayout = findViewById(R.id.tlContacts);
            tabLayout.setBackgroundColor(ContextCompat.getColor(this, color));
            tabLayout.setTabTextColors(
                    ContextCompat.getColor(this, getTabTextColor()),
                    ContextCompat.getColor(this, getTabSelectedTextColor()));
            tabLayout.setSelectedTabIndicatorColor(
                    ContextCompat.getColor(this, getTabIndicatorColor()));
            // Tab titles come from the adapter's getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
        } else {
            findViewById(R.id.flFragmentContainer).setVisibility(View.VISIBLE);
            ContactsFragment fragment = new ContactsFragment();
            // This activity is passed twice: as the context and as the listener that receives the
            // selection callbacks.
            listController = new ContactListPresenter(this, fragment, type, this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.flFragmentContainer, fragment);
            ft.commit();
        }
    }

    /**
     * Must run before anything uses permissionsFragment. onCreate calls it first for that reason.
     */
    public final void initPermissionsFragment() {
        permissionsFragment = (PermissionsValidatorFragment)
                getSupportFragmentManager().findFragmentByTag(PermissionsValidatorFragment.Companion.getTAG());
        if (permissionsFragment == null) {
            permissionsFragment = PermissionsValidatorFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(permissionsFragment, PermissionsValidatorFragment.Companion.getTAG());
            ft.commit();
        }
    }

    @Override
    public void selectContact(ContactInfo info) {
        // Contacts are keyed by jid, so selecting the same contact again changes nothing and skips
        // the chip rebuild. The LinkedHashMap keeps the selection order that
        // refreshSelectedContacts reverses.
        if (!selectedContacts.containsKey(info.getJid(this))) {
            selectedContacts.put(info.getJid(this), info);
            refreshSelectedContacts();
        }
    }

    /**
     * Works in two steps: the member is first added on the server with GroupMemberAdd, and only a
     * response with success true goes on to sendInvitation. If the room or its muc is missing, the
     * call returns silently.
     */
    @Override
    public void addToGroup(final ContactInfo info) {
        final GroupChat currentGroup = MessagingManager.getInstance()
                .getRoom(this, invitingTo, "");

        if (currentGroup == null || currentGroup.muc == null) {
            return;
        }

        ImageRequestManager requestManager = MessagingManager.getInstance()
                .getRequestManager();

        final Participant2 current = MessagingManager.toParticipant(this, info);
        final String roomId = currentGroup.id;

        HashMap<String, String> tempPostArgs = new HashMap<>();
        tempPostArgs.put("unique_id", roomId);
        HashMap<String,String> tempArgs = new HashMap<>();
        // The username travels in the first map and the room id in the second, matching the
        // argument order of the ServerRequest constructor below.
        tempArgs.put("username", current.getUser());

        ServerRequest.RequestType requestType = ServerRequest.RequestType.GroupMemberAdd;

        // Add the member to server database.
        requestManager.addRequest(new ServerRequest(
                requestManager,
                requestType, tempArgs, tempPostArgs,
                new ServerRequest.JsonResponseListener(requestType) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        Logger.debug("Response: " + response.toString());
                        try {
                            // A response with success false does nothing more and leaves the
                            // screen open. A missing "success" key throws JSONException, which is
                            // only printed.
                            if (response.getBoolean("success")) {
                                sendInvitation(roomId, current, currentGroup);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                            Toast.makeText(FrsipCreateConversationActivity.this,
                                    "Could not send invitation. Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new ServerRequest.ErrorListener(this, requestType) {
                    // Apart from what the base ErrorListener does, a failure here has no effect on
                    // the screen.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        NetworkResponse response = error.networkResponse;
                    }
                }));
    }

    /**
     * Invites a contact to an existing group chat and saves the group.
     */
    public final void sendInvitation(String roomId, Participant2 contactToInvite,
                                     GroupChat currentGroup)
            throws SmackException.NotConnectedException {

        // Builds a group message to the room carrying an INVITE event. The same packetId is later
        // put in the direct join message, so that message refers back to this invite.
        String jid = MessagingManager.getRoomJid(this, roomId);
        Stanza message = new Message(jid, Message.Type.groupchat);
        String packetId = MessagingManager.getInstance().nextPacketId(this);
        message.setPacketID(packetId);
        Map<String,String> invitees = new HashMap<>();

        boolean hasDomains = DomainManager.Companion.hasDomains(this);
        String toInviteJid = contactToInvite.getJid(this);
        // The invitee's domain is only sent when domains are configured; otherwise the value is an
        // empty string.
        invitees.put(toInviteJid, hasDomains ? contactToInvite.getDomain() : "");

        String serverName = DomainManager.Companion.resolveLocalServerName(this);
        // The cross-site extension is only attached when a local server name resolves to a
        // non-empty string.
        if (!serverName.isEmpty())
            message.addExtension(new CrossSiteExtension(serverName));

        // Create group invite event.
        GroupInviteEvent pGrIn = new GroupInviteEvent(GroupInviteEvent.GroupInviteAction.INVITE
                , invitees, hasDomains);
        message.addExtension(pGrIn);
        // The room invite is sent even if the contact is already a member. The membership check
        // below only decides whether they are added to the list and receive a direct message.
        xmppConnection.sendPacket(message);

        boolean contactDoesntExistInList = true;
        List<Participant2> currentMembers = currentGroup.participants;
        for (Participant2 otherContact : currentMembers) {
            // Membership is decided by Participant2.equals.
            if (otherContact.equals(contactToInvite)) {
                contactDoesntExistInList = false;
            }
        }

        // A new member is appended to the group's live participant list and updated, then gets a
        // direct normal message with the room jid, the invite packetId and, when domains exist,
        // the local server name.
        if (contactDoesntExistInList) {
            currentMembers.add(contactToInvite);
            contactToInvite.update();

            String memberJID = contactToInvite.getJid(this);
            Stanza joinMessage = new Message(memberJID, Message.Type.normal);
            joinMessage.setPacketID(MessagingManager.getInstance().nextPacketId(this));

            if (!serverName.isEmpty())
                joinMessage.addExtension(new CrossSiteExtension(serverName));

            GroupInviteEvent joinEvent;
            joinEvent = new GroupInviteEvent(GroupInviteEvent.GroupInviteAction.INVITE, jid, packetId,
                    DomainManager.Companion.hasDomains(this)
                            ? DomainManager.Companion.resolveLocalServerName(this) : "");

            joinMessage.addExtension(joinEvent);
            xmppConnection.sendPacket(joinMessage);
        }

        ChatMessageStore messageDatabase;
        messageDatabase = ChatMessageStore.getInstance(this);
        // The group is saved whether or not the member was new, and then the screen closes.
        messageDatabase.updateMuc(currentGroup);

        finish();
    }

    /**
     * Callback for mode 0. It starts the subclass's chat activity for one user and finishes, so
     * that back does not return to this picker.
     */
    @Override
    public void openChat(String mUserId, String mServerName) {
        Intent intent = new Intent(this, getChatActivityClass());
        intent.putExtra("other_id", mUserId);
        intent.putExtra("serverName", mServerName);

        startActivity(intent);
        finish();
    }

    @Override
    public ArrayList<String> getSelectedIds() {
        // Returns the field itself, so any change the caller makes also changes this activity's
        // selection.
        return selectedIds;
    }

    @Override
    public Map<String, ContactInfo> getSelectedContacts() {
        // Returns the live map. Removing an entry from it here is how a chip tap deselects a
        // contact.
        return selectedContacts;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for the two picker codes go to notificationInfo. A cancelled
        // pick, or any other code, goes to super.
        if ((requestCode == 291
                || requestCode == 294)
                && resultCode == Activity.RESULT_OK) {
            // notificationInfo is only set once an avatar option has been chosen, hence the null
            // check.
            if (notificationInfo != null) {
                notificationInfo.onResult(requestCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open emoji panel. Only a second press leaves the screen.
        if (emojiconContainer.getVisibility() == View.VISIBLE) {
            emojiconContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only group-creation mode has the save action. Returning true shows the menu in every
        // mode, even when it is empty.
        if (type == 1) {
            getMenuInflater().inflate(R.menu.menu_create_groupchat, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPressed, so it also closes the emoji panel first. The result
        // of super is returned for both items.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_save) {
            saveGroup();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the current group chat.
     */
    public final void saveGroup() {
        // A null text is treated like an empty one.
        String chatName = groupNameInput.getText() == null ?
                null : groupNameInput.getText().toString();

        // Only a zero-length name is rejected; for example a name of two spaces passes.
        if (chatName == null || chatName.length() == 0) {
            Toast.makeText(this, R.string.please_enter_group_name
                    , Toast.LENGTH_SHORT).show();
            return;
        }

        // Guards against repeated save taps while a request is in flight. The flag is set here and
        // cleared when there are too few participants, or when the response or the error arrives.
        if (creatingGroup) {
            Toast.makeText(this, "Creating group. Please wait"
                    , Toast.LENGTH_SHORT).show();
            return;
        } else {
            creatingGroup = true;
        }

        // selectedContacts holds only the people picked, not the user, so at least two others are
        // needed; for example, one picked contact gives this toast and resets the flag.
        if (selectedContacts.size() < 2) {
            creatingGroup = false;
            Toast.makeText(this, R.string.atleast_two_other_participant
                    , Toast.LENGTH_SHORT).show();
        } else {

            // The id is generated locally. It names the avatar upload, the server record, the room
            // jid and the chat intent.
            final String groupId = StringUtils.createGroupId(this, xmppConnection);

            if (avatarSource != null) {
                // The avatar upload runs on the thread pool alongside the create request and is
                // not awaited, so it starts even if creation later fails.
                new AvatarUploadTask(this, avatarSource,
                        "image/jpeg", true, groupId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            HashMap<String, String> tempPostArgs = new HashMap<>();
            tempPostArgs.put("unique_id", groupId);
            tempPostArgs.put("name", chatName);
            // getMemberJson includes the user's own username after the picked contacts.
            tempPostArgs.put("member", getMemberJson());
            tempPostArgs.put("owner", MessagingManager.getInstance().getUsername(this));

            ServerRequest.RequestType requestType = ServerRequest.RequestType.GroupCreate;

            ServerRequest request = new ServerRequest(
                    MessagingManager.getInstance().getRequestManager(),
                    requestType,
                    tempPostArgs,
                    null,
                    new ServerRequest.JsonResponseListener(requestType) {
                        @Override
                        public void onResponse(JSONObject response) {
                            super.onResponse(response);

                            // Cleared on every response, successful or not, so the user can try
                            // again.
                            creatingGroup = false;

                            try {
                                // success false ends silently; only exceptions produce a toast.
                                if (response.getBoolean("success")) {
                                    String jid = MessagingManager.getRoomJid(
                                            FrsipCreateConversationActivity.this,
                                            groupId);
                                    // The room is created under the user's nickname, then
                                    // configured by submitting an empty form, which accepts the
                                    // default room configuration, and then joined. These steps run
                                    // in this order.
                                    MultiUserChat muc = MultiUserChatManager.getInstanceFor(xmppConnection).getMultiUserChat(jid);

                                    muc.create(MessagingManager.getInstance()
                                            .getNickname(FrsipCreateConversationActivity.this));
                                    final DataForm submitForm = new DataForm(DataForm.Type.submit);
                                    muc.sendConfigurationForm(new Form(submitForm));
                                    // Join own group.
                                    muc.join(MessagingManager.getInstance().getNickname(FrsipCreateConversationActivity.this));

                                    // Tell all contacts that I just formed a group chat
                                    Stanza message = new Message(jid,
                                            Message.Type.groupchat);
                                    // This packetId is reused in every direct join message, tying
                                    // them to this room invite.
                                    String packetId = MessagingManager.getInstance().nextPacketId(
                                            FrsipCreateConversationActivity.this);
                                    message.setPacketID(packetId);
                                    Map<String, String> hs = new HashMap<>();


                                    boolean hasDomains = DomainManager.Companion
                                            .hasDomains(FrsipCreateConversationActivity.this);

                                    for (Map.Entry<String, ContactInfo> jidInviting : selectedContacts.entrySet()) {
                                        ContactInfo contact = jidInviting.getValue();
                                        // The user's own jid is left out of the invite map. Each
                                        // other contact's value is the domain value for their
                                        // server, or an empty string without domains.
                                        if (!contact.getJid(FrsipCreateConversationActivity.this).equals(
                                                MessagingManager.getInstance().getJid(
                                                        FrsipCreateConversationActivity.this)))
                                            hs.put(contact.getJid(FrsipCreateConversationActivity.this), hasDomains
                                                    ? DomainManager.Companion.getDomainValue(FrsipCreateConversationActivity.this,
                                                    contact.getServer(FrsipCreateConversationActivity.this)) : "");
                                    }

                                    // Add cross site extension to a stanza if required.
                                    String serverName = DomainManager.Companion
                                            .resolveLocalServerName(FrsipCreateConversationActivity.this);
                                    // The same rule as in sendInvitation applies: the extension is
                                    // attached only when a local server name exists.
                                    if (!serverName.isEmpty())
                                        message.addExtension(new CrossSiteExtension(serverName));

                                    // Create group invite event.
                                    GroupInviteEvent pGrIn;
                                    pGrIn = new GroupInviteEvent(GroupInviteEvent.GroupInviteAction.INVITE
                                            , hs, hasDomains); // Send invites.

                                    message.addExtension(pGrIn);
                                    xmppConnection.sendPacket(message);

                                    // Each picked contact other than the user gets a direct normal
                                    // message with an INVITE event naming the room and the invite
                                    // packetId.
                                    for (Map.Entry<String, ContactInfo> jidInviting : selectedContacts.entrySet()) {
                                        String toInviteJid = jidInviting.getKey();
                                        ContactInfo contact = jidInviting.getValue();
                                        String memberJID = MessagingManager.toParticipant(
                                                FrsipCreateConversationActivity.this,
                                                contact).getJid(FrsipCreateConversationActivity.this);

                                        // The jid compared here comes from the contact's
                                        // Participant2 form, not from the map key.
                                        if (memberJID.equals(MessagingManager.getInstance().getJid(FrsipCreateConversationActivity.this))) {
                                            continue;
                                        }

                                        Stanza joinMessage = new Message(memberJID, Message.Type.normal);
                                        joinMessage.setPacketID(MessagingManager
                                                .getInstance().nextPacketId(
                                                        FrsipCreateConversationActivity.this));

                                        if (!serverName.isEmpty())
                                            joinMessage.addExtension(new CrossSiteExtension(serverName));

                                        GroupInviteEvent joinEvent =
                                                new GroupInviteEvent(
                                                        GroupInviteEvent.GroupInviteAction.INVITE, jid, packetId,
                                                        hasDomains ? DomainManager.Companion.resolveLocalServerName(FrsipCreateConversationActivity.this) : "");
                                        joinMessage.addExtension(joinEvent);
                                        xmppConnection.sendPacket(joinMessage);
                                    }


                                    // Notify own account of joining the group chat.
                                    String ownerJid = MessagingManager.getInstance().getJid(FrsipCreateConversationActivity.this);
                                    // The user's own account gets a JOIN event rather than an
                                    // INVITE, and it carries no cross-site extension.
                                    Stanza joinMessage = new Message(ownerJid, Message.Type.normal);
                                    joinMessage.setPacketID(MessagingManager.getInstance().nextPacketId(FrsipCreateConversationActivity.this));
                                    GroupInviteEvent joinEvent =
                                            new GroupInviteEvent(
                                                    GroupInviteEvent.GroupInviteAction.JOIN, jid, packetId);

                                    joinMessage.addExtension(joinEvent);
                                    xmppConnection.sendPacket(joinMessage);

                                    // One participant per picked contact. The owner is appended
                                    // after them, built from the username.
                                    ArrayList<Participant2> participants =
                                            new ArrayList<>();

                                    for (Map.Entry<String, ContactInfo> entry : selectedContacts.entrySet()) {
                                        String toInviteJid = entry.getKey();
                                        ContactInfo contactInfo = entry.getValue();
                                        participants.add(MessagingManager.toParticipant(FrsipCreateConversationActivity.this, contactInfo));
                                    }

                                    ChatMessageStore db = ChatMessageStore
                                            .getInstance(FrsipCreateConversationActivity.this);

                                    GroupChat groupChat = new GroupChat();
                                    groupChat.id = groupId;
                                    groupChat.name = chatName;
                                    groupChat.serverName = DomainManager.Companion
                                            .resolveLocalServerName(FrsipCreateConversationActivity.this);
                                    groupChat.participants = participants;

                                    String ownerId = MessagingManager.
                                            getInstance().getUsername(FrsipCreateConversationActivity.this);
                                    Participant2 participant = new Participant2(ownerId, true, "");
                                    groupChat.participants.add(participant);
                                    groupChat.groupType = ChatMessageStore.GroupType.IM.getValue();
                                    groupChat.muc = muc;
                                    // The group is stored and its muc registered in the manager's
                                    // map under the group id before the chat screen opens.
                                    db.addMuc(groupChat);
                                    MessagingManager.getInstance().getMucChats().put(
                                            groupChat.id, muc);

                                    // Start chat window with newly created chat
                                    Intent intent = new Intent(FrsipCreateConversationActivity.this
                                            , getChatActivityClass());
                                    intent.putExtra("other_id", groupId);
                                    intent.putExtra("serverName", groupChat.serverName);
                                    // isMUC marks the target as a group, unlike openChat, which
                                    // omits it.
                                    intent.putExtra("isMUC", true);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                // Every failure type ends in the same create_group_failed toast.
                                // Because creatingGroup is already cleared, the user can retry.
                                e.printStackTrace();
                                Toast.makeText(FrsipCreateConversationActivity.this, R.string.create_group_failed, Toast.LENGTH_LONG).show();
                            } catch (SmackException.NoResponseException e) {
                                e.printStackTrace();
                                Toast.makeText(FrsipCreateConversationActivity.this, R.string.create_group_failed, Toast.LENGTH_LONG).show();
                            } catch (SmackException.NotConnectedException e) {
                                e.printStackTrace();
                                Toast.makeText(FrsipCreateConversationActivity.this, R.string.create_group_failed, Toast.LENGTH_LONG).show();
                            } catch (XMPPException.XMPPErrorException e) {
                                e.printStackTrace();
                                Toast.makeText(FrsipCreateConversationActivity.this, R.string.create_group_failed, Toast.LENGTH_LONG).show();
                            } catch (SmackException e) {
                                e.printStackTrace();
                                Toast.makeText(FrsipCreateConversationActivity.this, R.string.create_group_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new ServerRequest.ErrorListener(getApplicationContext(),
                            requestType) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);

                            // Cleared so that a failed request does not block later save attempts.
                            creatingGroup = false;

                            NetworkResponse response = error.networkResponse;

                            // When the activity is finishing, the toast uses the application
                            // instead. The null check covers an application that is not set.
                            ContextWrapper context = isFinishing() ?
                                    MessagingManager.getInstance().getApplication() :
                                    FrsipCreateConversationActivity.this;

                            if (context != null)
                                Toast.makeText(context, context.getString(R.string.create_group_failed), Toast.LENGTH_LONG).show();
                        }
                    });

            // Only queues the request; everything above happens later in the listeners.
            MessagingManager.getInstance().getRequestManager().addRequest(request);
        }
    }

    /**
     * Get create group members json array
     *
     * @return String of member JSonArray
     */
    public final String getMemberJson() {
        // Builds the server's member list. Account holders contribute their username and others
        // their id, in selection order, and the user's own username is appended last. For example,
        // picking A (account, username "a") then B (no account, id "7") gives ["a","7",own
        // username].
        JSONArray jArray = new JSONArray();

        for (Map.Entry<String, ContactInfo> entry : selectedContacts.entrySet()) {
            ContactInfo info = entry.getValue();
            jArray.put(info.hasAccount() ? info.getUsername(this) : info.getId());
        }

        jArray.put(MessagingManager.getInstance().getUsername(this));

        return jArray.toString();
    }

    /**
     * Refresh selected contacts
     */
    public void refreshSelectedContacts() {
        // Rebuilds the chip row from scratch on every call, so it always matches selectedContacts.
        final LayoutInflater inflater = LayoutInflater.from(this);
        selectedContactsLayout.removeAllViews();

        // An empty selection hides the row instead of leaving an empty strip.
        if (selectedContacts.size() > 0) {
            selectedContactsLayout.setVisibility(View.VISIBLE);
            List<Map.Entry<String, ContactInfo>> entrySet = new ArrayList<>(selectedContacts.entrySet());
            // Starting the iterator at size places it after the last entry, so hasPrevious walks
            // from the newest to the oldest. For example, picking A, B, C shows the chips as C, B,
            // A.
            ListIterator<Map.Entry<String, ContactInfo>> it = entrySet.listIterator(selectedContacts.size());

            // Traverse backwards to show the most recent contact.
            while (it.hasPrevious()) {
                Map.Entry<String, ContactInfo> entry = it.previous();
                final String contactId = entry.getKey();
                ContactInfo info = entry.getValue();

                final View layout = inflater.inflate(R.layout.group_chat_selected_contact_new, selectedContactsLayout, false);
                ImageView contactPicture = layout.findViewById(R.id.selectedContactPicture);
                TextView tvName = layout.findViewById(R.id.tvName);
                ImageView ivDelete = layout.findViewById(R.id.ivDelete);

                AppUtils.tintDrawable(
                        ivDelete.getDrawable(),
                        ContextCompat.getColor(this, R.color.defaultTheme));

                // The avatar is keyed by jid for account holders and by id otherwise, the same
                // split getMemberJson uses.
                AvatarLoader.load(this, contactPicture,
                        info.hasAccount() ? info.getJid(this) : info.getId(), false);
                tvName.setText(info.getName());
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a chip deselects that contact, refreshes the contact list so it
                        // shows the change, and then rebuilds the chips.
                        selectedContacts.remove(contactId);
                        listController.refresh();
                        refreshSelectedContacts();
                    }
                });
                selectedContactsLayout.addView(layout);
            }
        } else {
            selectedContactsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Detect backspace click event on the emojicon fragment. Calls
     * {@link EmojiconsFragment#backspace(EditText)} to remove emoji characters
     * from the given edit text.
     *
     * @param view {@inheritDoc}
     */
    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // Deletes the emoji or character before the cursor in the group name field.
        EmojiconsFragment.backspace(groupNameInput);
    }

    /**
     * Detect add emoji characters to the chat editor. This is called by the
     * emojicon fragment when an emoji is clicked and has callbacks setup with
     * the hosting activity.
     *
     * @param emoji Emoji character to add to editor.
     */
    @Override
    public void onEmojiconClicked(Emoji emoji) {
        // Inserts the chosen emoji into the group name field.
        EmojiconsFragment.input(groupNameInput, emoji);
    }

    /**
     * Adapter used for displaying tabs and their respective contacts list
     * fragment.
     */
    public class ContactsPagerAdapter extends FragmentPagerAdapter {

        public ContactsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages. getPageTitle indexes the new_one_to_one_chat_selection array by
            // position, so that array needs at least two entries.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String[] tabs = getResources().getStringArray(
                    R.array.new_one_to_one_chat_selection);
            return tabs[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            ContactListView controller;
            // Page 0 is the ContactsFragment. Any other position, including positions beyond 1,
            // yields a DomainContactsFragment.
            switch (position) {
                case 0:
                    controller = new ContactsFragment();
                    fragment = (Fragment) controller;
                    break;
                case 1:
                default:
                    controller = new DomainContactsFragment();
                    fragment = (Fragment) controller;
                    break;
            }

            // Each call replaces listController with a presenter for the fragment just created.
            // Later refresh calls therefore reach whichever page was created most recently.
            listController = new ContactListPresenter(FrsipCreateConversationActivity.this
                    , controller, type, FrsipCreateConversationActivity.this);
            return fragment;
        }
    }
}
