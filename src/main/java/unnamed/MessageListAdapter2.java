/*
 * Turns a conversation's list of chat messages into RecyclerView rows, with one inflated layout
 * per row whose sections are shown or hidden on each bind. onBindViewHolder sends system messages
 * to bindMessage and all others to bindContent, which lays out the date header, sender, avatar,
 * bubble and status line, then one of the image, audio, file, location or text binders, and
 * finally the reply preview. The messages list, the positionById index, selectedPosition,
 * statusRequestPosition and statusCache are shared state that is read during binding and changed
 * by selection, list edits and asynchronous status fetches. refreshTask clears the status cache;
 * onResume registers it with MessageStatusHelper and onPause removes it. Subclasses supply
 * resource ids through the abstract getters, and a return of 0 from any int getter selects a
 * built-in default or skips the step.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.messaging.R;
import com.welsanor.messaging.crosssite.DomainManager;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.MessageStatusHelper.Companion.MsgStatus;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;

public abstract class MessageListAdapter2
        extends RecyclerView.Adapter<MessageListAdapter2.MessageViewHolder> {

    /**
     * Source of stored messages: bindReply looks up the replied-to message here, and
     * bindAudioMessage writes back an audio name it has just resolved.
     */
    public ChatMessageStore messageRepository;
    public Context context;
    /**
     * Replaced by the constructor with the caller's list. addMessage and prependMessages add to it
     * in place, so the list passed in must be mutable.
     */
    public List<Message2> messages = Collections.emptyList();
    /**
     * Delivery and read statuses keyed by message id. A stored null or empty list counts as a miss
     * in loadStatuses. storeStatus fills entries and refreshTask empties the whole map.
     */
    public HashMap<String, List<MsgStatus>> statusCache =
            new HashMap<String, List<MsgStatus>>();
    /**
     * A non-null value makes the adapter treat the chat as a group chat. requestStatus also uses
     * it to fetch group message statuses.
     */
    public String groupId;
    public boolean isGroupChat;
    public LayoutInflater inflater;
    public ImageCache imageLoader;
    public MessageStatusHelper statusStore;
    /**
     * Adapter position of the row whose one-to-one status detail and selection are shown, or -1
     * when no row is selected.
     */
    public int selectedPosition = -1;
    /**
     * Changing it through setShowStatus rebinds only the currently selected row.
     */
    public boolean showStatus = true;
    public MessageClickListener clickListener;
    public MessageActionListener actionListener;

    /**
     * Row whose status fetch is in flight, or -1. While a row is pending, bindStatusText leaves
     * out the cached delivered and read lines for it, and storeStatus resets the value to -1 when
     * the result arrives.
     */
    public int statusRequestPosition = -1;

    // Used to transform a message text in different ways
    public TextFormatter textFormatter;
    /**
     * Formats the delivered-at and read-at timestamps in the detail lines, using a medium date, a
     * short time and the default locale.
     */
    public DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    /**
     * {@code Map} for sake of searching for the message index (position)
     * using the message id. This should gives a very fast search O(1)
     */
    public Map<String, Integer> positionById;

    /**
     * Builds the id-to-position index from the initial order. For example, ids [a, b, c] give a→0,
     * b→1, c→2. actionListener is not set here; callers assign the public field, and the action
     * bar ignores taps while it is null.
     */
    public MessageListAdapter2(Context context, List<Message2> messages,
                               String groupId, TextFormatter textFormatter,
                               ImageCache imageLoader,
                               MessageClickListener clickListener) {
        this.context = context;
        statusStore = MessageStatusHelper.Companion.getInstance(context);
        this.textFormatter = textFormatter;
        inflater = LayoutInflater.from(this.context);

        this.messages = messages;
        messageRepository = ChatMessageStore.getInstance(this.context);
        positionById = new HashMap<>();
        for (int i = 0; i < messages.size(); i++) {
            positionById.put(messages.get(i).id, i);
        }

        this.imageLoader = imageLoader;

        this.groupId = groupId;
        // Group mode depends only on groupId being non-null. An empty string still counts as a
        // group chat here, but requestStatus falls back to the one-to-one status fetch for it.
        isGroupChat = groupId == null ? false : true;
        this.clickListener = clickListener;
    }

    public void setAdapterListener(AdapterListener listener) {
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Swaps in the new list and writes the index entry for each of its positions. It sends no
     * change notification, so the caller has to trigger the redraw.
     */
    public void setMessages(ArrayList<Message2> messages) {
        this.messages = messages;
        for (int i = 0; i < messages.size(); i++) {
            positionById.put(messages.get(i).id, i);
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type inflates the same layout. The bind methods then switch sections such as
        // the file, image, map and reply blocks on or off with visibility.
        View v = inflater.inflate(R.layout.messages_list_adapter, viewGroup, false);
        return new MessageViewHolder(v);
    }

    public void setShowStatus(boolean showStatus) {
        // Does nothing when the value is unchanged. When it changes, only the selected row is
        // rebound, and only if one is selected.
        if (this.showStatus != showStatus) {
            this.showStatus = showStatus;
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition);
            }
        }
    }

    /**
     * Inserting at index 0 shifts every existing message, so the whole index is rebuilt. For
     * example, with 3 messages and 2 prepended, the message that was at 0 is now stored as 2.
     */
    public void prependMessages(List<Message2> msgs) {
        messages.addAll(0, msgs);
        for (int i = 0; i < messages.size(); i++) {
            positionById.put(messages.get(i).id, i);
        }
        // Tells RecyclerView that exactly msgs.size() rows appeared at the top, which lets it keep
        // the current rows instead of rebinding everything.
        notifyItemRangeInserted(0, msgs.size());
    }

    public void clearSelection() {
        if (selectedPosition != -1) {
            // The old position is copied before the reset so that the rebound row sees
            // selectedPosition == -1 and drops its selected state.
            int pos = selectedPosition;
            selectedPosition = -1;
            notifyItemChanged(pos);
        }
    }

    public void addMessage(Message2 message) {
        boolean existed = false;
        // Drops duplicates by scanning the list for an equal id, so adding a message that is
        // already present changes nothing and sends no notification.
        for (Message2 msg : messages) {
            if (msg.id.equals(message.id)) {
                existed = true;
                break;
            }
        }
        if (!existed) {
            messages.add(message);
            // The new message goes to the end. With 4 messages already present it gets index 4,
            // which is used for both the index entry and the insert notification.
            positionById.put(message.id, messages.size() - 1);
            notifyItemInserted(messages.size() - 1);
        }
    }

    /**
     * Bind path for system messages: the date header and the centred system text, with the action
     * bar and the status detail block forced hidden because a recycled holder may still show them
     * from a normal message.
     */
    public final void bindMessage(MessageViewHolder viewHolder, Message2 message,
                                  int position) {
        bindDateHeader(viewHolder.timeText, message, position);
        bindSystemMessage(viewHolder, message);

        viewHolder.actionLayout.setVisibility(View.GONE);
        viewHolder.statusExtraLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder viewHolder, int position) {
        Message2 message = messages.get(position);

        Drawable clickDrawable;
        // A subclass that returns 0 gets the default dark press effect drawn on a white
        // background.
        int clickDrawableId = getPressEffectBackground();
        clickDrawableId = clickDrawableId == 0 ? R.drawable.dark_press_effect_with_white_bg : clickDrawableId;
        clickDrawable = ContextCompat.getDrawable(context, clickDrawableId);
        viewHolder.messageContainer.setBackground(clickDrawable);

        // A non-null systemMessage is the only test that separates system rows from normal content
        // rows.
        if (message.systemMessage != null) {
            // it's a system message
            bindMessage(viewHolder, message, position);
        } else {
            bindContent(viewHolder, message, position);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Bind path for normal messages. The shared header, sender, avatar, bubble and status steps
     * run first, then exactly one content binder, then the reply block.
     */
    public final void bindContent(MessageViewHolder viewHolder, Message2 message, int position) {
        File attachmentFile = null;
        if (message.fileInfo != null) {
            // Prefers the downloaded file and falls back to the thumbnail. attachmentFile stays
            // null when fileInfo is missing or both of its files are null.
            attachmentFile = message.fileInfo.file == null ?
                    message.fileInfo.thumbnail :
                    message.fileInfo.file;
        }

        // True only for audio messages that have a file or thumbnail. It is checked after
        // isMediaMessage when choosing the binder below.
        boolean isAttachment =
                message.isAudio() && attachmentFile != null;
        boolean hasAttachment = message.fileInfo != null;
        // media message must be an image message or a video message
        boolean isMediaMessage =
                (message.isImage() || message.isVideo()) && attachmentFile != null;
        // getReplyTo must not return null, since isEmpty is called on it. An empty id means no
        // reply.
        boolean hasReply = !message.getReplyTo().isEmpty();
        // A location is drawn only when the live-location object and all three of its fields are
        // non-null. bindLocationMessage parses latitude and longitude with Double.parseDouble,
        // which throws NumberFormatException on text that is not a number.
        boolean hasMap = message.getLiveLocation() != null &&
                message.getLiveLocation().getIsLive() != null &&
                message.getLiveLocation().getLatitude() != null &&
                message.getLiveLocation().getLongitude() != null;

        // bindStatusText hides mapContainer at its end, so the shared steps must run before the
        // content binders; bindLocationMessage shows the map again afterwards.
        bindDateHeader(viewHolder.timeText, message, position);
        bindSenderName(viewHolder.senderText, message);
        bindAvatar(viewHolder, message);

        bindBubble(viewHolder, message, position);
        bindStatusText(viewHolder, message, position);

        // Incoming bubbles start-align with the hyperlink colour for links. Outgoing bubbles
        // end-align with white links to match the local bubble.
        if (message.isIncoming) {
            // Incoming/remote message
            viewHolder.bubbleContainer.setGravity(Gravity.START);
            viewHolder.bodyText.setLinkTextColor(
                    ContextCompat.getColor(context, R.color.hyperlink_color));
        } else {
            // Outgoing/local message
            viewHolder.bubbleContainer.setGravity(Gravity.END);
            viewHolder.bodyText.setLinkTextColor(
                    ContextCompat.getColor(context, android.R.color.white));
        }

        // case of with attachment
        if (hasAttachment) {
            // When fileInfo exists but both its file and thumbnail are null, neither the media
            // flag nor the audio flag is set, so even an image or audio message falls through to
            // the generic file layout.
            if (isMediaMessage) {
                bindImageMessage(viewHolder, message);
            } else if (isAttachment) {
                bindAudioMessage(viewHolder, message);
            } else {
                bindFileMessage(viewHolder, message);
            }
            // Only attachment rows run bindProgress. The text and location binders hide
            // progressContainer themselves, which stops a recycled holder from keeping a stale
            // progress bar.
            bindProgress(viewHolder, message);
        } else if (hasMap) {
            bindLocationMessage(viewHolder, message);
        } else {
            // text message with just text
            bindTextMessage(viewHolder, message);
        }

        if (hasReply) {
            bindReply(viewHolder, message);
        } else {
            // Holders are reused, so every reply view, including the invisible copies, has to be
            // hidden explicitly when the new message has no reply.
            viewHolder.replyParent.setVisibility(View.GONE);
            viewHolder.replyFileHackText.setVisibility(View.GONE);
            viewHolder.replySenderText.setVisibility(View.GONE);
            viewHolder.replySenderHackText.setVisibility(View.GONE);
            viewHolder.replyBodyHackText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when it handled a system message. It centres the row, hides the bubble and the
     * sender, and shows the message body, falling back to the system message's display text when
     * the body is null or empty.
     */
    public final boolean bindSystemMessage(MessageViewHolder viewHolder, Message2 message) {

        if (message.systemMessage != null) {
            viewHolder.messageContainer.setGravity(Gravity.CENTER);
            viewHolder.bubbleLayout.setVisibility(View.GONE);
            viewHolder.senderText.setVisibility(View.GONE);
            viewHolder.systemMessageContainer.setVisibility(View.VISIBLE);

            String messageBody = TextUtils.isEmpty(message.body) ?
                    message.systemMessage.getDisplayText() :
                    message.body;
            viewHolder.systemBodyText.setText(messageBody);

            return true;
        }

        return false;
    }

    /**
     * A header is shown above position 0 and above any message whose day differs from the message
     * just before it. For example, if position 4 is dated one day and position 5 the next, only
     * row 5 gets a header. It only compares each message with its neighbour in the list order.
     */
    public final void bindDateHeader(TextView headerContainer, Message2 message, int position) {
        // binding header for first item
        if (position == 0) {
            headerContainer.setVisibility(View.VISIBLE);
            headerContainer.setText(UtilsAppDate.formatDay(message.getDate().getTime()));
        } else {
            Message2 previousMessage = messages.get(position - 1);

            if (!UtilsAppDate.isSameDay(message.getDate(), previousMessage.getDate())) {
                headerContainer.setVisibility(View.VISIBLE);
                headerContainer.setText(UtilsAppDate.formatDay(message.getDate().getTime()));
            } else {
                headerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The sender name is shown only for incoming messages in a group chat. Outgoing messages and
     * one-to-one incoming messages hide it.
     */
    public final void bindSenderName(TextView senderNameView, Message2 message) {
        if (!message.isIncoming || !isGroupChat) {
            senderNameView.setVisibility(View.GONE);
        } else {
            senderNameView.setGravity(Gravity.START);
            bindSender(senderNameView, message);
            senderNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a name view for a message and is also used for the reply sender. Incoming messages
     * name their real group sender when one is known, otherwise from. Outgoing messages show the
     * "me" string resource.
     */
    public void bindSender(TextView senderNameView, Message2 message) {
        if (message.isIncoming) {
            String sender;
            String domain;

            // sender & domain involved in group chat
            if (!isGroupChat || message.mucActualSender == null) {
                sender = message.from;
                domain = message.serverName;
            } else {
                sender = message.mucActualSender;
                domain = message.mucSenderServerName;
            }

            // Senders on a non-local server are resolved through CrosssiteContactStore. The view
            // is blanked first and then filled by the callback, which writes straight into the
            // passed view whenever it fires, so nothing is returned synchronously.
            if (!DomainManager.Companion.isLocalServer(context, domain)) {
                senderNameView.setText("");
                CrosssiteContactStore.Companion.resolveDisplayName(
                        context,
                        sender,
                        DomainManager.Companion.getDomainValue(context, domain),
                        new CrosssiteContactStore.ErrorCallback() {
                            @Override
                            public void onError(String s) {
                                senderNameView.setText(s);
                            }
                        }
                );
                return;
            }

            // Local senders are shown after the subclass-provided TextFormatter has rewritten the
            // raw sender id.
            senderNameView.setText(textFormatter.formatText(sender));
        } else {
            // set sender as "me": just return the resource id string.
            senderNameView.setText(R.string.me);
        }
    }

    public final void bindBubble(MessageViewHolder viewHolder, Message2 message, int position) {
        // The bubble gets fresh layout params on every bind, so rules added for one direction
        // never carry over to a recycled row. The failed-icon params, by contrast, are the icon's
        // existing object and are changed in place.
        RelativeLayout.LayoutParams bubbleParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams statusParams =
                (RelativeLayout.LayoutParams) viewHolder.failedStatusIcon.getLayoutParams();
        viewHolder.bubbleLayout.setVisibility(View.VISIBLE);
        viewHolder.systemMessageContainer.setVisibility(View.GONE);

        // Turns dp into pixels for the current density, and the cast truncates. At a density of
        // 2.0, 40dp becomes 80px and 5dp becomes 10px.
        int sideSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

        // Incoming bubbles sit to the right of the sender indicator and keep a 40dp gap on their
        // right side, which stops them from spanning the full width.
        if (message.isIncoming) {
            // message is from remote
            viewHolder.messageContainer.setGravity(Gravity.LEFT);
            int bubbleBackground =
                    getRemoteBubbleBackground() == 0 ?
                            R.drawable.message_bubble_default_bg :
                            getRemoteBubbleBackground();
            viewHolder.bubbleContainer.setBackgroundResource(bubbleBackground);

            bubbleParams.addRule(RelativeLayout.RIGHT_OF, R.id.flFromIndicator);
            bubbleParams.rightMargin = sideSpace;
            statusParams.rightMargin = 0;
        } else {
            // message is from local
            viewHolder.messageContainer.setGravity(Gravity.RIGHT);
            bubbleParams.addRule(RelativeLayout.LEFT_OF, R.id.flFromIndicator);

            // blank space on the left.
            if (message.getState() == Message2.MessageState.Failed.getCode()){
                // should display a margin of just 5dp at the far left of the bubble
                bubbleParams.leftMargin = topPadding;
                statusParams.leftMargin = sideSpace;
            }else {
                bubbleParams.leftMargin = sideSpace;
                statusParams.leftMargin = 0;
            }

            int bubbleBackground =
                    getLocalBubbleBackground() == 0 ?
                            R.drawable.message_bubble_default_bg :
                            getLocalBubbleBackground();
            viewHolder.bubbleContainer.setBackgroundResource(bubbleBackground);
        }

        // Sets a 30dp minimum height so that very short texts still give a bubble tall enough to
        // match the avatar and indicator.
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        viewHolder.bubbleContainer.setMinimumHeight(defaultHeight);

        bubbleParams.topMargin = topPadding;

        viewHolder.bubbleContainer.setLayoutParams(bubbleParams);
        viewHolder.failedStatusIcon.setLayoutParams(statusParams);

        int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        // Only the last row gets 10dp of bottom padding, which keeps the newest bubble clear of
        // the list's bottom edge. Every other row is reset to 0 because holders are recycled.
        if (position == messages.size() - 1){
            // add a bigger padding
            viewHolder.bubbleLayout.setPadding(0,0,0,bottomPadding);
        }else {
            viewHolder.bubbleLayout.setPadding(0,0,0,0);
        }
    }

    /**
     * Positions the avatar (30dp square) and the direction indicator (a container 30dp high around
     * a 9dp by 12dp icon), then loads the avatar. Outgoing rows hide the avatar and pin the
     * indicator to the right. Incoming rows show the avatar on the left with the indicator next to
     * it.
     */
    public final void bindAvatar(MessageViewHolder viewHolder, Message2 message) {

        int avatarSize =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        30, context.getResources().getDisplayMetrics());
        int indicatorSize =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        9, context.getResources().getDisplayMetrics());
        int indicatorBottomSpace =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        12, context.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams avatarParams =
                new RelativeLayout.LayoutParams(avatarSize, avatarSize);
        FrameLayout.LayoutParams fromIndicatorIconParams =
                new FrameLayout.LayoutParams(indicatorSize, indicatorBottomSpace);
        RelativeLayout.LayoutParams fromIndicatorParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        avatarSize);

        final int margin_between =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, context.getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, context.getResources().getDisplayMetrics());

        Drawable fromIndicatorDrawable;
        if (!message.isIncoming) {
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            fromIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The -2 margins are raw pixels and make the indicator overlap the bubble slightly.
            // The 10dp margin goes on the side facing away from the bubble.
            fromIndicatorParams.leftMargin = -2;
            fromIndicatorParams.rightMargin = margin_between;

            fromIndicatorDrawable = context.getResources().getDrawable(R.drawable.ic_message_from_indicator_local);
            // The local indicator is tinted only when the subclass gives a colour resource; 0
            // leaves the drawable's own colours.
            if (getLocalIconTint() != 0)
                UtilsAppDate.tint((fromIndicatorDrawable), ContextCompat.getColor(context, getLocalIconTint()));
            viewHolder.avatar.setVisibility(View.GONE);
        } else {
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            fromIndicatorParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.avatar.getId());
            fromIndicatorParams.rightMargin = -2;
            fromIndicatorParams.leftMargin = margin_between;

            int drawable = getRemoteIconDrawable() == 0 ?
                    R.drawable.ic_message_from_indicator_remote :
                    getRemoteIconDrawable();
            fromIndicatorDrawable = context.getResources().getDrawable(drawable);

            viewHolder.avatar.setVisibility(View.VISIBLE);
        }

        // center the fromIndicator icon
        fromIndicatorIconParams.gravity = Gravity.CENTER;

        // Both the avatar and the indicator are aligned to the bottom, so they line up with the
        // last line of a tall bubble.
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fromIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        viewHolder.avatar.setLayoutParams(avatarParams);

        // Builds the identity passed to AvatarLoader. Outgoing messages use the account username.
        // Incoming local-server messages use the bare sender (the group's real sender if known).
        // Remote ones append "@" plus the conference host for known group senders, or "@" plus the
        // domain value otherwise. For example, sender alice on a remote server becomes "alice@"
        // followed by that server's domain value.
        String fullSenderName = AccountUtils.getUsername(context);

        if (message.isIncoming) {
            if (DomainManager.Companion.isLocalServer(context, message.serverName)) {
                if (isGroupChat) {
                    fullSenderName = message.mucActualSender == null ? message.from : message.mucActualSender;
                } else {
                    fullSenderName = message.from;
                }
            } else {
                if (isGroupChat && message.mucActualSender != null) {
                    fullSenderName =
                            message.mucActualSender + "@" + DomainManager.Companion.getConferenceHostFor(
                                    context,
                                    message.serverName
                            );
                } else {
                    fullSenderName =
                            message.from + "@" + DomainManager.Companion.getDomainValue(
                                    context,
                                    message.serverName
                            );
                }
            }
        }

        AvatarLoader.loadAvatar(context, viewHolder.avatar, fullSenderName, false);

        viewHolder.fromIndicatorContainer.setLayoutParams(fromIndicatorParams);
        viewHolder.fromIndicatorIcon.setLayoutParams(fromIndicatorIconParams);
        viewHolder.fromIndicatorIcon.setImageDrawable(fromIndicatorDrawable);
    }

    /**
     * Writes the time and state line into both statusText and the image overlay imageStatusText,
     * because the content binders decide later which of the two is visible.
     */
    public void bindStatusText(MessageViewHolder viewHolder, Message2 message,
                               int position) {
        String status = StringUtils.orDefault(StringUtils.formatTime(message.getDate().getTime()));

        if (message.isIncoming) {
            viewHolder.statusText.setText(status);
            viewHolder.imageStatusText.setText(status);
            viewHolder.statusText.setTextColor(
                    ContextCompat.getColor(context, R.color.more_transparent_black));
            viewHolder.failedStatusIcon.setVisibility(View.GONE);
            viewHolder.statusExtraLayout.setVisibility(View.GONE);
        } else {
            // Outgoing messages append a separator and a label for the Failed, ReceivedByRemote,
            // Sent and Read states, and nothing for any other state. For example, a Sent message
            // at 10:42 shows "10:42 • " followed by the sent string.
            status = StringUtils.orDefault(StringUtils.formatTime(message.getDate().getTime())) +
                    (message.getState() ==
                            (Message2.MessageState.Failed).getCode() ?
                            " \u2022 " + context.getString(R.string.message_status_faled) :
                            (message.getState() ==
                                    (Message2.MessageState.ReceivedByRemote).getCode() ?
                                    " \u2022 " + context.getString(R.string.message_status_delivered) :
                                    (message.getState() ==
                                            (Message2.MessageState.Sent).getCode() ?
                                            " \u2022 " + context.getString(R.string.message_status_sent) :
                                            (message.getState() ==
                                                    (Message2.MessageState.Read).getCode() ?
                                                    " \u2022 " + context.getString(
                                                            R.string.read_state
                                                    ) :
                                                    ""
                                            )
                                    )));

            // Detail lines are added only for the selected row in a one-to-one chat.
            if (!isGroupChat && selectedPosition == position) {

                String id = message.id;
                // True while a status fetch for this very row is pending. In that case the
                // possibly stale cached detail is left out until storeStatus rebinds the row.
                boolean mStatusRequestShow =
                        statusRequestPosition != -1 &&
                                viewHolder.getAdapterPosition() == statusRequestPosition;
                // May query MessageStatusHelper if nothing useful is cached, and stores whatever
                // it gets, even an empty result.
                List<MsgStatus> statusInfo = loadStatuses(id);

                if (!mStatusRequestShow && !isGroupChat && statusInfo != null && statusInfo.size() > 0) {
                    // Only the first status entry is read, which is the one relevant to a
                    // one-to-one chat.
                    MsgStatus msgStatus = statusInfo.get(0);
                    int state = message.getState();
                    msgStatus.getDeliveryState();

                    // ReceivedByRemote adds a delivered-at line. Read adds delivered-at and then
                    // read-at, each only when its date is non-null. With both dates present a read
                    // message shows three lines in total, and other states add nothing.
                    switch (Message2.MessageState.fromCode(state)) {
                        case ReceivedByRemote:
                            Date whenReceived = msgStatus.getDeliveredAt();

                            if (whenReceived != null)
                                status +=
                                        "\n" +
                                                context.getString(R.string.message_status_delivered_at, dateFormat.format(whenReceived));
                            break;
                        case Read:
                            Date whenReceived2 = msgStatus.getDeliveredAt();

                            if (whenReceived2 != null)
                                status +=
                                        "\n" +
                                                context.getString(R.string.message_status_delivered_at, dateFormat.format(whenReceived2));

                            Date whenRead = msgStatus.getReadAt();

                            if (whenRead != null)
                                status +=
                                        "\n" +
                                                context.getString(R.string.message_status_read_at, dateFormat.format(whenRead));
                            break;
                        default:
                            break;
                    }
                }
            }

            // The failed icon is shown only for outgoing messages in the Failed state. The
            // incoming branch above always hides it.
            if (message.getState() == Message2.MessageState.Failed.getCode())
                viewHolder.failedStatusIcon.setVisibility(View.VISIBLE);
            else
                viewHolder.failedStatusIcon.setVisibility(View.GONE);

            viewHolder.statusText.setText(status);
            viewHolder.imageStatusText.setText(status);
            viewHolder.statusText.setTextColor(
                    ContextCompat.getColor(context, R.color.less_transparent_white));

            viewHolder.statusText.setTextColor(
                    ContextCompat.getColor(context, R.color.less_transparent_white));
        }

        // One params object with 10dp side margins is given to both the body container and the
        // sender label below.
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams statusParams =
                (LinearLayout.LayoutParams) viewHolder.statusText.getLayoutParams();
        LinearLayout.LayoutParams containerParams =
                (LinearLayout.LayoutParams) viewHolder.fileContainer.getLayoutParams();

        int margin_top =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        // Keeps 10dp side margins on the status text. The bottom value of 17 is raw pixels, not
        // dp.
        statusParams.setMargins(margin_top, 0, margin_top, 17);

        linearLayoutParams.setMargins(margin_top, 0, margin_top, 0);
        // The 17px top padding goes on the sender label for incoming group messages, where the
        // label is visible, and on the body container otherwise. This keeps the gap above the
        // first visible element the same.
        if (message.isIncoming && isGroupChat) {
            viewHolder.normalMessageContainer.setPadding(0, 0, 0, 0);
            viewHolder.senderText.setPadding(0, 17, 0, 0);
        } else {
            viewHolder.normalMessageContainer.setPadding(0, 17, 0, 0);
            viewHolder.senderText.setPadding(0, 0, 0, 0);
        }
        viewHolder.normalMessageContainer.setLayoutParams(linearLayoutParams);
        viewHolder.senderText.setLayoutParams(linearLayoutParams);
        viewHolder.statusText.setLayoutParams(statusParams);

        // The image-overlay status gets 10dp horizontal and 5dp vertical padding, the vertical
        // being margin_top / 2.
        viewHolder.imageStatusText.setPadding(margin_top, margin_top / 2, margin_top, margin_top / 2);
        // Hides the map by default. bindLocationMessage runs later and shows it again for location
        // rows.
        viewHolder.mapContainer.setVisibility(View.GONE);
    }

    /**
     * Draws a non-media attachment as a card with a type icon, file name and size, plus a download
     * button when the file is not on disk yet.
     */
    public final void bindFileMessage(MessageViewHolder viewHolder, Message2 message) {

        viewHolder.fileSizeText.setText(
                "" + StringUtils.formatSize(message.fileInfo.fileSize, false));
        viewHolder.fileNameText.setText(message.fileInfo.fileName);

        // region -- add icon for different file types
        int fileType = FileUtil.getFileType(message.fileInfo.fileName);

        int fileSrc = R.drawable.ic_attachment_binary;
        int filePictureContainerSrc = R.drawable.rounded_attachment_binary_bg;

        // Maps the type code from FileUtil.getFileType to an icon and a rounded background: 0
        // gives audio, 1 video, 2 text and 3 pdf, and any other code keeps the binary defaults set
        // above.
        switch (fileType) {
            case 0:
                fileSrc = R.drawable.ic_attachment_audio;
                filePictureContainerSrc = R.drawable.rounded_attachment_audio_bg;
                break;
            case 1:
                fileSrc = R.drawable.ic_attachment_video;
                filePictureContainerSrc = R.drawable.rounded_attachment_video_bg;
                break;
            case 3:
                fileSrc = R.drawable.ic_attachment_pdf;
                filePictureContainerSrc = R.drawable.rounded_attachment_pdf_bg;
                break;
            case 2:
                fileSrc = R.drawable.ic_attachment_text;
                filePictureContainerSrc = R.drawable.rounded_attachment_text_bg;
            default:
        }
        viewHolder.filePicture.setImageDrawable(
                ContextCompat.getDrawable(context, fileSrc));
        viewHolder.filePictureContainer.setBackground(
                ContextCompat.getDrawable(context, filePictureContainerSrc));
        // endregion

        viewHolder.filePictureContainer.setVisibility(View.VISIBLE);
        // Hides the audio wave icon, because a holder recycled from an audio row would otherwise
        // still show it.
        viewHolder.audioWaveIcon.setVisibility(View.GONE);

        int margin_end =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
        // Only end padding (7dp) is set here, which replaces the 5dp padding on all four sides
        // that bindAudioMessage applies to the same container.
        viewHolder.fileContainer.setPadding(0, 0, margin_end, 0);

        // region -- assign text color
        int textColor = android.R.color.black;
        if (message.isIncoming) {
            if (getLocalTextColor() != 0)
                textColor = getLocalTextColor();
        } else {
            if (getRemoteTextColor() != 0)
                textColor = getRemoteTextColor();
        }
        viewHolder.fileNameText.setTextColor(ContextCompat.getColor(context, textColor));
        viewHolder.fileSizeText.setTextColor(ContextCompat.getColor(context, textColor));
        // endregion

        // region -- hide text container for an empty or "[attachment]" body
        if (message.body == null ||
                message.body.isEmpty() ||
                message.body.equalsIgnoreCase("[attachment]")
        ) {
            viewHolder.normalMessageContainer.setVisibility(View.GONE);
        } else {
            viewHolder.bodyText.setText(message.body);
            textColor = android.R.color.black;
            if (message.isIncoming) {
                if (getLocalTextColor() != 0)
                    textColor = getLocalTextColor();
            } else {
                if (getRemoteTextColor() != 0)
                    textColor = getRemoteTextColor();
            }
            viewHolder.bodyText.setTextColor(context.getResources().getColor(textColor));
            viewHolder.normalMessageContainer.setVisibility(View.VISIBLE);
        }
        // endregion

        viewHolder.imageFileContainer.setVisibility(View.GONE);
        viewHolder.audioNameText.setVisibility(View.GONE);
        viewHolder.fileContainer.setVisibility(View.VISIBLE);
        viewHolder.fileNameText.setVisibility(View.VISIBLE);
        viewHolder.fileSizeText.setVisibility(View.VISIBLE);
        viewHolder.statusText.setVisibility(View.VISIBLE);
        viewHolder.imageStatusText.setVisibility(View.GONE);
        viewHolder.mapContainer.setVisibility(View.GONE);

        // A subclass that returns 0 gets a transparent background for the file card.
        int fileBackgroundResId = getFileBackground();
        fileBackgroundResId = fileBackgroundResId == 0 ? android.R.color.transparent : fileBackgroundResId;
        viewHolder.fileContainer.setBackground(ContextCompat.getDrawable(context, fileBackgroundResId));

        // A file counts as downloaded only when its File is set and exists on disk. bindProgress,
        // which runs after this method, hides the download button again while a progress entry
        // exists.
        boolean downloaded = message.fileInfo.file != null && message.fileInfo.file.exists();
        if (!downloaded) {
            viewHolder.downloadContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A text message, not using location or an attachment file, only
     * the text body is displayed
     */
    public final void bindTextMessage(MessageViewHolder viewHolder, Message2 message) {
        // Plain text path: it shows only the text block and hides every attachment, progress,
        // download and map section left over from a recycled row. The normal statusText is shown,
        // not the image overlay.
        viewHolder.bodyText.setText(message.body);
        int textColor = android.R.color.black;
        if (message.isIncoming) {
            if (getLocalTextColor() != 0)
                textColor = getLocalTextColor();
        } else {
            if (getRemoteTextColor() != 0)
                textColor = getRemoteTextColor();
        }
        viewHolder.bodyText.setTextColor(context.getResources().getColor(textColor));
        viewHolder.normalMessageContainer.setVisibility(View.VISIBLE);
        viewHolder.imageFileContainer.setVisibility(View.GONE);
        viewHolder.fileContainer.setVisibility(View.GONE);
        viewHolder.progressContainer.setVisibility(View.GONE);
        viewHolder.downloadContainer.setVisibility(View.GONE);
        viewHolder.statusText.setVisibility(View.VISIBLE);
        viewHolder.imageStatusText.setVisibility(View.GONE);
        viewHolder.mapContainer.setVisibility(View.GONE);
    }

    /**
     * Draws image and video messages as a thumbnail loaded through ImageCache from the full file
     * if present, else from the thumbnail file, else a placeholder drawable.
     */
    public final void bindImageMessage(MessageViewHolder viewHolder, Message2 message) {

        File attachmentFile = message.fileInfo.file == null ?
                message.fileInfo.thumbnail :
                message.fileInfo.file;

        if (attachmentFile == null) {
            viewHolder.thumbnail.setImageResource(R.drawable.made_no_image);
        } else {
            imageLoader.load(attachmentFile.getPath(),
                    viewHolder.thumbnail);
        }

        // Clipping to the outline requires API 21 or higher. On older devices the image is drawn
        // without the rounded clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.thumbnail.setClipToOutline(true);
        }

        // With no real caption, the time and status are shown over the image through
        // imageStatusText. With a caption they move below the text in statusText.
        if (message.body == null ||
                message.body.isEmpty() ||
                message.body.equalsIgnoreCase("[attachment]")) {
            viewHolder.normalMessageContainer.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.imageStatusText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bodyText.setText(message.body);
            int textColor = android.R.color.black;
            if (message.isIncoming) {
                if (getLocalTextColor() != 0)
                    textColor = getLocalTextColor();
            } else {
                if (getRemoteTextColor() != 0)
                    textColor = getRemoteTextColor();
            }
            viewHolder.bodyText.setTextColor(context.getResources().getColor(textColor));
            viewHolder.normalMessageContainer.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.imageStatusText.setVisibility(View.GONE);
        }

        viewHolder.progressContainer.setVisibility(View.GONE);
        viewHolder.fileContainer.setVisibility(View.GONE);
        viewHolder.downloadContainer.setVisibility(View.GONE);
        viewHolder.imageFileContainer.setVisibility(View.VISIBLE);
        viewHolder.mapContainer.setVisibility(View.GONE);
    }

    /**
     * Fills the quoted-message block. The replied-to message is looked up by id in
     * ChatMessageStore; when it is found, a one-line summary, the sender and an avatar are shown,
     * and when it is not, the "not available" placeholder is shown.
     */
    public final void bindReply(MessageViewHolder viewHolder, Message2 message) {
        if (message.isIncoming) {
            viewHolder.replyParent.setBackground(
                    ContextCompat.getDrawable(context, R.drawable.reply_message_bg));
        } else {
            viewHolder.replyParent.setBackground(
                    ContextCompat.getDrawable(context, R.drawable.reply_message_bg_local));
        }

        String messageId = message.getReplyTo();
        Message2 replyMessageObject = null;

        // getMessageById returns null when the replied-to message is not stored locally, and that
        // null selects the placeholder branch below.
        replyMessageObject = messageRepository.getMessageById(messageId);
        if (replyMessageObject != null) {

            File attachFile = null;
            if (replyMessageObject.fileInfo != null) {
                attachFile = replyMessageObject.fileInfo.file == null ? replyMessageObject.fileInfo.thumbnail : replyMessageObject.fileInfo.file;
            }
            boolean isAudioMessage = replyMessageObject.isAudio() && attachFile != null;
            boolean isAttachmentMessage = replyMessageObject.fileInfo != null;

            // media message must be an image message or a video message
            boolean isMediaMessage = (replyMessageObject.isImage() || replyMessageObject.isVideo()) && attachFile != null;

            String replyContent;

            // bind sender
            bindSender(viewHolder.replySenderText, replyMessageObject);
            // The INVISIBLE copies receive the same text as the visible views. INVISIBLE views
            // still take up layout space, so they size the block without being drawn.
            bindSender(viewHolder.replySenderHackText, replyMessageObject);

            if (isAttachmentMessage) {
                int replyIcon = R.drawable.ic_file_reply;

                // Image and video replies show the "photo" string and a thumbnail loaded from the
                // file, or from the thumbnail file, or a placeholder.
                if (isMediaMessage) {
                    replyContent = context.getString(R.string.photo);
                    replyIcon = R.drawable.ic_photo_reply;

                    File thumb = replyMessageObject.fileInfo.file == null ? replyMessageObject.fileInfo.thumbnail : replyMessageObject.fileInfo.file;
                    if (thumb == null) {
                        viewHolder.replyThumbnail.setImageResource(R.drawable.made_no_image);
                    } else {
                        imageLoader.load(thumb.getPath(), viewHolder.replyThumbnail);
                    }

                    viewHolder.replyAttachmentContainer.setVisibility(View.VISIBLE);
                    viewHolder.replyThumbnail.setVisibility(View.VISIBLE);
                    viewHolder.replyFileThumbnail.setVisibility(View.GONE);
                    viewHolder.replyFileContainer.setVisibility(View.GONE);
                    viewHolder.replyFileHackText.setVisibility(View.INVISIBLE);
                } else if (isAudioMessage) {
                    // An empty stored audio name is resolved from the file for display only.
                    // Unlike bindAudioMessage, this method does not save the resolved name back.
                    String audioFilename = replyMessageObject.audioName.isEmpty() ? FileUtil.getAudioName(context, replyMessageObject.fileInfo.file) : replyMessageObject.audioName;
                    replyContent = audioFilename;
                    replyIcon = R.drawable.ic_audio_reply;

                    viewHolder.replyAttachmentContainer.setVisibility(View.GONE);
                    viewHolder.replyThumbnail.setVisibility(View.GONE);
                    viewHolder.replyFileThumbnail.setVisibility(View.GONE);
                    viewHolder.replyFileContainer.setVisibility(View.GONE);
                    viewHolder.replyFileHackText.setVisibility(View.GONE);
                } else {
                    // display title as its content
                    replyContent = replyMessageObject.fileInfo.fileName;

                    // region -- add icon for different file types
                    replyIcon = R.drawable.ic_file_reply;

                    // Uses the same type-code mapping as bindFileMessage (0 audio, 1 video, 2
                    // text, 3 pdf, anything else binary), but with circular backgrounds for the
                    // small reply preview.
                    int attachmentType = FileUtil.getFileType(replyMessageObject.fileInfo.fileName);
                    int attachmentIcon = R.drawable.ic_attachment_binary;
                    int attachmentBackground = R.drawable.circle_attachment_binary_bg;

                    switch (attachmentType) {
                        case 0:
                            attachmentIcon = R.drawable.ic_attachment_audio;
                            attachmentBackground = R.drawable.circle_attachment_audio_bg;
                            break;
                        case 1:
                            attachmentIcon = R.drawable.ic_attachment_video;
                            attachmentBackground = R.drawable.circle_attachment_video_bg;
                            break;
                        case 3:
                            attachmentIcon = R.drawable.ic_attachment_pdf;
                            attachmentBackground = R.drawable.circle_attachment_pdf_bg;
                            break;
                        case 2:
                            attachmentIcon = R.drawable.ic_attachment_text;
                            attachmentBackground = R.drawable.circle_attachment_text_bg;
                            break;
                    }
                    viewHolder.replyFileThumbnail.setImageResource(
                            attachmentIcon);
                    viewHolder.replyFileContainer.setBackground(
                            ContextCompat.getDrawable(context, attachmentBackground));
                    // endregion

                    viewHolder.replyAttachmentContainer.setVisibility(View.VISIBLE);
                    viewHolder.replyThumbnail.setVisibility(View.GONE);
                    viewHolder.replyFileThumbnail.setVisibility(View.VISIBLE);
                    viewHolder.replyFileContainer.setVisibility(View.VISIBLE);
                    viewHolder.replyFileHackText.setVisibility(View.INVISIBLE);
                }

                viewHolder.replyFileIcon.setImageResource(replyIcon);
                viewHolder.replyFileIcon.setVisibility(View.VISIBLE);
                // Tints the drawable currently set on the reply icon so that every reply type icon
                // shares the same muted black colour.
                UtilsAppDate.tint(viewHolder.replyFileIcon.getDrawable(), ContextCompat.getColor(context, R.color.more_transparent_black));
            } else {
                replyContent = replyMessageObject.body;
                viewHolder.replyFileIcon.setVisibility(View.GONE);
                viewHolder.replyAttachmentContainer.setVisibility(View.GONE);
                viewHolder.replyFileThumbnail.setVisibility(View.GONE);
                viewHolder.replyFileContainer.setVisibility(View.GONE);
                viewHolder.replyFileHackText.setVisibility(View.GONE);
            }

            // Uses the same identity rules as bindAvatar, but for the replied-to message, so the
            // reply avatar matches the one shown on that message's own row.
            String fullSenderName = AccountUtils.getUsername(context);

            if (replyMessageObject.isIncoming) {
                if (DomainManager.Companion.isLocalServer(context, replyMessageObject.serverName)) {
                    if (isGroupChat) {
                        fullSenderName = replyMessageObject.mucActualSender == null ? replyMessageObject.from : replyMessageObject.mucActualSender;
                    } else {
                        fullSenderName = replyMessageObject.from;
                    }
                } else {
                    if (isGroupChat && replyMessageObject.mucActualSender != null) {
                        fullSenderName = replyMessageObject.mucActualSender + "@" + DomainManager.Companion.getConferenceHostFor(context, replyMessageObject.serverName);
                    } else {
                        fullSenderName = replyMessageObject.from + "@" + DomainManager.Companion.getDomainValue(context, replyMessageObject.serverName);
                    }
                }
            }

            AvatarLoader.loadAvatar(context, viewHolder.replyAvatar, fullSenderName, false);

            viewHolder.replyFileHackText.setText(replyContent);
            viewHolder.replyBodyText.setText(replyContent);
            viewHolder.replyBodyHackText.setText(replyContent);

            viewHolder.replyLayout.setVisibility(View.VISIBLE);
            viewHolder.noReplyContainer.setVisibility(View.GONE);
        } else {
            // The reply block stays visible even when the message is not found, showing a generic
            // avatar and the "not available" text instead of the summary.
            viewHolder.replyLayout.setVisibility(View.GONE);
            viewHolder.noReplyContainer.setVisibility(View.VISIBLE);
            viewHolder.replyAvatar.setImageResource(R.drawable.messaging_icon_04);
            viewHolder.replyThumbnail.setVisibility(View.GONE);
            viewHolder.replyFileThumbnail.setVisibility(View.GONE);
            viewHolder.replyBodyHackText.setText(R.string.message_not_available);
        }

        // These visibility settings run in both branches: the reply area and the sender are shown,
        // and the INVISIBLE copies stay in place only to size the layout.
        viewHolder.replyParent.setVisibility(View.VISIBLE);
        viewHolder.replySenderHackText.setVisibility(View.INVISIBLE);
        viewHolder.replySenderText.setVisibility(View.VISIBLE);
        viewHolder.replySenderText.setSelected(true);
        viewHolder.replyBodyHackText.setVisibility(View.INVISIBLE);
    }

    /**
     * A missing audio name is worked out from the file and saved through updateMessage. Later
     * binds of the same message then find the name already set and skip this step.
     */
    public final void bindAudioMessage(MessageViewHolder viewHolder, Message2 message) {
        if (message.audioName.equals("")) {
            // audio file name not found
            message.audioName = FileUtil.getAudioName(context, message.fileInfo.file);
            messageRepository.updateMessage(message);
        }

        // default drawables
        int backgroundRes = R.drawable.audio_wave_src;
        int iconRes = R.drawable.ic_audio_wave_three;

        viewHolder.audioNameText.setText(message.audioName);

        viewHolder.filePictureContainer.setVisibility(View.GONE);

        // The wave background is set to the animation resource first so it can be cast to
        // AnimationDrawable, and stopping it resets any animation left over from recycling. A
        // playing message keeps the animation running; otherwise the background is replaced by the
        // static three-wave icon.
        viewHolder.audioWaveIcon.setBackgroundDrawable(
                context.getResources().getDrawable(backgroundRes));
        AnimationDrawable audioWaveIconAnimation =
                (AnimationDrawable) viewHolder.audioWaveIcon.getBackground();
        audioWaveIconAnimation.stop();

        if (message.playing) {
            audioWaveIconAnimation.start();
        } else {
            audioWaveIconAnimation.stop();
            viewHolder.audioWaveIcon.setBackgroundDrawable(
                    context.getResources().getDrawable(iconRes));
        }

        viewHolder.audioWaveIcon.setVisibility(View.VISIBLE);
        viewHolder.audioNameText.setTextColor(ContextCompat.getColor(context, R.color.seven_five_percent_transparent_black));

        int fileBackgroundResId = getFileBackground();
        fileBackgroundResId = fileBackgroundResId == 0 ? android.R.color.transparent : fileBackgroundResId;
        viewHolder.fileContainer.setBackground(ContextCompat.getDrawable(context, fileBackgroundResId));

        // The audio card gets 5dp padding on every side. bindFileMessage overwrites this with
        // end-only padding when the holder is reused for a file.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        viewHolder.fileContainer.setPadding(padding, padding, padding, padding);

        // Audio rows show only the file card with the wave icon and the audio name. The file name,
        // the size and the download button are hidden because the audio name replaces them.
        viewHolder.normalMessageContainer.setVisibility(View.GONE);
        viewHolder.imageFileContainer.setVisibility(View.GONE);
        viewHolder.fileContainer.setVisibility(View.VISIBLE);
        viewHolder.downloadContainer.setVisibility(View.GONE);
        viewHolder.fileNameText.setVisibility(View.GONE);
        viewHolder.fileSizeText.setVisibility(View.GONE);
        viewHolder.audioNameText.setVisibility(View.VISIBLE);
        viewHolder.statusText.setVisibility(View.VISIBLE);
        viewHolder.imageStatusText.setVisibility(View.GONE);
        viewHolder.mapContainer.setVisibility(View.GONE);
    }

    /**
     * Draws a live-location message as a lite map with a marker. The coordinates are stored as a
     * LatLng tag on the MapView, which showLocationOnMap reads.
     */
    public final void bindLocationMessage(MessageViewHolder viewHolder, Message2 message) {
        String latString = message.getLiveLocation().getLatitude();
        String lonString = message.getLiveLocation().getLongitude();

        // Both strings have to parse as doubles; bindContent checks only that they are non-null,
        // so any other text throws here.
        LatLng latLng = new LatLng(Double.parseDouble(latString), Double.parseDouble(lonString));

        viewHolder.mapView.setTag(latLng);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.thumbnail.setClipToOutline(true);
            viewHolder.mapView.setClipToOutline(true);
        }

        // The body text and its colour are set even though the text block is hidden just below, so
        // the view holds the current message's body if another path later shows it.
        viewHolder.bodyText.setText(message.body);
        int textColor = android.R.color.black;

        if (message.isIncoming) {
            if (getLocalTextColor() != 0)
                textColor = getLocalTextColor();
        } else {
            if (getRemoteTextColor() != 0)
                textColor = getRemoteTextColor();
        }

        viewHolder.bodyText.setTextColor(context.getResources().getColor(textColor));
        viewHolder.mapContainer.setVisibility(View.VISIBLE);
        // Asks for touch-mode focus on the map container when a location row is bound.
        viewHolder.mapContainer.requestFocusFromTouch();
        viewHolder.normalMessageContainer.setVisibility(View.GONE);
        viewHolder.imageFileContainer.setVisibility(View.VISIBLE);
        viewHolder.fileContainer.setVisibility(View.GONE);
        viewHolder.progressContainer.setVisibility(View.GONE);
        viewHolder.downloadContainer.setVisibility(View.GONE);
        viewHolder.statusText.setVisibility(View.GONE);
        viewHolder.imageStatusText.setVisibility(View.VISIBLE);

        // If the map handle has not arrived yet this returns without drawing. onMapReady calls it
        // again once the handle is stored.
        viewHolder.showLocationOnMap();
    }

    /**
     * Shows a progress bar while MessagingManager's getUnreadCounts map holds an entry for this
     * message id, using the Integer value as the progress. The download button is hidden at the
     * same time, overriding bindFileMessage's choice.
     */
    public final void bindProgress(MessageViewHolder viewHolder, Message2 message) {
        if (MessagingManager.getInstance().getUnreadCounts().containsKey(message.id)) {
            viewHolder.progressContainer.setVisibility(View.VISIBLE);
            viewHolder.fileProgressBar.setProgress(
                    ((Integer) MessagingManager.getInstance().getUnreadCounts().get(message.id)).intValue());
            viewHolder.downloadContainer.setVisibility(View.GONE);
        } else {
            viewHolder.progressContainer.setVisibility(View.GONE);
        }
    }

    public List<Message2> getMessages() {
        return messages;
    }

    public Map<String, Integer> getPositionIndex() {
        return positionById;
    }

    /**
     * Returns cached statuses only when the cached list is non-empty. A null or empty cached entry
     * goes back to MessageStatusHelper on every call. Whatever the store returns, including null or an
     * empty list, replaces the cache entry.
     */
    public final List<MsgStatus> loadStatuses(String id) {
        List<MsgStatus> statusesfromMap;

        // A key mapped to null and a missing key are handled the same way, as is an empty list:
        // all three go on to the store lookup below.
        if (statusCache.containsKey(id)) {
            statusesfromMap = statusCache.get(id);
        } else {
            statusesfromMap = null;
        }

        if (statusesfromMap != null && statusesfromMap.size() != 0) {
            return statusesfromMap;
        }

        MessageStatusHelper statusHelper =
                MessageStatusHelper.Companion.getInstance(context);

        // The chat type passed to the store follows isGroupChat, so group and one-to-one statuses
        // for the same id are looked up separately.
        List<MsgStatus> statuses = statusHelper.getStatuses(
                isGroupChat ?
                        MessageStatusHelper.ChatType.GROUP_CHAT :
                        MessageStatusHelper.ChatType.SINGLE_CHAT, id);

        Logger.debug("is msgid status exists in db? = " +
                (statuses == null ? "" : statuses.size()) + ", " + id);

        if (statuses != null && statuses.size() > 0) {
            statuses.get(0).toString();
        }
        // The result is cached even when it is null or empty. For example, a first call that gets
        // an empty list stores it, and the next call finds it empty and queries the store again.
        statusCache.put(id, statuses);
        return statuses;
    }

    /**
     * Registers refreshTask so status changes clear the cache and rebind the selected row. It must
     * be balanced by onPause, otherwise the shared MessageStatusHelper instance keeps a reference
     * to this adapter.
     */
    public void onResume() {
        statusStore.addListener(refreshTask);
    }

    public void onPause() {
        statusStore.removeListener(refreshTask);
    }

    /**
     * Runs when MessageStatusHelper reports a change. It drops every cached status and rebinds the
     * selected row only if that position is still inside the list, so a selection left over from a
     * shrunken list is ignored.
     */
    public Function0 refreshTask = new Function0() {
        @Override
        public Unit invoke() {
            int selectedpos = selectedPosition;
            statusCache.clear();
            if (selectedpos != -1 && messages.size() > selectedpos) {
                notifyItemChanged(selectedpos);
            }
            return null;
        }
    };

    /**
     * Selecting a new row loads or fetches its status and rebinds both the old and the new rows,
     * while tapping the selected row again clears the selection. For example, with row 3 selected,
     * tapping 5 rebinds 3 and 5; tapping 5 again sets -1 and rebinds 5.
     */
    public void toggleSelection(int pos) {
        int selectedOldPos = selectedPosition;
        if (selectedOldPos != pos) {
            selectedPosition = pos;
            showMessageStatus(selectedPosition);

            if (selectedOldPos != -1)
                notifyItemChanged(selectedOldPos);
            notifyItemChanged(selectedPosition);
        } else {
            selectedPosition = -1;
            notifyItemChanged(selectedOldPos);
        }
    }

    /**
     * Decides whether the selected message's cached status is enough or a network fetch is needed,
     * then either fetches or simply rebinds the row. Positions outside the list are logged and
     * ignored.
     */
    public final void showMessageStatus(int position) {
        Message2 messageItem =
                (position >= 0 && position < messages.size()) ?
                        messages.get(position) :
                        null;

        if (messageItem == null) {
            Logger.error("messageItem is null for position:%d", position);
            return;
        }

        String id = messageItem.id;

        List<MsgStatus> statusInfo = loadStatuses(id);
        boolean needFetch = false;

        // Any cached entry is enough for group chats, because the state checks below run only for
        // one-to-one chats. No cached entry at all always leads to a fetch.
        if (statusInfo != null &&
                statusInfo.size() != 0
        ) {

            int state = messageItem.getState();
            if (!isGroupChat) {

                MsgStatus msgStatus = statusInfo.get(0);
                // A cached status with no delivery state yet needs a fetch.
                if (msgStatus.getDeliveryState() == null) {
                    needFetch = true;
                } else {
                    // The cached status must have reached the state the message itself reports:
                    // Sent needs SENT, ReceivedByRemote needs DELIVERED and Read needs READ.
                    // Failed always fetches again, and any other state uses the cache.
                    switch (Message2.MessageState.fromCode(state)) {
                        case Sent:
                            needFetch =
                                    !msgStatus.isStateReached(MessageStatusHelper.DeliveryState.SENT);
                            break;
                        case ReceivedByRemote:
                            needFetch =
                                    !msgStatus.isStateReached(MessageStatusHelper.DeliveryState.DELIVERED);
                            break;
                        case Read:
                            needFetch =
                                    !msgStatus.isStateReached(MessageStatusHelper.DeliveryState.READ);
                            break;
                        case Failed:
                            needFetch = true;
                            break;
                        default:
                    }
                }
            }
        } else {
            needFetch = true;
        }
        Logger.info("showMsgStatus needFetch:%s for id:%s cached:%s", needFetch, id,
                statusInfo == null ? 0 : statusInfo.size());

        if (needFetch) {
            requestStatus(isGroupChat, id, position);
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Marks the row as pending, starts the group or one-to-one status request, and lets
     * storeStatus handle the result.
     */
    public final void requestStatus(boolean isGroupChat, String id, final int position) {

        final String loaderTag = id;
        final String myGroupId = groupId;

        // The previously pending row is rebound so it loses its pending state. Rebinding happens
        // on the next layout pass, after statusRequestPosition already points at the new row.
        if (statusRequestPosition != -1) {
            notifyItemChanged(statusRequestPosition);
        }
        statusRequestPosition = position;
        notifyItemChanged(position);

        // The group request is used only when the chat is a group chat and groupId is non-empty.
        // Otherwise the one-to-one request runs, even in group mode.
        if (isGroupChat && myGroupId != null &&
                !TextUtils.isEmpty(myGroupId)
        ) {
            MessageStatusRequest.fetchGroupChatStatus(
                    context,
                    myGroupId,
                    id,
                    new MessageStatusRequest.GroupChatMsgStatusCallback() {
                        @Override
                        public void onStatuses(List<MsgStatus> msgStatuses) {
                            Logger.error("MessageStatusRequest.getStatusForGroupMessage, result size:%d", msgStatuses != null ? msgStatuses.size() : 0);
                            // The id captured in loaderTag is the cache key, so the result is
                            // stored under the message that was asked about, even if the selection
                            // has moved since.
                            storeStatus(position, loaderTag, msgStatuses);
                        }

                        @Override
                        public void onFailure(String msg) {
                            // On failure only a log line is written. The cache is left as it was
                            // and statusRequestPosition keeps pointing at this row until another
                            // request or result replaces it.
                            Logger.error("GroupChatMsgStatusCallback onFailure, error:%s", msg);
                        }
                    });
        } else {
            MessageStatusRequest.fetchSingleChatStatus(context, id,
                    new MessageStatusRequest.SingleChatMsgStatusCallback() {
                        @Override
                        public void onStatus(MsgStatus msgStatus, List<MsgStatus> msgStatuses) {
                            Logger.info("MessageStatusRequest.getStatusForSingleChatMessage, result:%s", msgStatus);
                            storeStatus(position, loaderTag, msgStatuses);
                        }

                        @Override
                        public void onFailure(String msg) {
                            Logger.error("SingleChatMsgStatusCallback onFailure, error:%s", msg);
                        }
                    });
        }

    }

    /**
     * Caches the fetched statuses under the message id and clears the pending marker before
     * rebinding. Clearing the marker first is what lets bindStatusText add the detail lines for
     * this row.
     */
    public final void storeStatus(int position, String loaderTag, List<MsgStatus> msgStatuses) {
        int pos = statusRequestPosition;
        statusCache.put(loaderTag, msgStatuses);
        statusRequestPosition = -1;
        if (pos != -1) {
            notifyItemChanged(-1);
        }
        notifyItemChanged(position);
    }

    /**
     * Read only in the MessageViewHolder constructor, so a change affects only holders created
     * afterwards.
     */
    public abstract boolean isTextScalingEnabled();

    /**
     * Drawable resource for the row's press effect; 0 selects the default.
     */
    public abstract int getPressEffectBackground();

    /**
     * Bubble background for incoming messages; 0 selects the default bubble drawable.
     */
    public abstract int getRemoteBubbleBackground();

    /**
     * Bubble background for outgoing messages; 0 selects the default bubble drawable.
     */
    public abstract int getLocalBubbleBackground();

    /**
     * Colour resource applied to the text of outgoing messages by the text, file, image and
     * location binders; 0 leaves black.
     */
    public abstract int getRemoteTextColor();

    /**
     * Colour resource applied to the text of incoming messages by the same binders; 0 leaves
     * black.
     */
    public abstract int getLocalTextColor();

    /**
     * Background resource for the file and audio cards; 0 makes them transparent.
     */
    public abstract int getFileBackground();

    /**
     * Colour resource used to tint the outgoing direction indicator; 0 skips the tint.
     */
    public abstract int getLocalIconTint();

    /**
     * Drawable for the incoming direction indicator; 0 selects the default.
     */
    public abstract int getRemoteIconDrawable();

    /**
     * Receives taps from the quick-action bar along with the adapter position and the message.
     * After every action except delete, the selection is cleared and its row rebound. After
     * delete, selectedPosition is only reset, with no notification.
     */
    public interface MessageActionListener {
        void onShare(int position, Message2 message);

        void onReply(int position, Message2 message);

        void onCopy(int position, Message2 message);

        void onForward(int position, Message2 message);

        void onDelete(int position, Message2 message);

        void onResend(int position, Message2 message);

        void onGroupStatus(int position, Message2 message);
    }

    /**
     * Applied only to local-server sender names in bindSender. Remote names come from
     * CrosssiteContactStore unformatted.
     */
    public interface TextFormatter {
        /**
         * Formats a message for display.
         *
         * @param text the message text
         * @return the formatted one
         */
        String formatText(String text);
    }

    /**
     * onItemClick receives taps on non-text rows, on the map overlay and on the map itself.
     * onItemLongClick receives the bubble and the row container. onReplyClick comes from the reply
     * block. The map and reply handlers pass getAdapterPosition() without checking it for -1.
     */
    public interface MessageClickListener {
        void onItemClick(int position);

        void onItemLongClick(View bubblePart, int position, View parent);

        void onReplyClick(int position);
    }

    public interface AdapterListener {

    }

    /**
     * Looks up every view of the row layout once and wires the click handlers. It also receives
     * the GoogleMap handle asynchronously through OnMapReadyCallback.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        public TextView statusText, fileNameText, fileSizeText, audioNameText;
        public TextView shareAction, replyAction, copyAction, deleteAction, resendAction,
                forwardAction, groupStatusAction, replySenderText,
                replySenderHackText, imageStatusText;
        public ImageView fromIndicatorIcon, avatar, thumbnail, filePicture, audioWaveIcon, failedStatusIcon,
                replyFileIcon, replyThumbnail, replyAvatar, replyFileThumbnail;
        public LinearLayout messageContainer, replyLayout, bubbleContainer, systemMessageContainer,
                normalMessageContainer, fileContainer, progressContainer, statusExtraLayout;
        public RelativeLayout bubbleLayout, replyParent, mapContainer;
        public FrameLayout downloadContainer, fromIndicatorContainer, imageFileContainer,
                filePictureContainer, replyAttachmentContainer, replyFileContainer;
        public FlexboxLayout actionLayout;
        public View mapClickArea;
        public EmojiconTextView bodyText, replyBodyText, systemBodyText, senderText, timeText,
                replyBodyHackText, replyFileHackText;
        public ProgressBar fileProgressBar;

        // map view and its handle
        public MapView mapView;
        /**
         * Null until onMapReady runs. showLocationOnMap returns early while it is null.
         */
        public GoogleMap mapHandle;
        // case when no reply
        public FrameLayout noReplyContainer;

        public MessageViewHolder(View itemView) {
            super(itemView);

            messageContainer = itemView.findViewById(R.id.llParentMessage);
            bubbleLayout = itemView.findViewById(R.id.rlBubble);
            replyParent = itemView.findViewById(R.id.rlReplyParent);
            replyLayout = itemView.findViewById(R.id.llReply);
            noReplyContainer = itemView.findViewById(R.id.flNoReplyMessage);
            bubbleContainer = itemView.findViewById(R.id.flBubble);
            downloadContainer = itemView.findViewById(R.id.flDownload);
            LinearLayout messageLayout = itemView.findViewById(R.id.llMessage);
            normalMessageContainer = itemView.findViewById(R.id.llNormalMessage);
            imageFileContainer = itemView.findViewById(R.id.llImageFile);

            fileContainer = itemView.findViewById(R.id.llFile);
            progressContainer = itemView.findViewById(R.id.llProgress);

            systemMessageContainer = itemView.findViewById(R.id.llSystemMessage);

            senderText = itemView.findViewById(R.id.tvMessageSender);
            timeText = itemView.findViewById(R.id.tvMessageTime);
            statusText = itemView.findViewById(R.id.tvMessageStatusIndicator);
            statusExtraLayout =
                    itemView.findViewById(R.id.llMessageStatusExtra);
            TextView receivedIndicator = itemView.findViewById(R.id.tvMessageStatusIndicatorReceived);
            TextView readIndicator = itemView.findViewById(R.id.tvMessageStatusIndicatorRead);
            imageStatusText =
                    itemView.findViewById(R.id.tvImageStatusIndicator);
            fromIndicatorIcon =
                    itemView.findViewById(R.id.ivFromIndicator);
            fromIndicatorContainer =
                    itemView.findViewById(R.id.flFromIndicator);
            avatar = itemView.findViewById(R.id.ivAvatar);

            bodyText = itemView.findViewById(R.id.tvBody);
            replyBodyText = itemView.findViewById(R.id.tvReplyBody);
            replySenderText = itemView.findViewById(R.id.tvReplySender);
            replySenderHackText =
                    itemView.findViewById(R.id.tvReplySenderHack);
            replyBodyHackText = itemView.findViewById(R.id.tvBodyReplyHack);
            replyFileHackText = itemView.findViewById(R.id.tvReplyFileHack);
            systemBodyText = itemView.findViewById(R.id.tvSystemMessageBody);

            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            filePicture = itemView.findViewById(R.id.ivFilePicture);
            failedStatusIcon = itemView.findViewById(R.id.ivFailedStatus);
            replyFileIcon = itemView.findViewById(R.id.ivReplyFileIcon);
            filePictureContainer =
                    itemView.findViewById(R.id.flFilePicture);
            replyThumbnail = itemView.findViewById(R.id.ivReplyThumbnail);
            replyFileThumbnail =
                    itemView.findViewById(R.id.ivReplyFileThumbnail);
            replyAvatar = itemView.findViewById(R.id.ivAvatarReply);
            replyAttachmentContainer =
                    itemView.findViewById(R.id.flReplyAttachment);
            replyFileContainer = itemView.findViewById(R.id.flReplyFile);
            audioWaveIcon = itemView.findViewById(R.id.ivAudioWave);

            fileNameText = itemView.findViewById(R.id.tvFileName);
            audioNameText = itemView.findViewById(R.id.tvAudioName);
            fileSizeText = itemView.findViewById(R.id.tvFileSize);
            fileProgressBar = itemView.findViewById(R.id.pbFileProgress);

            actionLayout = itemView.findViewById(R.id.flActionLayout);
            shareAction = itemView.findViewById(R.id.tvActionShare);
            replyAction = itemView.findViewById(R.id.tvActionReply);
            copyAction = itemView.findViewById(R.id.tvActionCopy);
            deleteAction = itemView.findViewById(R.id.tvActionDelete);
            resendAction = itemView.findViewById(R.id.tvActionResend);
            forwardAction = itemView.findViewById(R.id.tvActionForward);
            groupStatusAction = itemView.findViewById(R.id.tvActionGroupStatus);

            mapView = (MapView) itemView.findViewById(R.id.mvLiteModeMap);
            mapContainer = (RelativeLayout) itemView.findViewById(R.id.rlMap);
            mapClickArea = itemView.findViewById(R.id.vMapClick);

            // The MapView is created with no saved state and the map is requested asynchronously,
            // so onMapReady may run before or after the first bind.
            if (mapView != null) {
                mapView.onCreate((Bundle) null);
                mapView.getMapAsync(this);
            }
            mapClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
            mapClickArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onItemLongClick(bubbleContainer, getAdapterPosition(), messageContainer);
                    // Returning false leaves the long press unconsumed on the map overlay. The
                    // message container's handler below returns true and consumes it.
                    return false;
                }
            });

            messageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain text messages toggle the quick-action selection when the server
                    // enables it. Attachments, locations, and all taps when quick actions are off
                    // go to the click listener. A row being removed has no position and is ignored.
                    if (getAdapterPosition() == -1) {
                        return;
                    }
                    // The position was checked for -1 just above, so the get reads the message
                    // that is currently at this row.
                    Message2 message = getMessages().get(getAdapterPosition());

                    // plain text messages toggle the action bar, others are handled by the listener
                    if (message.fileInfo == null &&
                            message.getLiveLocation() == null &&
                            ServerCapabilities2.isQuickActionsEnabled(context)) {
                        toggleSelection(getAdapterPosition());
                    } else {
                        clickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            messageContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onItemLongClick(bubbleContainer, getAdapterPosition(), messageContainer);
                    return true;
                }
            });

            // Shared by all seven action views. It returns early when there is no listener, when
            // the row is being removed, or when the position is out of range, and otherwise
            // identifies the tapped view by reference to call the matching callback.
            View.OnClickListener actionClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageActionListener listener = actionListener;
                    if (listener == null) {
                        return;
                    }

                    int pos = getAdapterPosition();
                    if (pos == -1) {
                        return;
                    }

                    Message2 message = messages.size() > pos && pos >= 0 ?
                            messages.get(pos) :
                            null;
                    if (message == null) {
                        return;
                    }

                    if (v == shareAction) {
                        listener.onShare(pos, message);
                    } else if (v == replyAction) {
                        listener.onReply(pos, message);
                    } else if (v == copyAction) {
                        listener.onCopy(pos, message);
                    } else if (v == deleteAction) {
                        listener.onDelete(pos, message);
                    } else if (v == resendAction) {
                        listener.onResend(pos, message);
                    } else if (v == forwardAction) {
                        listener.onForward(pos, message);
                    } else if (v == groupStatusAction) {
                        listener.onGroupStatus(pos, message);
                    } else {
                        // A view that matches none of the action views is logged and left alone,
                        // so the selection stays as it was.
                        Logger.error("unrecongnized view for msgActionBarOnClickListener:%s", v.getClass().getSimpleName());
                        return;
                    }

                    // Non-delete actions go through clearSelection, which rebinds the old row.
                    // Delete resets only the field, with no rebind of a row that the listener may
                    // be removing.
                    if (v != deleteAction) {
                        clearSelection();
                    } else {
                        selectedPosition = -1;
                    }
                }
            };
            shareAction.setOnClickListener(actionClickListener);
            replyAction.setOnClickListener(actionClickListener);
            copyAction.setOnClickListener(actionClickListener);
            deleteAction.setOnClickListener(actionClickListener);
            resendAction.setOnClickListener(actionClickListener);
            forwardAction.setOnClickListener(actionClickListener);
            groupStatusAction.setOnClickListener(actionClickListener);

            // Adds a pixel offset to each text size, since getTextSize returns pixels and
            // COMPLEX_UNIT_PX keeps them as pixels. Emoji size is the new size plus 15px. For
            // example, 42px text with an offset of 6 becomes 48px, with 63px emoji.
            if (isTextScalingEnabled()) {

                int scaleDpValue = FontScaleUtils.getTextSizeOffset(context);
                senderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        senderText.getTextSize() + scaleDpValue);
                senderText.setEmojiconSize(
                        (int) (senderText.getTextSize() + 15));
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        timeText.getTextSize() + scaleDpValue);

                bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        bodyText.getTextSize() + scaleDpValue);
                bodyText.setEmojiconSize(
                        (int) (bodyText.getTextSize() + 15));

                systemBodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        systemBodyText.getTextSize() + scaleDpValue);
                systemBodyText.setEmojiconSize(
                        (int) (systemBodyText.getTextSize() + 15));

                fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        fileNameText.getTextSize() + scaleDpValue);

                fileSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        fileSizeText.getTextSize() + scaleDpValue);
                audioNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        audioNameText.getTextSize() + scaleDpValue);
            }

            replyParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onReplyClick(getAdapterPosition());
                }
            });
        }

        /**
         * Needs both the map handle and a LatLng tag set by bindLocationMessage. It centres the
         * camera at zoom 13 and adds a marker, and whichever of the bind and onMapReady happens
         * second does the drawing.
         */
        public final void showLocationOnMap() {
            if (mapHandle == null) {
                return;
            }

            LatLng tag = (LatLng) mapView.getTag();
            if (tag == null) {
                return;
            }

            mapHandle.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(tag, 13f));
            MarkerOptions marker = new MarkerOptions();
            marker.position(tag);
            mapHandle.addMarker(marker);

            mapHandle.setMapType(1);
        }

        @Override
        public void onMapReady(GoogleMap engine) {
            MapsInitializer.initialize(context);
            this.mapHandle = engine;

            engine.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });

            mapHandle.getUiSettings().setMapToolbarEnabled(false);

            showLocationOnMap();
        }
    }
}
