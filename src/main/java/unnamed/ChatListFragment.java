/*
 * Shows a scrollable list of chats built from the conversation store. It also starts the chat,
 * search and create-conversation screens that subclasses name through the abstract hooks.
 * onCreateView must run first, because it sets chatsList and conversationStore, and populateList
 * reads both. populateList merges one-to-one chats, private groups and public groups according to
 * a list type, sorts them by date and installs a fresh adapter. The receivers registered in
 * onResume reload the list, toggle the fetching snackbar or redraw rows for avatar changes. A long
 * click stores the row in selectedItem, and itemMenuListener later acts on it.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsanor.messaging.R;
import com.welsanor.messaging.activities.FrsipBroadcastListActivity;
import com.welsanor.messaging.activities.FrsipCreateConversationActivity;
import com.welsanor.messaging.activities.FrsipShareToActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A fragment that shows the list of chats.
 */

public abstract class ChatListFragment extends BaseChatFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /** Item selected by the last long click on the list. */
    public ChatListItem selectedItem;

    public ListView chatsList;
    /**
     * Replaced by a new instance on every populateList call, so code must not hold an older
     * reference.
     */
    public ChatListAdapter chatAdapter;
    /**
     * Assigned in onCreateView. It stays null until then.
     */
    public ChatMessageStore conversationStore;
    public BroadcastReceiver messageLoadReceiver;
    public BroadcastReceiver fetchingReceiver;
    public BroadcastReceiver avatarReceiver;
    /**
     * Used only to post fetchStatusRunnable once from onResume and to cancel it in onDestroy.
     */
    public Handler handler = new Handler();
    public View actionButton;
    public Snackbar snackbar;
    public RelativeLayout headerLayout;
    public ImageButton searchButton;
    public View rootView;
    public RelativeLayout shareSearchLayout;
    public ImageView backButton;

    /**
     * Reads the fetching state once when run; it does not repost itself, so it makes a single
     * delayed check.
     */
    public Runnable fetchStatusRunnable = new Runnable() {
        @Override
        public void run() {
            showFetchingSnackbar(MessageSyncManager.getInstance(getActivity()).isFetching());
        }
    };

    public ChatListFragment() {
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // Either action means stored messages changed, so the whole list is rebuilt and the scroll
        // position is kept.
        messageLoadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null
                        && (intent.getAction().equals(
                        "com.welsanor.messaging.get.messages.GetMessagesManager.BROADCAST_LOAD_MORE_MESSAGES") ||
                        intent.getAction().equals("com.welsanor.messaging.chat.log.did.fetch"))) {
                    populateList();
                }

            }
        };
        // The extra defaults to false, so an intent without it hides the snackbar.
        fetchingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null
                        && intent.getAction()
                        .equals("com.welsanor.messaging.get.messagess.BROADCAST_FETCHING_MESSAGES")) {
                    boolean isFetching = intent.getBooleanExtra(
                            "com.welsanor.messaging.get.messagess.BROADCAST_FETCHING_MESSAGES_EXTRA", false);
                    showFetchingSnackbar(isFetching);
                }

            }
        };
        // The rows are only redrawn. The adapter and list data stay the same.
        avatarReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null
                        && intent.getAction()
                        .equals("com.welsanor.broadcast.avatar.did.update")) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Builds the snackbar lazily, on the first call after a view exists, and reuses it afterwards.
     * Before onCreateView has returned a view, the call does nothing. The snackbar is indefinite,
     * so it stays visible until a false call, onPause or the delayed check dismisses it.
     */
    public final void showFetchingSnackbar(boolean isFetching) {
        if (snackbar == null && getView() != null) {
            snackbar = Snackbar.make(getView(), R.string.fetching_messages_please_wait,
                    Snackbar.LENGTH_INDEFINITE);
            ((Snackbar.SnackbarLayout) snackbar.getView())
                    .addView(new ProgressBar(getActivity()));
        }
        if (snackbar != null) {
            if (isFetching)
                snackbar.show();
            else
                snackbar.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An indefinite snackbar would otherwise stay on screen while the fragment is not in
        // front.
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(messageLoadReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                fetchingReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(avatarReceiver);
        // Cancels a check still pending from onResume so it cannot run after the fragment is
        // destroyed.
        handler.removeCallbacks(fetchStatusRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so changes made on other screens appear when the
        // user returns.
        populateList();
        if (MessageSyncManager.getInstance(getActivity()).isFetching()) {
            showFetchingSnackbar(true);
            // Schedules one follow-up check 5000 ms later. If fetching has finished by then, the
            // runnable dismisses the snackbar; if not, the snackbar stays up.
            handler.postDelayed(fetchStatusRunnable, 5000);

        }
        // These two actions are the ones messageLoadReceiver checks for.
        IntentFilter filter = new IntentFilter("com.welsanor.messaging.get.messages.GetMessagesManager.BROADCAST_LOAD_MORE_MESSAGES");
        filter.addAction("com.welsanor.messaging.chat.log.did.fetch");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageLoadReceiver,
                filter);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                fetchingReceiver,
                new IntentFilter("com.welsanor.messaging.get.messagess.BROADCAST_FETCHING_MESSAGES"));

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(avatarReceiver,
                new IntentFilter("com.welsanor.broadcast.avatar.did.update"));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Rows are dispatched by their runtime type. Only conversation rows open a conversation, and
        // they carry the shared files only when hosted by the share activity.
        ChatListItem chatItem = chatAdapter.getItem(index);
        // A null item is ignored, and so is any row type not matched below.
        if (chatItem != null) {
            if (chatItem instanceof ConversationItem)
                openChat((ConversationItem) chatItem, getActivity() instanceof FrsipShareToActivity ? ((FrsipShareToActivity) getActivity()).getSharedFiles() : null);
            else if (chatItem instanceof PublicGroupsHeader)
                openPublicGroups();
            else if (chatItem instanceof PrivateGroupsHeader)
                openPrivateGroups();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Only conversation rows get a menu. For header rows this returns false, so the long click is
        // not consumed.
        ChatListItem chat = chatAdapter.getItem(position);
        String[] items = null;
        // Builds the menu with one or two entries. Their positions must match the index checks in
        // itemMenuListener: 0 clears and 1 exits.
        if (chat != null && chat instanceof ConversationItem) {
            if (chat instanceof OneToOneChat) {
                items = new String[]{getString(R.string.clear_conversation)};
            } else {
                // Every conversation row that is not one-to-one is treated as a group here.
                GroupChat groupChat = (GroupChat) chat;
                // The exit entry is offered only when the room is found and its notification is
                // reported off. Otherwise the menu holds just the clear entry.
                if (MessagingManager.getInstance().getRoom(getActivity(), groupChat.id, groupChat.serverName) == null ||
                        MessagingManager.getInstance().isRoomNotificationOn(getActivity(), groupChat))
                    items = new String[]{getString(R.string.clear_conversation)};
                else
                    items = new String[]{getString(R.string.clear_conversation), getString(R.string.exit_group)};
            }
            new AlertDialog.Builder(getActivity()).setItems(items, itemMenuListener).create()
                    .show();
            // Stored after the dialog is shown. This still works because the menu callback runs
            // only on a later user tap.
            this.selectedItem = chat;
            return true;
        }
        return false;
    }

    /**
     * Populates the list with chat data.
     */
    public final void populateList() {
        // The list type comes from the "chat.list.type.key" argument when arguments exist, else
        // from getChatListType. Type 0 lists one-to-one chats and both group kinds flat. Type 1
        // lists one-to-one chats plus one header row per non-empty group kind. Types 2 and 3 list
        // only private or only public groups. For example, with 3 one-to-one chats, 2 private and
        // 0 public groups, type 1 gives 4 rows and type 2 gives 2.
        int chatListType = getChatListType();
        Bundle bundle = getArguments();
        if (bundle != null) {
            chatListType = bundle.getInt("chat.list.type.key", getChatListType());
        }
        List<OneToOneChat> oneToOneChats = conversationStore.getOneToOneChats();
        List<ChatListItem> totalList = new ArrayList<>();
        if (chatListType == 1
                || chatListType == 0) {
            // The hasItems guard makes a null or empty one-to-one list add nothing.
            for (int i = 0; StringUtils.hasItems(oneToOneChats)
                    && i < oneToOneChats.size(); i++)
                totalList.add(oneToOneChats.get(i));
        }
        /*Private Groups*/
        List<GroupChat> privateGroupChats = conversationStore.getPrivateAndImMucsWithLast();
        // A header row is added only when at least one group of that kind exists, so an empty kind
        // never shows a header.
        if (privateGroupChats.size() > 0) {
            if (chatListType == 1) {
                PrivateGroupsHeader privateGroupsHeader = new PrivateGroupsHeader();
                // The header shows the unread count of all private groups (false selects private,
                // true selects public), taken from the store singleton.
                privateGroupsHeader.setUnreadCount(ChatMessageStore.getInstance(getActivity()).getUnreadCountForGroups(false));
                totalList.add(privateGroupsHeader);
            } else if ((chatListType == 2)
                    || chatListType == 0) {
                totalList.addAll(privateGroupChats);
            }
        }
        /*Public Groups*/
        List<GroupChat> publicGroupChats = conversationStore.getPublicMucsWithLast();
        if (publicGroupChats.size() > 0) {
            if (chatListType == 1) {
                PublicGroupsHeader privateGroupsHeader = new PublicGroupsHeader();
                privateGroupsHeader.setUnreadCount(ChatMessageStore.getInstance(getActivity()).getUnreadCountForGroups(true));
                totalList.add(privateGroupsHeader);
            } else if ((chatListType == 3)
                    || chatListType == 0) {
                totalList.addAll(publicGroupChats);
            }
        }
        // Header rows are sorted together with the chats by the same date comparator, so their
        // place depends on that comparator.
        Collections.sort(totalList, new ChatMessageStore.ChatItemDateComparator());

        /*
        Update Adapter
         */
        boolean wasEmpty = chatsList.getAdapter() == null;
        int lastPos = 0;
        int top = 0;
        // On the first fill there is no adapter yet, so nothing is restored. Later refreshes save
        // the first visible row and its top offset in pixels and restore them after the new
        // adapter is set. For example, row 12 scrolled 30 px under the top gives lastPos 12 and
        // top -30, and the list reopens at that exact spot instead of jumping to row 0.
        if (!wasEmpty) {
            lastPos = chatsList.getFirstVisiblePosition();
            View v = chatsList.getChildAt(0);
            top = v != null ? v.getTop() : 0;
        }
        // A new adapter is built with the application context, not the activity.
        chatAdapter = new ChatListAdapter(MessagingManager.getInstance().getApplication(), totalList, this);
        chatsList.setAdapter(chatAdapter);
        if (!wasEmpty)
            chatsList.setSelectionFromTop(lastPos, top);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container's layout params are not
        // applied to the root view.
        rootView = inflater.inflate(R.layout.chat_list_fragment, null);
        chatsList = (ListView) rootView.findViewById(com.welsanor.messaging.R.id.chatsList);
        chatsList.setOnItemClickListener(this);
        chatsList.setOnItemLongClickListener(this);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlHeader);
        // A title bar color of 0 is treated as unset and falls back to the dark action bar color
        // resource.
        int titleBarColor = getTitleBarColor() == 0 ? R.color.action_bar_holo_dark_theme : getTitleBarColor();
        headerLayout.setBackground(ContextCompat.getDrawable(getActivity(), titleBarColor));
        actionButton = rootView.findViewById(com.welsanor.messaging.R.id.buttonTwo);
        searchButton = rootView.findViewById(R.id.btnSearch);
        shareSearchLayout = (RelativeLayout) rootView.findViewById(R.id.rlShareToSearch);
        // Fetched once per view. The click listeners below capture this same intent object.
        final Intent searchIntent = getSearchIntent();
        backButton = (ImageView) rootView.findViewById(R.id.ibBack);
        // When hosted by the share activity, the header says "forward" or "share" depending on
        // forward mode. The create and search buttons are hidden, and a share search bar is shown
        // instead.
        if (getActivity() instanceof FrsipShareToActivity) {
            ((TextView) rootView.findViewById(R.id.windowHeading))
                    .setText(getString(((FrsipShareToActivity) getActivity()).isForward() ? R.string.forward_message_to : R.string.share_to));
            actionButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            shareSearchLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.vShareToSearchClick).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click puts the current shared files and forward id on the captured
                    // intent before starting search.
                    searchIntent.putExtra("filesToBeShared", ((FrsipShareToActivity) getActivity()).getSharedFiles());
                    searchIntent.putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID", ((FrsipShareToActivity) getActivity()).getForwardMsgId());
                    startActivity(searchIntent);
                }
            });
        } else {
            // Derived the same way as in populateList. Types 2 and 3 are group sublists, so they
            // get a back button and a group title. Every other type shows the plain chat title.
            int chatListType = getChatListType();
            Bundle bundle = getArguments();
            if (bundle != null) {
                chatListType = bundle.getInt("chat.list.type.key", getChatListType());
            }
            TextView header = ((TextView) rootView.findViewById(R.id.windowHeading));
            if (chatListType == 2) {
                header.setText(getString(R.string.private_group));
                backButton.setVisibility(View.VISIBLE);
            } else if (chatListType == 3) {
                header.setText(getString(R.string.public_group));
                backButton.setVisibility(View.VISIBLE);
            } else {
                header.setText(getString(R.string.button_chat));
                backButton.setVisibility(View.GONE);
            }
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(chatOptionsClickListener);
            shareSearchLayout.setVisibility(View.GONE);
            // With no search intent, the search button is hidden and its listener cleared.
            if (searchIntent == null) {
                searchButton.setVisibility(View.GONE);
                searchButton.setOnClickListener(null);
            } else {
                searchButton.setVisibility(View.VISIBLE);
                searchButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(searchIntent);
                    }
                });
            }
        }
        // Runs in both branches, so the listener is set even when the button is hidden in share
        // mode.
        actionButton.setOnClickListener(chatOptionsClickListener);

        // Set here because populateList and the delete dialogs read it. That is why onCreateView
        // must precede onResume.
        conversationStore = ChatMessageStore.getInstance(getActivity().getApplicationContext());

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    /**
     * A forward id is passed only when the host is the share activity in forward mode. The last
     * message is marked read and saved before the chat opens, even when the chat cannot open.
     */
    public void openChat(ConversationItem chatItem, ArrayList<String> filesToShare) {
        // Only the share activity in forward mode supplies a forward id; otherwise it stays null
        // and is not put on the intent.
        String forwardMsgId = null;
        if (getActivity() instanceof FrsipShareToActivity && ((FrsipShareToActivity) getActivity()).isForward()) {
            forwardMsgId = ((FrsipShareToActivity) getActivity()).getForwardMsgId();
        }
        if (chatItem != null) {
            if (chatItem instanceof OneToOneChat) {
                OneToOneChat chat = (OneToOneChat) chatItem;
                // The last message is marked read and saved before the jid is checked, so it is
                // updated even if the chat does not open.
                if (chat.lastMessage != null) {
                    chat.lastMessage.isRead = true;
                    ChatMessageStore.getInstance(getActivity()).updateMessage(chat.lastMessage);
                }
                // An empty jid cannot be opened, so the user sees a toast instead. This path also
                // reads chat.lastMessage when one is present.
                if (StringUtils.isNotEmpty(chat.id)) {
                    Intent intent = new Intent(getActivity(), getChatActivityClass());
                    intent.putExtra("other_id", chat.id);
                    // The server name comes from the last message, so a chat with no messages
                    // passes null.
                    intent.putExtra("serverName", chat.lastMessage != null ? chat.lastMessage.serverName : null);
                    // An empty file list is treated like none and not sent.
                    if (filesToShare != null && filesToShare.size() > 0)
                        intent.putExtra("filesToBeShared", filesToShare);
                    if (forwardMsgId != null)
                        intent.putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID", forwardMsgId);
                    // In share mode, the text shared into the host activity is passed through to
                    // the chat.
                    if (getActivity() instanceof FrsipShareToActivity)
                        intent.putExtra(Intent.EXTRA_TEXT, getActivity().getIntent().getStringExtra(Intent.EXTRA_TEXT));
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Can't open this one to one chat!",
                            Toast.LENGTH_SHORT).show();
                    Logger.log("Can't open one to one chat");
                    Logger.log("jid = " + chat.id);
                    Logger.log("message = " + (chat.lastMessage != null ? chat.lastMessage.body : null));
                }
            } else if (chatItem instanceof GroupChat) {
                GroupChat chat = (GroupChat) chatItem;
                // As with one-to-one chats, the last message is marked read before the id check.
                if (chat.lastMessage != null) {
                    Message2 message = chat.lastMessage;
                    message.isRead = true;
                    ChatMessageStore.getInstance(getActivity()).updateMessage(chat.lastMessage);
                }
                if (StringUtils.isNotEmpty(chat.id)) {
                    Intent intent = new Intent(getActivity(),
                            getChatActivityClass());
                    intent.putExtra("other_id", chat.id);
                    // Marks the target as a group chat for the chat activity. The server name
                    // comes from the group itself, not from its last message.
                    intent.putExtra("isMUC", true);
                    intent.putExtra("serverName", chat.serverName);
                    // In share mode, a group the user is not a member of shows a toast and is not
                    // opened. Outside share mode the chat always starts.
                    if (getActivity() instanceof FrsipShareToActivity) {
                        if (forwardMsgId != null)
                            intent.putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID", forwardMsgId);
                        if (filesToShare != null && filesToShare.size() > 0)
                            intent.putExtra("filesToBeShared", filesToShare);
                        intent.putExtra(Intent.EXTRA_TEXT, getActivity().getIntent().getStringExtra(Intent.EXTRA_TEXT));
                        if (!MessagingManager.getInstance().isMemberOfRoom(getActivity(), chat.id, chat.serverName))
                            Toast.makeText(getActivity(), R.string.share_to_group_no_access, Toast.LENGTH_LONG).show();
                        else
                            startActivity(intent);
                    } else
                        startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Can't open this group chat!",
                            Toast.LENGTH_SHORT).show();
                    Logger.log("Can't open chatroom");
                    Logger.log("room name = " + chat.name);
                    Logger.log("room id = " + chat.id);
                    Logger.log("message = " + (chat.lastMessage != null ? chat.lastMessage.body : null));
                }
            }
        }
    }

    public DialogInterface.OnClickListener itemMenuListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int index) {
            // Index 0 is the clear entry, which every menu built in onItemLongClick has.
            if (index == 0) {
                // Conversation deletion runs only after the user confirms in a second dialog.
                if (selectedItem != null && selectedItem instanceof OneToOneChat) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.delete_group)
                            .setMessage(R.string.delete_group_message)
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(R.string.clear,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            // The server name is "" when there is no last message,
                                            // because it is read from that message.
                                            conversationStore
                                                    .deleteConversation(
                                                            ((OneToOneChat) selectedItem).id,
                                                            ((OneToOneChat) selectedItem).lastMessage == null ? "" : ((OneToOneChat) selectedItem).lastMessage.serverName);
                                            // The row is removed from the adapter directly rather
                                            // than rebuilding the list, so the scroll position
                                            // stays.
                                            chatAdapter
                                                    .remove(selectedItem);
                                            chatAdapter
                                                    .notifyDataSetChanged();
                                            // Cleared so a later menu callback cannot act on a row
                                            // that is gone.
                                            selectedItem = null;
                                            onConversationRemoved();

                                        }
                                    });
                    builder.create().show();

                } else if (selectedItem != null && selectedItem instanceof GroupChat) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.delete_group)
                            .setMessage(R.string.delete_group_message)
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(R.string.delete,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            /*
                                             * delete and remove the group
                                             */

                                            GroupChat room = MessagingManager.getInstance()
                                                    .getRoom(getActivity(),
                                                            ((GroupChat) selectedItem).id,
                                                            ((GroupChat) selectedItem).serverName);
                                            // When the room is known, it is added back to the
                                            // manager and its notification is enabled.
                                            // Notification is then set off for the selected group
                                            // before removal.
                                            if (room != null) {
                                                MessagingManager.getInstance().addRoom(room);
                                                MessagingManager.getInstance().enableGroupNotification(requireContext(), room.id, room.serverName);
                                            }
                                            MessagingManager.getInstance().setRoomNotification(
                                                    getActivity(), (GroupChat) selectedItem, false);

                                            // The stored room is preferred for removal when found;
                                            // otherwise the list row itself is passed.
                                            ChatMessageStore.getInstance(getActivity()).removeMuc(room != null ? room : (GroupChat) selectedItem);

                                            chatAdapter
                                                    .remove(selectedItem);
                                            chatAdapter
                                                    .notifyDataSetChanged();
                                            selectedItem = null;
                                            onConversationRemoved();

                                        }
                                    });
                    builder.create().show();
                }
            } else if (index == 1) {
                // present leave group option
                if (selectedItem instanceof GroupChat) {
                    GroupChat room = MessagingManager.getInstance()
                            .getRoom(getActivity(),
                                    ((GroupChat) selectedItem).id,
                                    ((GroupChat) selectedItem).serverName);
                    MessagingManager.getInstance()
                            .showLeaveGroupDialog(getActivity(), room);
                }
            }

        }
    };

    /*
     * Called when a chat has been removed
     */
    public abstract void onConversationRemoved();

    /**
     * Without saved broadcast lists, only the first two options are offered, so the broadcast list
     * choice (index 2) cannot be picked.
     */
    public OnClickListener chatOptionsClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Resources res = getResources();
            String[] options = res.getStringArray(R.array.chat_list_options);
            String[] items = BlockListStore.loadBroadcastList(getActivity()).size() == 0
                    ? new String[]{options[0], options[1]}
                    : options;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, createChatListener).create().show();

        }
    };

    /**
     * The dialog is dismissed first. Indices 0 and 1 open the create-conversation screen with TYPE
     * 0 or 1, and index 2 opens the broadcast list screen.
     */
    public DialogInterface.OnClickListener createChatListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
                case 0:
                    Intent intent = new Intent(getActivity(), getCreateConversationClass());
                    intent.putExtra("FrsipCreateConversationActivity.TYPE", 0);
                    startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(getActivity(), getCreateConversationClass());
                    intent.putExtra("FrsipCreateConversationActivity.TYPE", 1);
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(getActivity(), getBroadcastListClass());
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * The default list type, used when arguments lack "chat.list.type.key". populateList handles
     * values 0 to 3.
     */
    public abstract int getChatListType();

    /**
     * Outside share mode, a null result hides the search button.
     */
    public abstract Intent getSearchIntent();

    /**
     * Called when the public groups header row is tapped.
     */
    public abstract void openPublicGroups();

    /**
     * Called when the private groups header row is tapped.
     */
    public abstract void openPrivateGroups();

    public abstract Class<? extends FrsipBroadcastListActivity> getBroadcastListClass();

    public abstract Class<? extends FrsipCreateConversationActivity> getCreateConversationClass();

}
