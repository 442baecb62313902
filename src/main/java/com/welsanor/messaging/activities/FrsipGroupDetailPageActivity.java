/*
 * Shows and edits one group conversation: its name, icon, participants, notification switch and
 * leave/delete controls. onCreate reads the room id and server name from the intent, looks the
 * room up through MessagingManager and finishes if none exists. Each onResume reloads the room,
 * moves the current user to the front of the participant list, and picks the visible controls from
 * the group type, the admin flag and membership. Renames, admin promotions and removals are HTTP
 * ServerRequests on the shared Volley queue; on success they send a groupchat stanza to the
 * conference address and update ChatMessageStore. The fields room, participants, isAdmin and
 * isSelfInList are rewritten by the reload methods and read by every click handler, so a handler
 * always works on the latest reloaded copy.
 */
package com.welsanor.messaging.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.welsanor.messaging.R;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.crosssite.DomainManager;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommandExtension;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.CrossSiteExtension;
import unnamed.DestroyGroupTask;
import unnamed.BlockListStore;
import unnamed.FileUtil;
import com.android.volley.NetworkResponse;
import unnamed.DialogHelper;
import unnamed.PermissionsValidatorFragment;
import unnamed.KickExtension;
import unnamed.Participant2;
import unnamed.AvatarUploadTask;
import unnamed.GroupInviteEvent;
import unnamed.ImageHelper;
import unnamed.StringHolder;
import unnamed.Logger;
import unnamed.BaseEmojiFragment;
import unnamed.StringUtils;
import unnamed.ImageLoaderListener;
import unnamed.MessagingManager;
import unnamed.TitleExtension;
import unnamed.ConnectionManager;
import unnamed.NotificationInfo;
import unnamed.AppBuild;
import unnamed.ServerRequest;
import unnamed.CrosssiteContactStore;
import unnamed.Emoji;
import unnamed.ChatMessageStore;
import unnamed.GroupOccupantAdapter;
import unnamed.GroupChat;
import unnamed.AvatarLoader;

/**
 * The group detail page.
 */
public abstract class FrsipGroupDetailPageActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, BaseEmojiFragment.EmojiconClickListener {
    /**
     * Request code matched in onActivityResult; together with RESULT_OK it routes the picked
     * image's URI to ImageHelper.handleImage.
     */
    public static int PICK_IMAGE_RESULT_CODE = 23423;
    public View inviteButton;
    public XMPPConnection connection;
    public String currentUser;
    /**
     * The group being shown. loadRoom, makeAdmin and removeMember replace it with a fresh copy,
     * and click handlers read it only when they run, so they see whichever copy was loaded last.
     */
    public GroupChat room;
    public String roomId;
    /**
     * Working copy of room.participants that backs the list adapter. checkSelfInParticipants moves
     * the current user to index 0, and onItemClick relies on that position to ignore taps on the
     * user's own row.
     */
    public ArrayList<Participant2> participants = new ArrayList<>();
    public TextView participantsLabel;
    public ListView occupantsList;
    public ImageView groupIcon;
    /**
     * Only the IM branch of onResume assigns this flag and showMemberActions; for other group
     * types they keep their previous values.
     */
    public boolean showInviteButton = false;
    public boolean showMemberActions = false;
    public GroupOccupantAdapter participantAdapter;
    public RelativeLayout headerLayout;
    public View saveGroupNameButton;
    public View editGroupNameButton;
    public View emoticonButton;
    public View groupNameLabelOverlay;
    public EmojiconEditText groupNameEditText;
    public View leaveGroupButton;
    public View deleteGroupButton;
    public View destroyGroupButton;
    /**
     * Cleared at the start of each checkSelfInParticipants call and then set from the current
     * user's participant entry, so it is false whenever the user is not found.
     */
    public boolean isAdmin;
    /**
     * Only ever set to true, and only inside checkSelfInParticipants, when the current user is
     * found in participants.
     */
    public boolean isSelfInList;
    /**
     * Created once in onCreate and reused each time roomLeftReceiver reports a failed leave,
     * instead of building a new Toast per broadcast.
     */
    public Toast leaveFailedToast;
    public SwitchCompat notificationSwitch;
    public RelativeLayout notificationLayout;
    /**
     * Empty until a rename request succeeds; while it is empty, saveGroupNameIfNeeded in onPause
     * does nothing.
     */
    public String newGroupName = "";
    public FrameLayout emojiconContainer;
    /**
     * Created anew for each choice in imageOptionsListener; onActivityResult forwards results for
     * request codes 294 and 291 to it when it is set.
     */
    public NotificationInfo imageRequest;
    /**
     * Fragment without a layout, added by tag, used by groupNameLabelClickListener to ask for
     * permission before offering image sources.
     */
    public PermissionsValidatorFragment detailsFragment;
    /**
     * Read from the intent in onCreate and passed with roomId to every room lookup, because a room
     * id alone does not select a room here.
     */
    public String serverName = "";

