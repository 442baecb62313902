/*
 * Displays chat search results in a RecyclerView, with a title, a last-message line with date, an
 * avatar and an optional server label in each row. onBindViewHolder casts the item to
 * ConversationItem and splits the work across bindRowDetails, bindAvatar and bindServerName. Each
 * of these treats anything that is not a OneToOneChat (in bindServerName, not a GroupChat) as the
 * other kind. Search-term colouring goes through highlightQuery, which uses splitIndex to choose
 * between a row's title and its message text, and then through highlightMatch, which colours the
 * first occurrence. All rows share the click listener given to the constructor.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.Application;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.messaging.crosssite.DomainManager;

import welsanor.com.root.R;

import java.util.Collections;
import java.util.List;

import org.linphone.RootApplication;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public Application application;
    /**
     * Declared as ChatListItem, but onBindViewHolder casts every element to ConversationItem and then to
     * OneToOneChat or GroupChat. Any other type throws ClassCastException.
     */
    public List<ChatListItem> items = Collections.emptyList();
    /**
     * A null or empty query turns highlighting off for every row.
     */
    public String query;
    /**
     * Rows before this position get their title highlighted, rows at or after it get their message
     * text highlighted; see highlightQuery.
     */
    public int splitIndex;
    public View.OnClickListener itemClickListener;

    public SearchResultAdapter(Application context, List<ChatListItem> items, String query, int splitIndex, View.OnClickListener clickListener) {
        // context and application are the same object; bindRowDetails casts application to
        // RootApplication when a group's last message is incoming, so it must be one in that case.
        this.context = context;
        this.application = context;
        this.query = query;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.itemClickListener = clickListener;
        this.splitIndex = splitIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_result_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConversationItem chatItem = (ConversationItem) items.get(position);
        // Only OneToOneChat is tested; every other ConversationItem is treated as a GroupChat, and
        // its name field becomes the title.
        String title = (chatItem instanceof OneToOneChat) ? ((OneToOneChat) chatItem).getDisplayName() : ((GroupChat) chatItem).name;
        holder.titleView.setText(highlightQuery(true, position, title));
        bindRowDetails(holder, chatItem, position);
        bindAvatar(holder.avatarView, chatItem);
        bindServerName(holder, chatItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ChatListItem getItem(int position) {
        return items.get(position);
    }

    public final void bindServerName(ViewHolder holder, ConversationItem chatItem) {
        String serverName;
        // With no domains configured the label is always hidden. Otherwise the last message's
        // server name decides, and a missing message, a null name or an empty name also hide it.
        if (!DomainManager.Companion.hasDomains(context)) {
            holder.serverNameView.setVisibility(View.GONE);
        } else {
            if (chatItem instanceof GroupChat) {
                Message2 lastMsg = ((GroupChat) chatItem).lastMessage;
                if (lastMsg == null) {
                    serverName = "";
                } else {
                    serverName = lastMsg.serverName;
                }
            } else {
                serverName = ((OneToOneChat) chatItem).lastMessage == null ? "" : ((OneToOneChat) chatItem).lastMessage.serverName;
            }
            if (serverName == null || serverName.isEmpty()) {
                holder.serverNameView.setVisibility(View.GONE);
            } else {
                holder.serverNameView.setText(context.getString(R.string.on_server, serverName));
                holder.serverNameView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final CharSequence highlightQuery(boolean firstSection, int itemPosition, String field) {
        // Worked case with splitIndex 3: the title call (firstSection true) highlights only
        // positions 0 to 2, and the message call (false) highlights only positions 3 and up.
        // Without a query nothing is highlighted.
        boolean hasQuery = query != null && query.length() > 0;
        //if not have query or not valid position
        if (!hasQuery || (!firstSection || itemPosition >= splitIndex)
                && (firstSection || itemPosition < splitIndex)) {
            return field;
        }
        //there is query and valid position, then highlight the query
        return highlightMatch(context, this.query, field);
    }

    public final void bindRowDetails(ViewHolder holder, ConversationItem item, int position) {
        // Each branch sets both the subtitle and the date text, so a recycled row does not keep
        // its previous item's text.
        if (item instanceof OneToOneChat) {
            OneToOneChat oneToOneChat = (OneToOneChat) item;
            if (oneToOneChat.lastMessage == null) {
                holder.subtitleView.setVisibility(View.GONE);
                holder.subtitleView.setText("");
                holder.dateView.setVisibility(View.GONE);
                holder.dateView.setText("");
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.dateView.setVisibility(View.VISIBLE);
                // A one-to-one message with a file shows [attachment] and its date, and a text
                // message shows its possibly highlighted body and its date. An empty body blanks
                // both views but leaves them visible.
                if (oneToOneChat.lastMessage.fileInfo != null) {
                    holder.subtitleView.setText("[attachment]");
                    String date = StringUtils.formatDate(oneToOneChat.lastMessage.getDate().getTime()) + " "
                            + StringUtils.formatTime(oneToOneChat.lastMessage.getDate().getTime());
                    holder.dateView.setText(date);
                } else {
                    //highlight query if necessary
                    if (StringUtils.isNotEmpty(oneToOneChat.lastMessage.body)) {
                        holder.subtitleView.setText(highlightQuery(false, position, oneToOneChat.lastMessage.body));
                        String date = StringUtils.formatDate(oneToOneChat.lastMessage.getDate().getTime()) + " "
                                + StringUtils.formatTime(oneToOneChat.lastMessage.getDate().getTime());
                        holder.dateView.setText(date);
                    } else {
                        holder.subtitleView.setText("");
                        holder.dateView.setText("");
                    }
                }
            }
        } else {
            GroupChat groupChat = (GroupChat) item;
            if (groupChat.lastMessage == null) {
                holder.subtitleView.setVisibility(View.GONE);
                holder.subtitleView.setText("");
                holder.dateView.setVisibility(View.GONE);
                holder.dateView.setText("");
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.dateView.setVisibility(View.VISIBLE);
                if (groupChat.lastMessage.fileInfo != null) {
                    holder.subtitleView.setText("[attachment]");
                } else {
                    String sender;
                    // An incoming message is labelled with its sender's name; the user's own
                    // message gets the R.string.me text.
                    if (groupChat.lastMessage.isIncoming) {
                        sender = ((RootApplication) application).resolveAddress(groupChat.lastMessage.mucActualSender);
                    } else {
                        sender = context.getString(R.string.me);
                    }
                    // A system message takes precedence over the sender-prefixed text, and an
                    // attachment takes precedence over both. The fallback is sender + " : " +
                    // body, and a null body leaves just the sender and the separator.
                    StoredSystemMessage contact = groupChat.lastMessage.systemMessage;
                    if (contact != null) {
                        holder.subtitleView.setText(contact.getDisplayText());
                    } else {
                        //highlight query if necessary
                        CharSequence lastMessage = highlightQuery(false, position,
                                sender + " : " + (groupChat.lastMessage.body != null ? groupChat.lastMessage.body : ""));
                        holder.subtitleView.setText(lastMessage);
                    }
                }
                // Unlike the one-to-one branch, a group row gets its date whenever there is a last
                // message, including attachments and system messages.
                String date = StringUtils.formatDate(groupChat
                        .lastMessage.getDate().getTime()) + " " + StringUtils.formatTime(groupChat.lastMessage.getDate().getTime());
                holder.dateView.setText(date);
            }
        }
    }

    public final void bindAvatar(ImageView avatarView, ConversationItem item) {
        if (item instanceof OneToOneChat) {
            // One-to-one avatars are looked up by chat id; group avatars by
            // getQualifiedId(context), and those calls also pass the messaging_icon_04 drawable.
            AvatarLoader.load(context, avatarView, ((OneToOneChat) item).id, false);
        } else {//group
            AvatarLoader.loadAvatar(context, avatarView, ((GroupChat) item).getQualifiedId(context), R.drawable.messaging_icon_04, true);
        }
    }

    /**
     * @return highlighted query
     */
    public static CharSequence highlightMatch(Context context, String query, String text) {
        // Matching is case-sensitive and only the first occurrence is coloured. For example, text
        // "hello world" with query "wor" gives start 6 and end 9, a span over "wor". With no
        // match, the text is returned unchanged.
        int start = text.indexOf(query);
        if (start >= 0) {
            Spannable spanText = new SpannableString(text);
            int realStart = Math.min(start, text.length());
            int end = Math.min(start + query.length(), text.length());
            spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.search_indicator_color)),
                    realStart, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spanText;
        } else {
            return text;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView dateView;
        public TextView serverNameView;
        public ImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.tvSubtitle);
            dateView = (TextView) itemView.findViewById(R.id.tvDate);
            serverNameView = (TextView) itemView.findViewById(R.id.tvServerName);
            avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
            // Every row gets the one listener passed to the adapter's constructor; the holder is
            // an inner class so that it can read itemClickListener.
            itemView.setOnClickListener(itemClickListener);
        }
    }
}
