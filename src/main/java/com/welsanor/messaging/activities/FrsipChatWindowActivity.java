/*
 * Sets up the window from the launching intent's extras, finds the group room when there is one,
 * and wires the title and buttons to details, calls, attachments, emoji and sending. Text and
 * hotline packets go to ConnectionManager, while files go through AttachmentUploadTask. Typed,
 * forwarded and broadcast text is also saved in ChatMessageStore. The shown list is the messages
 * field, which loadMessages refills from the store on every resume and on each registered local
 * broadcast; the adapter from getChatAdapterLazy shares that same list.
 */
package com.welsanor.messaging.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rockerhieu.emojicon.EmojiconsFragment;
import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.imagechooser.activity.ImageChooserActivity;
import com.welsanor.imagechooser.camera.CameraActivity;
import com.welsanor.messaging.R;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.crosssite.DomainManager;
import com.welsanor.messaging.shortcuts.FrsipEditReplyMessageActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.Attachment;
import unnamed.AttachmentUploadTask;
import unnamed.BaseEmojiFragment;
import unnamed.ChatMessageStore;
import unnamed.ConnectionManager;
import unnamed.DialogHelper;
import unnamed.Emoji;
import unnamed.FileInfo;
import unnamed.FileUtil;
import unnamed.GroupChat;
import unnamed.ImageCache;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.MessageListAdapter2;
import unnamed.MessagingManager;
import unnamed.NetworkUtils;
import unnamed.OutgoingExtension;
import unnamed.PermissionsValidatorFragment;

/**
 * Chat window of one conversation: a one-to-one chat, a group chat (isMUC) or a broadcast to
 * several groups (isBroadcasting). It lists the stored messages of the conversation and sends
 * what is typed. The app layer names the adapter, the detail screens, the call actions and the
 * colours.
 */