    public final void attachDetailsFragment() {
        // The fragment is looked up by tag first, so an instance the fragment manager restored
        // after recreation is reused instead of a second one being added under the same tag.
        detailsFragment = (PermissionsValidatorFragment) getSupportFragmentManager().findFragmentByTag(PermissionsValidatorFragment.Companion.getTAG());
        if (detailsFragment == null) {
            detailsFragment = PermissionsValidatorFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(detailsFragment, PermissionsValidatorFragment.Companion.getTAG());
            transaction.commit();
        }
    }

    /**
     * Check self in the participants list
     */
    public void checkSelfInParticipants() {
        // Walks participants until the current user is found, moves that entry to index 0, and
        // copies its admin flag into isAdmin. Returning right after the move avoids iterating over
        // the shifted list. Example: [A, Me(admin), B] becomes [Me, A, B] with isSelfInList and
        // isAdmin true. With no room or an empty list nothing changes and isAdmin stays false.
        isAdmin = false;
        if (room != null) {
            if (StringUtils.hasItems(participants)) {
                for (int i = 0; i < participants.size(); i++) {
                    Participant2 participant = participants.get(i);
                    if (participant.isMySelf(this)) {
                        participants.remove(i);
                        participants.add(0, participant);
                        isSelfInList = true;
                        isAdmin = participant.isAdmin();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Check is tablet
     */
    public boolean isTablet() {
        // Reads a boolean resource that the resource system picks per device configuration; the
        // rename handlers use it to keep the group icon visible on tablets.
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Load room for getting group information
     */
    public void loadRoom() {
        //load group info
        room = MessagingManager.getInstance().getRoom(this, roomId, serverName);
        // The manager's copy is preferred. Copying into a new ArrayList means the reordering done
        // by checkSelfInParticipants changes only this activity's list, not the order of
        // room.participants.
        if (room != null) {
            participants = new ArrayList<>(room.participants);
            // Only non-public groups get the count in the label; for public groups the label text
            // is left as it is.
            if (room.groupType != ChatMessageStore.GroupType.Public.getValue()) {
                participantsLabel.setText(getString(R.string.group_participants) + " (" + participants.size() + ")");
            }
        } else {
            // When the manager has no copy, the room comes from ChatMessageStore instead.
            room = ChatMessageStore.getInstance(this).findMuc(roomId, serverName);
            // Not in the cache, so load it from the database and drop self from the participants
            for (int i = 0; i < room.participants.size(); i++) {
                // Unlike the manager branch, this removes the current user from room.participants
                // itself, stopping at the first match and skipping null entries.
                Participant2 participant = room.participants.get(i);
                if (participant != null) {
                    if (participant.isMySelf(this)) {
                        room.participants.remove(i);
                        break;
                    }
                }
            }
            participants = new ArrayList<>(room.participants);
            if (room.groupType != ChatMessageStore.GroupType.Public.getValue()) {
                participantsLabel.setText(getString(R.string.group_participants) + " (" + participants.size() + ")");
            }
        }
        // Runs before the adapter is built, so the adapter sees the reordered list and isAdmin is
        // current when the list is shown.
        checkSelfInParticipants();

        // A new adapter is needed on each call because participants was just replaced; the
        // previous adapter would still hold the old list.
        participantAdapter = new GroupOccupantAdapter(this, participants);
        occupantsList.setAdapter(participantAdapter);
    }

    /**
     * Stores the changed group name if the cache or the database doesn't have it yet
     */
    public final void saveGroupNameIfNeeded() {
        // Called from onPause. After a successful rename, the name is checked in both the
        // manager's copy and ChatMessageStore's copy, and room is written back to the store if
        // either still differs. If either lookup returns null, nothing is written.
        Logger.debug("No change group name happened", new Object[0]);
        if (!newGroupName.isEmpty()) {
            Logger.debug("change group name happened", new Object[0]);
            GroupChat serverDetails = MessagingManager.getInstance().getRoom(this, roomId, serverName);
            GroupChat cache = ChatMessageStore.getInstance(this).findMuc(roomId, serverName);
            if (serverDetails == null || cache == null) {
                return;
            }

            // Example: the manager's copy says "Team A", the stored copy says "Team" and
            // newGroupName is "Team A". The second test is true, so room.name is set to "Team A"
            // and updateMuc is called.
            if (!serverDetails.name.equals(newGroupName) || !cache.name.equals(newGroupName)) {
                Logger.debug("Group name wasn't updated successfully..... same with cache? " + serverDetails.name.equals(newGroupName) +
                        ", same with DB? " + cache.name.equals(newGroupName), new Object[0]);
                // The write goes through the activity's room object, not through either of the two
                // copies that were just compared.
                room.name = newGroupName;
                ChatMessageStore.getInstance(this).updateMuc(room);
            } else {
                Logger.debug("Group name was already successfully updated. No need to do anything", new Object[0]);
            }
        }
    }

    /**
     * Activity opened by inviteClickListener to pick contacts to invite to this group.
     */
    public abstract Class<? extends FrsipCreateConversationActivity> getCreateConversationActivity();

    /**
     * Activity opened from the participant options dialog to show one participant's details.
     */
    public abstract Class<? extends FrsipOneToOneDetailPageActivity> getOneToOneDetailPageActivity();

    /**
     * Background resource for the header; onCreate falls back to a default color when this returns
     * 0.
     */
    public abstract int getHeaderColorRes();

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached first so detailsFragment is set before any click handler that uses it can run.
        attachDetailsFragment();
        setContentView(R.layout.activity_group_detail_page);

        leaveGroupButton = findViewById(R.id.leaveGroup);
        leaveGroupButton.setOnClickListener(leaveGroupListener);

        deleteGroupButton = findViewById(R.id.deleteGroup);
        deleteGroupButton.setOnClickListener(deleteGroupListener);

        destroyGroupButton = findViewById(R.id.destroyGroup);
        destroyGroupButton.setOnClickListener(destroyGroupListener);

        connection = MessagingManager.getConnection(this);
        currentUser = MessagingManager.getInstance().getUsername(this);
        groupIcon = (ImageView) findViewById(R.id.group_name_label);

        groupNameLabelOverlay = findViewById(R.id.group_name_label_on_press);
        groupNameLabelOverlay.setOnClickListener(groupNameLabelClickListener);

        Intent intent = getIntent();
        // The extras "roomDetailsFor" and "serverName" together identify the group for all later
        // lookups.
        roomId = intent.getStringExtra("roomDetailsFor");
        serverName = intent.getStringExtra("serverName");
        // Several click listeners are registered before the null check further down, which is safe
        // only because they read room when clicked, not when created.
        room = MessagingManager.getInstance().getRoom(this, roomId, serverName);
        emojiconContainer = (FrameLayout) findViewById(R.id.flEmojicon);
        emoticonButton = findViewById(R.id.emoticonShow);
        // Toggles the emoji panel; opening it hides the soft keyboard so the two inputs do not
        // compete for the screen.
        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiconContainer.getVisibility() == View.GONE) {
                    emojiconContainer.setVisibility(View.VISIBLE);
                    FrsipChatWindowActivity.hideSoftKeyboard(FrsipGroupDetailPageActivity.this);
                } else emojiconContainer.setVisibility(View.GONE);

            }
        });
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        // getHeaderColorRes is called twice; a result of 0 selects action_bar_holo_dark_theme.
        int headerColorInt = getHeaderColorRes() == 0 ? R.color.action_bar_holo_dark_theme : getHeaderColorRes();
        headerLayout.setBackgroundResource(headerColorInt);

        /*UI*/
        participantsLabel = (TextView) findViewById(R.id.tvParticipants);

        saveGroupNameButton = findViewById(R.id.edit_save_group_name);
        // Leaves edit mode in any case; a rename request is sent only when the typed name is
        // non-empty and differs from room.name.
        saveGroupNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGroupNameButton.setVisibility(View.GONE);
                emoticonButton.setVisibility(View.GONE);
                editGroupNameButton.setVisibility(View.VISIBLE);
                groupNameEditText.setEnabled(false);
                if (!isTablet())
                    groupIcon.setVisibility(View.VISIBLE);

                Logger.debug("Changing group name..", new Object[0]);
                final String name = groupNameEditText.getText().toString();
                // Example: with room.name "Team", typing "Team" sends nothing, while typing "Team
                // A" sends a GroupNameUpdate request with postData name=Team A.
                if (StringUtils.isNotEmpty(name) && !name.equals(room.name)) {
                    // room.name is set before sending, so postData and the later TitleExtension
                    // carry the new name.
                    final GroupChat renamedRoom = room;
                    final String oldName = room.name;
                    room.name = name;
                    HashMap<String, String> args = new HashMap<>();
                    // The group is identified by its qualified id here, while makeAdmin and
                    // removeMember send the plain room.id.
                    args.put("unique_id", room.getQualifiedId(FrsipGroupDetailPageActivity.this));
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("name", room.name);
                    ServerRequest.RequestType requestType = ServerRequest.RequestType.GroupNameUpdate;
                    ServerRequest request = new ServerRequest(MessagingManager.getInstance().getRequestQueue(), requestType, postData, args,
                            new ServerRequest.JsonResponseListener(requestType) {
                                @Override
                                public void onResponse(JSONObject data) {
                                    super.onResponse(data);
                                    try {
                                        // getBoolean throws JSONException when "success" is
                                        // missing or not a boolean; the catch block only prints
                                        // the stack trace.
                                        if (data.getBoolean("success")) {
                                            Logger.debug("Changing group name SUCCESSFUL", new Object[0]);

                                            // Notify every group member that the group name has changed
                                            newGroupName = name;
                                            String jid = DomainManager.Companion.buildConferenceAddress(
                                                    FrsipGroupDetailPageActivity.this, room.id, serverName);
                                            // A groupchat message to the conference address with a
                                            // TitleExtension lets the other members
                                            // pick up the new name.
                                            Message message = new Message(jid, Message.Type.groupchat);
                                            // Each outgoing stanza takes its packet id from
                                            // MessagingManager.nextPacketId.
                                            message.setPacketID(MessagingManager.getInstance().nextPacketId(FrsipGroupDetailPageActivity.this));

                                            message.addExtension(new TitleExtension(room.name));

                                            // An empty local server name means the message goes
                                            // out without a CrossSiteExtension.
                                            String crossSiteServer = DomainManager.Companion.resolveLocalServerName(FrsipGroupDetailPageActivity.this);
                                            if (!crossSiteServer.isEmpty()) {
                                                // Add cross site extension if cross site enabled
                                                message.addExtension(new CrossSiteExtension(crossSiteServer));
                                            }
                                            // Sent through ConnectionManager together with
                                            // room.muc.
                                            ConnectionManager.getInstance(FrsipGroupDetailPageActivity.this).sendStanza(message, room.muc);
                                            // update group name in the local DB
                                            ChatMessageStore.getInstance(FrsipGroupDetailPageActivity.this).updateMucName(room.id, serverName, name);
                                            Toast.makeText(FrsipGroupDetailPageActivity.this,
                                                    getString(R.string.name_update_notify), Toast.LENGTH_LONG).show();

                                        } else {
                                            // The server answered without success, so only the
                                            // in-memory name is reverted; the edit field keeps the
                                            // typed text until onResume sets it from room.name
                                            // again.
                                            renamedRoom.name = oldName;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new ServerRequest.ErrorListener(FrsipGroupDetailPageActivity.this, requestType) {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    super.onErrorResponse(error);
                                    NetworkResponse r = error.networkResponse;
                                    Logger.debug("Changing group name unsuccessful. reason " + error.getMessage(), new Object[0]);
                                    // A network or HTTP failure reverts the name the same way,
                                    // after the base listener has handled the error.
                                    renamedRoom.name = oldName;
                                }
                            });
                    // The request only runs once it is added to the same queue that was passed to
                    // its constructor.
                    MessagingManager.getInstance().getRequestQueue().add(request);
                }
                // The emoji panel is closed whether or not a request was sent.
                emojiconContainer.setVisibility(View.GONE);
            }
        });

        editGroupNameButton = findViewById(R.id.edit_group_name);
        editGroupNameButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // Cross-site groups cannot be renamed here, so only
                                                       // a toast is shown and edit mode is not entered.
                                                       if (room.isCrossSite(FrsipGroupDetailPageActivity.this)) {
                                                           Toast.makeText(FrsipGroupDetailPageActivity.this,
                                                                   R.string.cannot_do_this_action_for_remote_groupchat,
                                                                   Toast.LENGTH_SHORT).show();
                                                       } else {
                                                           // Enters edit mode: shows the save and emoji
                                                           // buttons, enables and focuses the field and asks
                                                           // for the soft keyboard. On phones the group icon is
                                                           // hidden, and the save handler shows it again.
                                                           saveGroupNameButton.setVisibility(View.VISIBLE);
                                                           emoticonButton.setVisibility(View.VISIBLE);
                                                           editGroupNameButton.setVisibility(View.GONE);
                                                           groupNameEditText.setEnabled(true);
                                                           groupNameEditText.requestFocus();
                                                           InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                           imm.showSoftInput(groupNameEditText, InputMethodManager.SHOW_IMPLICIT);
                                                           if (!isTablet())
                                                               groupIcon.setVisibility(View.GONE);
                                                       }
                                                   }
                                               }
        );

        // Without a room the activity finishes before anything reads room.name; the return also
        // skips all remaining setup.
        if (room == null) {
            finish();
            return;
        } else {
            // Initial participant order with the current user first; onResume's loadRoom rebuilds
            // it again each time.
            participants = new ArrayList<>(room.participants);
            checkSelfInParticipants();
        }

        getResources().getDrawable(R.drawable.messaging_icon_05);
        View backButton = findViewById(R.id.ibBack);
        groupNameEditText = ((EmojiconEditText) findViewById(R.id.groupName));
        groupNameEditText.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                emojiconContainer.setVisibility(View.GONE);
            }
        });
        // Initial text only; onResume overwrites it from the reloaded room.
        groupNameEditText.setText(room.name);

        occupantsList = (ListView) findViewById(R.id.groupOccupants);
        occupantsList.setDivider(null);
        occupantsList.setOnItemClickListener(this);
        // A public group's member list is hidden from non-admins; everyone else gets the list with
        // an adapter over participants.
        if (room != null && room.groupType == ChatMessageStore.GroupType.Public.getValue() && !isAdmin) {
            occupantsList.setVisibility(View.GONE);
        } else if (room != null) {
            if (room.groupType != ChatMessageStore.GroupType.Public.getValue())
                participantsLabel.setText(getString(R.string.group_participants) + " (" + participants.size() + ")");
            participantAdapter = new GroupOccupantAdapter(this, participants);
            occupantsList.setAdapter(participantAdapter);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the invite flow; onResume decides whether this button is visible.
        inviteButton = findViewById(R.id.buttonTwo);
        inviteButton.setOnClickListener(inviteClickListener);

        // The ShowToast suppression on onCreate covers this Toast, which is created here but shown
        // only by roomLeftReceiver.
        leaveFailedToast = Toast.makeText(this, "Failed to leave room", Toast.LENGTH_SHORT);

        notificationLayout = (RelativeLayout) findViewById(R.id.rlNotification);
        notificationSwitch = (SwitchCompat) findViewById(R.id.scNotification);
        // The stored per-room setting is applied before the listener is attached, so this
        // setChecked call does not write the value back.
        notificationSwitch.setChecked(MessagingManager.isNotificationEnabled(this, roomId, serverName));
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the switch, which fires the checked-change
                // listener below.
                notificationSwitch.toggle();
            }
        });
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the switch's new state for this room id and server name.
                MessagingManager.setNotificationEnabled(FrsipGroupDetailPageActivity.this, roomId, serverName, notificationSwitch.isChecked());
            }
        });
    }

    /**
     * Occupant click for more actions, make admin, remove etc
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the current user whenever isSelfInList is true, so it opens no options. Nothing
        // happens either when the manager has no copy of the room.
        if ((isSelfInList && position == 0) || MessagingManager.getInstance().getRoom(this, roomId, serverName) == null)
            return;
        // position indexes participants directly, which holds because the adapter was built from
        // this same list.
        Participant2 participant = participants.get(position);
        MessagingApplication app = (MessagingApplication) getApplication();
        // The display name comes from the application's address lookup; cross-site participants
        // use CrosssiteContactStore with the server name mapped from their domain.
        String participantName = app.resolveAddress(participant.getUser());
        if (participant.isCrossSite(this)) {
            // for cross site contacts
            participantName = CrosssiteContactStore.Companion.getDisplayName(this, participant.getUser(),
                    DomainManager.Companion.getServerNameForDomain(this, participant.getDomain()));
        }
        showParticipantOptions(participant, participantName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs before the receiver is removed, so the rename check happens whenever the page
        // leaves the foreground.
        saveGroupNameIfNeeded();
        // Pairs with the registration at the end of onResume, so the receiver only runs while the
        // page is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(roomLeftReceiver);
    }


    @Override
    public void onResume() {
        // Reloading on every resume means membership and admin changes stored while another screen
        // was open, such as after the invite activity returns, are shown when the page comes back.
        super.onResume();

        /*UI*/
        loadRoom();

        if (participantAdapter != null) {
            participantAdapter.notifyDataSetChanged();
        }
        if (room != null) groupNameEditText.setText(room.name);
        // Both flags start false on each resume; a group type matching none of the three branches
        // leaves rename and leave hidden.
        boolean canEditName = false, isLeftUser = false;
        // The rules for renaming are by type. A public group can be renamed only if it appears in
        // BlockListStore.loadBroadcastList by id. A private group can be renamed only by an
        // admin. An IM group can be renamed by anyone, its invite and member actions go to admins,
        // and leave is shown to non-owners.
        if (room.groupType == ChatMessageStore.GroupType.Public.getValue()) {
            canEditName = false;
            // The broadcast list is loaded twice, once for the size test and once for the loop;
            // renaming is allowed only on an id match.
            if (BlockListStore.loadBroadcastList(this).size() > 0) {
                for (GroupChat gc : BlockListStore.loadBroadcastList(this)) {
                    if (gc.id.equals(room.id)) {
                        canEditName = true;
                        break;
                    }
                }
            }
        } else if (room.groupType == ChatMessageStore.GroupType.Private.getValue()) {
            // isAdmin was just recomputed by checkSelfInParticipants inside loadRoom.
            canEditName = isAdmin;
        } else if (room.groupType == ChatMessageStore.GroupType.IM.getValue()) {
            canEditName = true;
            showMemberActions = showInviteButton = isAdmin;
            // Owners do not get a leave button; every other IM member does.
            isLeftUser = !MessagingManager.getInstance().isOwner(this, room);

        }
        if (canEditName) {
            editGroupNameButton.setVisibility(View.VISIBLE);
            groupNameLabelOverlay.setEnabled(true);
        } else {
            editGroupNameButton.setVisibility(View.GONE);
            groupNameLabelOverlay.setEnabled(false);
        }
        if (showInviteButton) {
            inviteButton.setVisibility(View.VISIBLE);
        } else {
            inviteButton.setVisibility(View.GONE);
        }

        if (isLeftUser) {
            leaveGroupButton.setVisibility(View.VISIBLE);
        } else {
            leaveGroupButton.setVisibility(View.GONE);
        }
        // always invisible
        destroyGroupButton.setVisibility(View.GONE);


        // Overrides the choices above: if the manager has no copy of the room or the user is not a
        // member, invite, rename and leave are hidden. The overlay's click listener is set only in
        // onCreate, so once cleared here it stays cleared for this activity instance.
        if (MessagingManager.getInstance().getRoom(this, roomId, serverName) == null || !isSelfInList) {
            inviteButton.setVisibility(View.GONE);
            editGroupNameButton.setVisibility(View.GONE);
            groupNameLabelOverlay.setOnClickListener(null);
            leaveGroupButton.setVisibility(View.GONE);
        }
        // The avatar is looked up by the room's qualified id, with messaging_icon_04 as the
        // default image.
        String groupIconUrl = room.getQualifiedId(this);
        AvatarLoader.loadAvatar(this, groupIcon, groupIconUrl, R.drawable.messaging_icon_04, true);

        // Listens for the leave-room broadcast that the leave request triggers.
        LocalBroadcastManager.getInstance(this).registerReceiver(roomLeftReceiver, new IntentFilter("com.welsanor.hkbu.broadcast.did.leave.room"));
    }

    public void setGroupIcon(Bitmap icon) {
        // Sets the bitmap directly, replacing whatever the avatar loader put there.
        groupIcon.setImageBitmap(icon);
    }

    public final void showParticipantOptions(final Participant2 participant, String participantName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A non-admin viewer gets participant_info. An admin viewer gets participant_info_no_admin
        // for a participant who is already an admin and participant_info_admin otherwise. The
        // switch below reads indices the same way whichever array is shown.
        int resources = R.array.participant_info;
        if (isAdmin) {
            if (participant.isAdmin()) {
                resources = R.array.participant_info_no_admin;
            } else {
                resources = R.array.participant_info_admin;
            }
        }
        builder.setTitle(participantName).setItems(resources, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Index 0 opens details, 1 removes the member and 2 promotes to admin.
                switch (i) {
                    case 0:
                        //Go to contact detail page
                        if (participant.isCrossSite(FrsipGroupDetailPageActivity.this)) {
                            Toast.makeText(FrsipGroupDetailPageActivity.this, R.string.view_crosssite_contact_info_not_allowed, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent detailIntent = new Intent(FrsipGroupDetailPageActivity.this, getOneToOneDetailPageActivity());
                            // The participant is passed to the details activity by bare user id
                            // under this extra key.
                            detailIntent.putExtra("com.welsanor.messaging.application.MessagingApplication.JID", participant.getUser());
                            startActivity(detailIntent);
                        }
                        break;
                    case 1:
                        // Removal runs for any participant; only promotion is blocked for
                        // cross-site members.
                        removeMember(participant);
                        break;
                    case 2:
                        if (participant.isCrossSite(FrsipGroupDetailPageActivity.this)) {
                            Toast.makeText(FrsipGroupDetailPageActivity.this, R.string.cannot_do_this_action_for_remote_groupchat,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            makeAdmin(participant);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    public final void makeAdmin(final Participant2 participant) {
        // Fetches a fresh room before building the request; the group is sent by room.id and the
        // participant by getUser, with no POST body.
        room = MessagingManager.getInstance().getRoom(this, roomId, serverName);
        HashMap<String, String> args = new HashMap<>();
        args.put("unique_id", room.id);
        args.put("username", participant.getUser());
        ServerRequest.RequestType requestType = ServerRequest.RequestType.GroupMemberToAdmin;
        ServerRequest request = new ServerRequest(MessagingManager.getInstance().getRequestQueue(), requestType, null, args,
                new ServerRequest.JsonResponseListener(requestType) {
                    @Override
                    public void onResponse(JSONObject data) {
                        super.onResponse(data);
                        try {
                            if (data.getBoolean("success")) {

                                // The server has already reported success, so returning here
                                // leaves local data and members unnotified.
                                if (room == null || room.muc == null || participants == null) {
                                    Logger.error("ChatRoom does not have MUC");
                                    return;
                                }

                                // notify all members to update this group
                                String jid = DomainManager.Companion.buildConferenceAddress(
                                        FrsipGroupDetailPageActivity.this, room.id, serverName);
                                Message message = new Message(jid, Message.Type.groupchat);
                                // An UPDATE_GROUP command with no payload tells the other members
                                // to refresh this group.
                                final CommandExtension commandExtension = new CommandExtension(CommandExtension.Type.UPDATE_GROUP, null);
                                message.addExtension(commandExtension);
                                ConnectionManager.getInstance(FrsipGroupDetailPageActivity.this).sendStanza(message, room.muc);

                                //update admin status in db/cache
                                for (int i = 0; i < room.participants.size(); i++) {
                                    if (room.participants.get(i).equals(participant)) {
                                        room.participants.get(i).setAdmin(true);
                                        break;
                                    }
                                }
                                // Saves the updated admin flag for this room.
                                ChatMessageStore.getInstance(FrsipGroupDetailPageActivity.this).updateMuc(room);
                                // plus refresh local UI
                                if (participantAdapter != null) {
                                    // Reloading rebuilds the list and the adapter, so the promoted
                                    // member's status shows and isAdmin is recomputed.
                                    loadRoom();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ServerRequest.ErrorListener(this, requestType) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // On failure only the base ErrorListener handling runs; the local room is
                        // unchanged.
                        NetworkResponse r = error.networkResponse;
                    }
                });
        MessagingManager.getInstance().getRequestQueue().add(request);
    }

    public final void removeMember(final Participant2 participant) {
        // Unlike makeAdmin, the member is identified by the qualified username.
        room = MessagingManager.getInstance().getRoom(this, roomId, serverName);
        HashMap<String, String> args = new HashMap<>();
        args.put("unique_id", room.id);
        args.put("username", participant.getQualifiedUsername(this));
        ServerRequest.RequestType requestType = ServerRequest.RequestType.GroupMemberRemove;
        ServerRequest request = new ServerRequest(MessagingManager.getInstance().getRequestQueue(), requestType, null, args,
                new ServerRequest.JsonResponseListener(requestType) {
                    @Override
                    public void onResponse(JSONObject data) {
                        super.onResponse(data);
                        try {
                            if (data.getBoolean("success")) {
                                // notify remove participant from this group
                                if (room == null || room.muc == null)
                                    return;
                                // jid is the removed member's own address; conjid is the room's
                                // conference address.
                                String jid = DomainManager.Companion.buildAddress(
                                        FrsipGroupDetailPageActivity.this, participant.getUser(), participant.getDomain());
                                String conjid = DomainManager.Companion.buildConferenceAddress(
                                        FrsipGroupDetailPageActivity.this, room.id, serverName);
                                Message message = new Message(conjid, Message.Type.groupchat);
                                boolean isDomainEnable = DomainManager.Companion.hasDomains(FrsipGroupDetailPageActivity.this);
                                // When domains are configured, the kick also carries the room's
                                // server name.
                                final KickExtension kickExtension = isDomainEnable ? new KickExtension(jid, room.serverName) : new KickExtension(jid);
                                message.addExtension(kickExtension);
                                message.setPacketID(MessagingManager.getInstance().nextPacketId(FrsipGroupDetailPageActivity.this));
                                ConnectionManager.getInstance(FrsipGroupDetailPageActivity.this).sendStanza(message, room.muc);
                                // update local storage
                                for (int i = 0; i < room.participants.size(); i++) {
                                    Participant2 member = room.participants.get(i);
                                    if (member == null)
                                        continue;
                                    if (participant.equals(member)) {
                                        room.participants.remove(i);
                                        break;
                                    }
                                }
                                ChatMessageStore.getInstance(FrsipGroupDetailPageActivity.this).updateMuc(room);
                                // Send leave message to kicked member
                                Message leaveMsg = new Message(jid, Message.Type.normal);
                                final GroupInviteEvent groupLeaveEvent = new GroupInviteEvent(GroupInviteEvent.GroupInviteAction.LEAVE, conjid, null, isDomainEnable ? room.serverName : "");
                                leaveMsg.addExtension(groupLeaveEvent);
                                String crossSiteServer = DomainManager.Companion.resolveLocalServerName(FrsipGroupDetailPageActivity.this);
                                if (!crossSiteServer.isEmpty()) {
                                    // Add cross site extension if cross site enabled
                                    leaveMsg.addExtension(new CrossSiteExtension(crossSiteServer));
                                }
                                leaveMsg.setPacketID(MessagingManager.getInstance().nextPacketId(FrsipGroupDetailPageActivity.this));
                                // Passing null instead of room.muc sends this message outside the
                                // room.
                                ConnectionManager.getInstance(FrsipGroupDetailPageActivity.this).sendStanza(leaveMsg, null);
                                if (participantAdapter != null) {
                                    // Refreshes the list and label count once the entry has been
                                    // removed.
                                    loadRoom();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ServerRequest.ErrorListener(this, requestType) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        NetworkResponse r = error.networkResponse;
                    }
                });
        MessagingManager.getInstance().getRequestQueue().add(request);
    }

    public View.OnClickListener inviteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the create-conversation activity in invite mode, TYPE 2 with the room id,
            // using request code 0, which onActivityResult checks.
            Intent iContact = new Intent(FrsipGroupDetailPageActivity.this, getCreateConversationActivity());
            iContact.putExtra("invitingTo", roomId);
            iContact.putExtra("FrsipCreateConversationActivity.TYPE", 2);
            startActivityForResult(iContact, 0);
        }
    };

    public BroadcastReceiver roomLeftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing success extra counts as a failure; broadcasts for other rooms are ignored.
            boolean success = intent.getBooleanExtra("com.welsanor.hkbu.broadcast.key.success", false);
            String roomStringId = intent.getStringExtra("com.welsanor.hkbu.broadcast.key.room.id");
            if (roomStringId.equals(roomId)) {
                if (success) {
                    // Sets the same result code as the delete confirmation does, then closes the
                    // page.
                    FrsipGroupDetailPageActivity.this.setResult(133123);
                    finish();
                } else {
                    leaveFailedToast.show();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 1 from the invite activity needs no handling here, since onResume reloads
        // the room anyway.
        if (requestCode == 0 && resultCode == 1) {
            return;
        } else if (requestCode == PICK_IMAGE_RESULT_CODE && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            // Turns the picked URI into a file path; when no path can be resolved the image is
            // skipped.
            String path = FileUtil.getRealPathFromUri(this, imageUri);
            if (path != null) {
                ImageHelper.handleImage(path);
            }
        } else if ((requestCode == 294 || requestCode == 291) && resultCode == RESULT_OK) {
            if (imageRequest != null) {
                imageRequest.onResult(requestCode, data);
            }
        }
    }

    public View.OnClickListener leaveGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The leave request is handed to the manager; the outcome comes back through
            // roomLeftReceiver.
            MessagingManager.getInstance().leaveGroupChat(FrsipGroupDetailPageActivity.this, room);
        }
    };

    public View.OnClickListener destroyGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs on the thread-pool executor, so it does not wait behind other AsyncTasks on the
            // default serial executor. onResume keeps this button hidden.
            final DestroyGroupTask task = new DestroyGroupTask(
                    FrsipGroupDetailPageActivity.this, room, FrsipGroupDetailPageActivity.this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    public View.OnClickListener deleteGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deleting asks for confirmation first; Cancel only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(FrsipGroupDetailPageActivity.this);
            builder.setTitle(R.string.delete_group)
                    .setMessage(R.string.delete_group_message)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Remove the group from the cache
                            MessagingManager.getInstance().removeGroupChat(room);
                            // Clears the chat using the room's own serverName field, not the
                            // server name taken from the intent.
                            MessagingManager.getInstance().clearGroupChat(FrsipGroupDetailPageActivity.this, room.id, room.serverName);
                            // Remove the group from the local database
                            ChatMessageStore.getInstance(FrsipGroupDetailPageActivity.this).removeMuc(room);
                            setResult(133123);
                            finish();
                        }
                    });
            builder.create().show();
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes an open emoji panel first and leaves the page only when the panel is already
        // hidden.
        if (emojiconContainer.getVisibility() == View.VISIBLE) {
            emojiconContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    // Emoticon
    @Override
    public void onEmojiconClicked(Emoji emoji) {
        // The emoji panel exists only for renaming, so its input always goes into the group name
        // field.
        EmojiconsFragment.input(groupNameEditText, emoji);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Backspace from the emoji panel deletes from the group name field.
        EmojiconsFragment.backspace(groupNameEditText);
    }

    public View.OnClickListener groupNameLabelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cross-site groups cannot change their icon. Otherwise the image source menu appears
            // only after the headless fragment reports permission granted; a denial does nothing.
            if (room.isCrossSite(FrsipGroupDetailPageActivity.this)) {
                Toast.makeText(FrsipGroupDetailPageActivity.this,
                        R.string.cannot_do_this_action_for_remote_groupchat,
                        Toast.LENGTH_SHORT).show();
            } else {
                // 1 is the permission request identifier handed to the fragment.
                detailsFragment.requestPermission(1, new DialogHelper.DialogCallback() {
                    @Override
                    public void onGranted() {
                        AlertDialog.Builder imageSourceDialog = new AlertDialog.Builder(FrsipGroupDetailPageActivity.this);
                        imageSourceDialog.setItems(getResources().getStringArray(R.array.image_options),
                                imageOptionsListener).create().show();

                    }

                    @Override
                    public void onDenied() {

                    }
                });

            }
        }
    };

    public ImageLoaderListener imageUploadCallback = new ImageLoaderListener() {
        @Override
        public void onImageLoaded(final StringHolder holder) {
            // The upload task is started from the main thread, where AsyncTask must be executed,
            // because this callback may be called from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uploads the loaded image as image/jpeg for the current room.
                    new AvatarUploadTask(FrsipGroupDetailPageActivity.this,
                            holder, "image/jpeg", room).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }

        @Override
        public void onError(String error) {
            // Load errors are only logged; no upload is started and the user sees nothing.
            Logger.error("Error: " + error);
        }
    };

    public DialogInterface.OnClickListener imageOptionsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // request codes 294 and 291 are handled in onActivityResult
            int type = which == 0 ? 294 : 291;
            // The target path is the app name followed by the avatar upload path, with the app's
            // authority passed alongside.
            imageRequest = new NotificationInfo(FrsipGroupDetailPageActivity.this, type,
                    getString(R.string.app_name) + FileUtil.getAvatarUploadPath(), false, AppBuild.getAuthority());

            // Once the image is loaded, imageUploadCallback receives it and starts the upload.
            imageRequest.setListener(imageUploadCallback);
            try {
                // A failure to start is only printed; imageRequest stays set, so a later result
                // for 294 or 291 would still reach it.
                imageRequest.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
