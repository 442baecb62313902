package unnamed;

import android.content.Context;

import com.welsanor.messaging.crosssite.DomainManager;

import java.net.URLConnection;
import java.util.Date;

/**
 * A chat message as kept in ChatMessageStore: one row of the messages table.
 */
public class Message2 {

    /**
     * Delivery state. The code is the ordinal, as stored in the "state" column.
     */
    public enum MessageState {
        Idle, Sent, ReceivedByRemote, Read, Failed;

        public int getCode() {
            return ordinal();
        }

        public static MessageState fromCode(int code) {
            return code >= 0 && code < values().length ? values()[code] : Idle;
        }
    }

    public String id;
    public boolean isIncoming;
    /** Bare user part of the other side, or the room id for a group message. */
    public String from;
    public String serverName;
    public Date date;
    public String body;
    public FileInfo fileInfo;
    public boolean isRead;
    public String replyTo;
    public int state = MessageState.Idle.getCode();
    /** The member who wrote a group message; empty for one-to-one messages. */
    public String mucActualSender;
    public String mucSenderServerName;
    public String owner;
    public SystemMessage systemMessage;
    /** Whether the message list shows the message (false for group notices shown otherwise). */
    public boolean isDisplayed = true;
    /** Whether an incoming message alerts (badge and tone). */
    public boolean withTone = true;
    public Attachment hotlineAttachment;
    public LiveLocation liveLocation;
    /** Shown name of an audio attachment; "" until the message list works it out. */
    public String audioName = "";
    /** Whether the message list is playing the audio attachment. */
    public boolean playing;
    /** Length (m:ss) of the attached file as a sent document, "" when it has none. */
    public String audioDuration = "";

    public Message2(String id, boolean isIncoming, String from, String serverName, Date date,
                    FileInfo fileInfo, boolean isRead, String replyTo) {
        this.id = id;
        this.isIncoming = isIncoming;
        this.from = from;
        this.serverName = serverName;
        this.date = date;
        this.fileInfo = fileInfo;
        this.isRead = isRead;
        this.replyTo = replyTo;
    }

    /**
     * A received message as MessageHandlerTask makes it: the conversation (user or room id) and its server, the
     * member who wrote it and that member's server for group messages ("" otherwise), and its notice if any.
     */
    public Message2(String id, boolean isIncoming, String from, String serverName, Date date, String body,
                    StoredSystemMessage notice, boolean isRead, FileInfo fileInfo, String mucActualSender,
                    String mucSenderServerName, boolean isDisplayed, boolean withTone, int state, String replyTo,
                    LiveLocation liveLocation) {
        this(id, isIncoming, from, serverName, date, fileInfo, isRead, replyTo);
        this.body = body;
        this.systemMessage = notice instanceof SystemMessage ? (SystemMessage) notice : null;
        this.mucActualSender = mucActualSender;
        this.mucSenderServerName = mucSenderServerName;
        this.isDisplayed = isDisplayed;
        this.withTone = withTone;
        this.state = state;
        this.liveLocation = liveLocation;
    }

    public Date getDate() {
        return date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public LiveLocation getLiveLocation() {
        return liveLocation;
    }

    public void setLiveLocation(LiveLocation liveLocation) {
        this.liveLocation = liveLocation;
    }

    /**
     * The server as stored: "" stands for the default domain.
     */
    public String getServerName(Context context) {
        if (serverName == null || DomainManager.Companion.isDefaultDomain(context, serverName)) {
            return "";
        }
        return serverName;
    }

    /**
     * A message shows in a conversation when it has text, a file or a system event.
     */
    public boolean isVisible() {
        return (body != null && !body.isEmpty()) || fileInfo != null || systemMessage != null
                || liveLocation != null;
    }

    public boolean isImage() {
        return hasMimeType("image/");
    }

    public boolean isAudio() {
        return hasMimeType("audio/");
    }

    public boolean isVideo() {
        return hasMimeType("video/");
    }

    /** An attachment that is no picture, audio or video. */
    public boolean isDocument() {
        return fileInfo != null && !isImage() && !isAudio() && !isVideo();
    }

    /**
     * The kind of an attachment, as its file name tells it.
     */
    public final boolean hasMimeType(String prefix) {
        if (fileInfo == null || fileInfo.fileName == null) {
            return false;
        }
        String mimeType = URLConnection.guessContentTypeFromName(fileInfo.fileName);
        return mimeType != null && mimeType.startsWith(prefix);
    }
}