public abstract class FrsipChatWindowActivity extends FrsipBaseActivity
        implements EmojiconsFragment.OnEmojiconBackspaceClickedListener, BaseEmojiFragment.EmojiconClickListener {

    /**
     * The other party: a user id, or the room id of a group chat.
     */
    public String recipientId;
    /**
     * Server of the other party; "" stands for the local one.
     */
    public String serverName = "";
    /**
     * When true, recipientId is a room id and onCreate fills mucInfo.
     */
    public boolean isMuc;
    /**
     * Set by onCreate whenever isMuc is true; at worst it is a placeholder holding only the id and
     * server.
     */
    public GroupChat mucInfo;
    public boolean isBroadcasting;
    /**
     * Room ids a broadcast goes to.
     */
    public String[] broadcastGroups = new String[0];
    public String hotlineId;
    public String caseId;

    /**
     * The list handed to the adapter; loadMessages clears and refills this same instance rather
     * than replacing it.
     */
    public ArrayList<Message2> messages = new ArrayList<>();
    public MessageListAdapter2 chatAdapter;
    public RecyclerView messageList;
    public EditText messageInput;
    public PermissionsValidatorFragment permissionFragment;

    /**
     * Request codes of the attach buttons (ChatResultCallback asks for storage before the image
     * chooser; the camera asks for its own permissions).
     */
    public static final int REQUEST_IMAGES = 6;
    /**
     * Differs from REQUEST_IMAGES so the two launches are told apart, although onActivityResult
     * handles both alike.
     */
    public static final int REQUEST_CAMERA = 4;

    /**
     * Reloads the conversation when the stored messages change.
     */
    public final BroadcastReceiver messagesChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action registered in onResume triggers a full reload from the store.
            loadMessages();
        }
    };

    public abstract int getChatBackgroundColor();

    public abstract void startCallOrVideo(View v, boolean videoCall);

    public abstract Class<? extends FrsipGroupDetailPageActivity> getGroupDetailActivity();

    public abstract Class<? extends Activity> getContactInfoActivity();

    public abstract boolean isReadReceiptEnabled();

    public abstract boolean isLargeTextEnabled();

    /**
     * Shows or hides the call button for this conversation.
     */
    public abstract void startCall(View callVisiblity);

    public abstract MessageListAdapter2 createMessageListAdapter(Context context,
                                                                 List<Message2> chatMessages,
                                                                 String otherUserName,
                                                                 MessageListAdapter2.TextFormatter textFormatter,
                                                                 ImageCache imageCache,
                                                                 MessageListAdapter2.MessageClickListener listener);

    public abstract String getFileProviderPackage();

    public abstract Class<? extends FrsipShareToActivity> getShareToActivityClass();

    public abstract Class<? extends FrsipEditReplyMessageActivity> getEditReplyMessageActivityClass();

    public abstract int getPrimaryColorRes();

    public abstract int getAccentColorRes();

    public abstract int getPrimaryDarkColorRes();

    /**
     * Passed to the chooser and the camera as their status bar colour.
     */
    public int getStatusBarColor() {
        return getPrimaryDarkColorRes();
    }

    /**
     * Asks the user for a group of permissions (PermissionUtils' codes) before a launch.
     */
    public static DialogHelper getTaskFragment(FrsipChatWindowActivity activity) {
        // A new helper on each call, wrapping the permission fragment that onCreate sets up.
        return new DialogHelper(activity.permissionFragment);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_chat_window;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        Intent intent = getIntent();
        // With no other_id the title stays unset and loadMessages shows nothing.
        recipientId = intent.getStringExtra("other_id");
        // When the extra is absent the default "" is kept, so serverName is not null after this.
        if (intent.getStringExtra("serverName") != null) {
            serverName = intent.getStringExtra("serverName");
        }
        isMuc = intent.getBooleanExtra("isMUC", false);
        isBroadcasting = intent.getBooleanExtra("isBroadcasting", false);
        if (intent.getStringArrayExtra("broadcastGroups") != null) {
            broadcastGroups = intent.getStringArrayExtra("broadcastGroups");
        }
        if (isMuc) {
            // Joined rooms are tried first, then rooms known to the store.
            mucInfo = MessagingManager.getInstance().getRoom(this, recipientId, serverName);
            if (mucInfo == null) {
                mucInfo = ChatMessageStore.getInstance(this).findMuc(recipientId, serverName);
            }
            if (mucInfo == null) {
                // A room not yet synced: its id and server are enough to address it.
                mucInfo = new GroupChat(recipientId);
                mucInfo.serverName = serverName;
            }
        }

        TextView title = (TextView) findViewById(R.id.tvChatTitle);
        // The title is the broadcast label, else the room's name, else the resolved address of the
        // other party.
        if (isBroadcasting) {
            title.setText(R.string.chat_window_broadcast);
        } else if (isMuc && mucInfo != null && mucInfo.name != null) {
            title.setText(mucInfo.name);
        } else if (recipientId != null) {
            title.setText(((MessagingApplication) getApplication()).resolveAddress(recipientId));
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetails();
            }
        });

        View callButton = findViewById(R.id.btnChatCall);
        // The subclass decides whether the call button shows; a click always starts a voice call
        // (videoCall false).
        startCall(callButton);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCallOrVideo(v, false);
            }
        });

        messageList = (RecyclerView) findViewById(R.id.rvChatMessages);
        messageList.setBackgroundResource(getChatBackgroundColor());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom in view.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);

        messageInput = (EditText) findViewById(R.id.etChatMessage);
        permissionFragment = (PermissionsValidatorFragment) getSupportFragmentManager().findFragmentByTag(PermissionsValidatorFragment.Companion.getTAG());
        // Added only when no fragment with this tag exists, so a recreated activity keeps the one
        // the fragment manager restored.
        if (permissionFragment == null) {
            permissionFragment = PermissionsValidatorFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(permissionFragment, PermissionsValidatorFragment.Companion.getTAG());
            transaction.commit();
        }
        findViewById(R.id.btnChatPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachImages(REQUEST_IMAGES, ImageChooserActivity.class);
            }
        });
        findViewById(R.id.btnChatCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachImages(REQUEST_CAMERA, CameraActivity.class);
            }
        });
        // the emoji keyboard below the input: shown in place of the soft keyboard, hidden again
        final View emojiContainer = findViewById(R.id.llEmojiContainer);
        findViewById(R.id.btnEmoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap hides the soft keyboard and shows the emoji panel; the next tap
                // hides the panel.
                if (emojiContainer.getVisibility() == View.GONE) {
                    hideSoftKeyboard(FrsipChatWindowActivity.this);
                    emojiContainer.setVisibility(View.VISIBLE);
                    messageInput.requestFocus();
                } else {
                    emojiContainer.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.btnChatSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTypedMessage();
            }
        });

        // onResume fills the list
        messageList.setAdapter(getChatAdapterLazy());
        // a message forwarded, or a text shared, here from the share screen's chat list goes out once
        String forwardMsgId = intent.getStringExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID");
        // A forwarded id takes precedence over shared text; the forwarded message's body is read
        // from the store and sent as new text.
        String passedOn = forwardMsgId != null ? ChatMessageStore.getInstance(this).getMessageById(forwardMsgId).body
                : intent.getStringExtra(Intent.EXTRA_TEXT);
        // Skipped when there is saved state, so rotating the screen does not send the text a
        // second time.
        if (passedOn != null && savedInstanceState == null) {
            sendTextMessage(passedOn);
        }
        // files shared here from the share screen's chat list are uploaded and sent, each in its own message
        ArrayList<String> files = intent.getStringArrayListExtra("filesToBeShared");
        if (files != null && savedInstanceState == null) {
            for (String path : files) {
                sendFile(new File(path), "");
            }
        }
    }

    /**
     * Uploads the file to the server and sends its link (AttachmentUploadTask); a picture is
     * shown in the window from the file itself.
     */
    public void sendFile(File file, String caption) {
        // The thread pool executor lets several uploads run at once instead of one by one on
        // AsyncTask's serial default. The room is passed only for a joined group. The picture flag
        // is set when the MIME type begins with "image/", as "image/png" does.
        new AttachmentUploadTask(file, recipientId, MessagingManager.getXmppConnection(this), this, isMuc,
                false, false, isMuc && mucInfo.muc != null ? mucInfo : null, FileUtil.getFileType(file.getName()),
                FileUtil.getMimeType(file).startsWith("image/"), serverName, "", caption)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends a hotline attachment to its recipient.
     */
    public void sendAttachmentPacket(Attachment attachment) {
        // The packet id comes from MessagingManager rather than from a new stanza.
        sendAttachmentMessage(MessagingManager.getInstance().nextPacketId(this), attachment, attachment.recipientId);
    }

    /**
     * Sends a hotline attachment (its text, and its uploaded file if any) to the user, under the id.
     */
    public void sendAttachmentMessage(String packetId, Attachment attachment, String to) {
        // Hotline attachments always go to the default domain as chat, whatever serverName holds.
        Message packet = new Message(DomainManager.Companion.buildAddress(this, to,
                DomainManager.Companion.getDefaultDomain(this)), Message.Type.chat);
        packet.setStanzaId(packetId);
        // A null text is sent as "[attachment]", so the stanza always has a body.
        packet.setBody(attachment.text != null ? attachment.text : "[attachment]");
        if (attachment.fileInfo != null) {
            packet.addExtension(attachment.fileInfo);
        }
        // Unlike sendTextMessage, nothing is stored or shown locally.
        ConnectionManager.getInstance(this).sendStanza(packet, null);
    }

    @Override
    public void onEmojiconClicked(Emoji emoji) {
        EmojiconsFragment.input(messageInput, emoji);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(messageInput);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so only a visible window reloads; the
        // loadMessages below picks up anything that changed while paused.
        IntentFilter changes = new IntentFilter("com.welsanor.messaging.chat.log.did.fetch");
        // an attachment's upload progress and its end (AttachmentUploadTask)
        changes.addAction("attachmentUpdate");
        changes.addAction("attachmentDownloadFinished");
        // a receipt stored for a message (ReceiptListener)
        changes.addAction("com.example.chat.broadcast.message.is.delivered");
        changes.addAction("com.example.chat.broadcast.message.is.received.by.remote");
        LocalBroadcastManager.getInstance(this).registerReceiver(messagesChangedReceiver, changes);
        loadMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messagesChangedReceiver);
    }

    /**
     * The message adapter, made on first use.
     */
    public MessageListAdapter2 getChatAdapterLazy() {
        if (chatAdapter == null) {
            // Only a group passes a name, its room id; a direct chat passes null.
            chatAdapter = createMessageListAdapter(this, messages, isMuc ? recipientId : null,
                    new MessageListAdapter2.TextFormatter() {
                        @Override
                        public String formatText(String text) {
                            return text;
                        }
                    },
                    ((MessagingApplication) getApplication()).getAppComponent(),
                    new MessageListAdapter2.MessageClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // A tap only clears any selection.
                            chatAdapter.clearSelection();
                        }

                        @Override
                        public void onItemLongClick(View bubblePart, int position, View parent) {
                        }

                        @Override
                        public void onReplyClick(int position) {
                        }
                    });
            chatAdapter.actionListener = new MessageListAdapter2.MessageActionListener() {
                @Override
                public void onShare(int position, Message2 message) {
                }

                @Override
                public void onReply(int position, Message2 message) {
                }

                @Override
                public void onCopy(int position, Message2 message) {
                }

                @Override
                public void onForward(int position, Message2 message) {
                    // The window the user picks on the share screen receives this id and sends the
                    // stored body in its onCreate.
                    startActivity(new Intent(FrsipChatWindowActivity.this, getShareToActivityClass())
                            .putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MESSAGE", true)
                            .putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID", message.id));
                }

                @Override
                public void onDelete(int position, Message2 message) {
                }

                @Override
                public void onResend(int position, Message2 message) {
                }

                /** Who of the group got and read the message. */
                @Override
                public void onGroupStatus(int position, Message2 message) {
                    // Opens the status screen for this message, identified by server, room id and
                    // message id.
                    GroupStatusActivity.launch(FrsipChatWindowActivity.this, GroupStatusActivity.class, serverName,
                            recipientId, message.id);
                }
            };
        }
        return chatAdapter;
    }

    /**
     * Reads the conversation from the message store into the list and marks it read.
     */
    public void loadMessages() {
        // Without a conversation id there is nothing to load.
        if (recipientId == null) {
            return;
        }
        ChatMessageStore store = ChatMessageStore.getInstance(this);
        ArrayList<Message2> stored = store.getMessages(recipientId, serverName);
        // Shown messages are read; the chat lists recount their unread messages.
        boolean markedRead = false;
        // Only incoming unread messages change, both in the store and in the loaded objects, so
        // the list shows them as read.
        for (Message2 message : stored) {
            if (message.isIncoming && !message.isRead) {
                store.setMessageRead(message.id, true);
                message.isRead = true;
                markedRead = true;
            }
        }
        // A reload that finds every message already read sends no notification.
        if (markedRead) {
            store.notifyMessageChanged(recipientId);
        }
        messages.clear();
        messages.addAll(stored);
        // Before the adapter exists the list is only filled; getChatAdapterLazy later hands it
        // this same list.
        if (chatAdapter != null) {
            chatAdapter.setMessages(messages);
            chatAdapter.notifyDataSetChanged();
            // With 0 messages, max(-1, 0) = 0 keeps the position valid; with 12 messages it
            // scrolls to 11.
            messageList.scrollToPosition(Math.max(messages.size() - 1, 0));
        }
    }

    public void openDetails() {
        Intent intent;
        if (isBroadcasting) {
            // A broadcast has no details screen.
            return;
        } else if (isMuc) {
            intent = new Intent(this, getGroupDetailActivity());
            intent.putExtra("roomDetailsFor", recipientId);
            intent.putExtra("serverName", serverName);
        } else {
            intent = new Intent(this, getContactInfoActivity());
            intent.putExtra("com.welsanor.messaging.application.MessagingApplication.JID",
                    recipientId);
        }
        startActivity(intent);
    }

    /**
     * Opens the image chooser or the camera in this conversation's colours, once the user accepts
     * mobile data for attachments.
     */
    public void attachImages(int requestCode, Class<? extends Activity> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("theme.color", getPrimaryColorRes());
        intent.putExtra("status.bar.color", getStatusBarColor());
        intent.putExtra("receiver", ((TextView) findViewById(R.id.tvChatTitle)).getText().toString());
        intent.putExtra("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE", getFileProviderPackage());
        // ChatResultCallback launches the intent under requestCode once the data warning is past,
        // and that code comes back in onActivityResult.
        NetworkUtils.showDataWarning(this, new ChatResultCallback(this, requestCode, intent));
    }

    /**
     * The chooser and the camera answer with the images ("images") and a caption for each
     * ("captions"); each is uploaded and sent in its own message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled result or a null intent are ignored.
        if ((requestCode == REQUEST_IMAGES || requestCode == REQUEST_CAMERA) && resultCode == RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("images");
            ArrayList<String> captions = data.getStringArrayListExtra("captions");
            // Caption i belongs to image i; for two images captioned a and b, two uploads start,
            // the first carrying a.
            for (int i = 0; i < images.size(); i++) {
                sendFile(new File(images.get(i)), captions.get(i));
            }
        }
    }

    public void sendTypedMessage() {
        // Surrounding whitespace is dropped, so "  hi " sends "hi" and blank input sends nothing.
        String text = messageInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // The check comes before the input is cleared, so when offline the typed text stays in
        // place.
        if (!ConnectionManager.getInstance(this).isNetworkAvailable()) {
            Toast.makeText(this, getText(R.string.no_connection_available), Toast.LENGTH_LONG).show();
            return;
        }
        messageInput.setText("");
        if (isBroadcasting) {
            sendBroadcastMessage(text, null);
        } else {
            sendTextMessage(text);
        }
    }

    /**
     * Stores the message, shows it and sends it. A direct message goes out twice with one id: to
     * the recipient, and to our own account naming the recipient in an OutgoingExtension, so our
     * other devices keep the conversation. A group message goes through the joined room.
     */
    public void sendTextMessage(String text) {
        ConnectionManager connectionManager = ConnectionManager.getInstance(this);
        Message packet;
        if (isMuc) {
            // Group text goes to the room's address as groupchat.
            packet = new Message(mucInfo.getJid(this), Message.Type.groupchat);
        } else {
            // A direct packet is addressed to our own bare address; the recipient's address
            // travels in the extension added below.
            packet = new Message(MessagingManager.getInstance().getBareJid(this), Message.Type.chat);
        }
        // Every outgoing text stanza asks for a delivery receipt.
        DeliveryReceiptManager.addDeliveryReceiptRequest(packet);
        packet.setBody(text);
        // The stored Message2, the packet and its copy all share this one id.
        String packetId = packet.getStanzaId();

        Message2 message = new Message2(packetId, false, recipientId, serverName,
                new Date(System.currentTimeMillis()), null, true, "");
        message.body = text;
        // The message is stored and shown before any stanza is sent.
        ChatMessageStore.getInstance(this).saveMessage(message);
        getChatAdapterLazy().addMessage(message);
        messageList.scrollToPosition(messages.size() - 1);

        if (isMuc) {
            connectionManager.sendStanza(packet, mucInfo.muc);
        } else {
            // "" stands for the local server, which the domain map keys by its name.
            String to = DomainManager.Companion.buildAddress(this, recipientId,
                    serverName.isEmpty() ? DomainManager.Companion.getDefaultDomain(this) : serverName);
            packet.addExtension(new OutgoingExtension(to));
            connectionManager.sendStanza(packet, null);

            // The copy carries the same id and body but no extension.
            Message copy = new Message(to, Message.Type.chat);
            DeliveryReceiptManager.addDeliveryReceiptRequest(copy);
            copy.setStanzaId(packetId);
            copy.setBody(text);
            connectionManager.sendStanza(copy, null);
        }
        Logger.debug("Sent message %s to %s", packetId, recipientId);
    }

    /**
     * Sends the text (with the uploaded file, if any) to every group of the broadcast, each
     * through its joined room.
     */
    public void sendBroadcastMessage(String text, FileInfo attachment) {
        // Each room gets its own stanza and id, stored under that room's id and server rather than
        // added to this window's list.
        for (String roomId : broadcastGroups) {
            GroupChat room = MessagingManager.getInstance().getRoom(this, roomId, serverName);
            // A room that cannot be found or is not joined is skipped, and the other rooms still
            // get the message.
            if (room == null || room.muc == null) {
                Logger.warn("Broadcast room %s is not joined", roomId);
                continue;
            }
            Message packet = new Message(room.getJid(this), Message.Type.groupchat);
            DeliveryReceiptManager.addDeliveryReceiptRequest(packet);
            packet.setBody(text);
            Message2 message = new Message2(packet.getStanzaId(), false, roomId,
                    room.serverName, new Date(System.currentTimeMillis()), attachment, true, "");
            message.body = text;
            ChatMessageStore.getInstance(this).saveMessage(message);
            ConnectionManager.getInstance(this).sendStanza(packet, room.muc);
        }
    }
}
