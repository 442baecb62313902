package unnamed;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsanor.messaging.R;

import java.util.List;

/**
 * Rows of the chat list: a conversation shows its name, last message, its time and the unread
 * count; a group summary row shows the group kind and its unread count.
 */
public class ChatListAdapter extends ArrayAdapter<ChatListItem> {

    public final ChatListFragment fragment;

    public ChatListAdapter(Context context, List<ChatListItem> items, ChatListFragment fragment) {
        super(context, R.layout.chat_list_item, items);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.chat_list_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.tvChatName);
        TextView lastMessageView = (TextView) view.findViewById(R.id.tvChatLastMessage);
        TextView date = (TextView) view.findViewById(R.id.tvChatDate);
        TextView unread = (TextView) view.findViewById(R.id.tvChatUnread);

        ChatListItem item = getItem(position);
        Message2 lastMessage = null;
        int unreadCount = 0;
        if (item instanceof OneToOneChat) {
            OneToOneChat chat = (OneToOneChat) item;
            name.setText(chat.getDisplayName() != null && !chat.getDisplayName().isEmpty()
                    ? chat.getDisplayName() : chat.id);
            lastMessage = chat.lastMessage;
            unreadCount = ChatMessageStore.getInstance(getContext()).getUnreadCount(chat.id, chat.serverName);
        } else if (item instanceof GroupChat) {
            GroupChat chat = (GroupChat) item;
            name.setText(chat.name);
            lastMessage = chat.lastMessage;
            unreadCount = chat.unreadCount;
        } else if (item instanceof PrivateGroupsHeader) {
            name.setText(R.string.private_group);
            unreadCount = ((PrivateGroupsHeader) item).unreadCount;
        } else if (item instanceof PublicGroupsHeader) {
            name.setText(R.string.public_group);
            unreadCount = ((PublicGroupsHeader) item).unreadCount;
        }

        if (lastMessage != null) {
            lastMessageView.setText(lastMessage.fileInfo != null ? lastMessage.fileInfo.fileName : lastMessage.body);
            date.setText(lastMessage.getDate() == null ? ""
                    : DateUtils.getRelativeTimeSpanString(lastMessage.getDate().getTime()));
        } else {
            lastMessageView.setText("");
            date.setText("");
        }
        unread.setText(unreadCount > 0 ? String.valueOf(unreadCount) : "");
        return view;
    }
}
