package unnamed;

/**
 * Hotline data attached to a message (hotline_* columns of the messages table).
 */
public class Attachment {

    public String hotlineId;
    public int flag;
    public String student;
    public String agentCaseId;
    public String agent;
    /** A hotline attachment as the chat window sends it: its file, or its text; the recipient and the sender's JID. */
    public FileInfo fileInfo;
    public String text;
    public String recipientId;
    public String bareJid;

    public Attachment() {
    }

    public Attachment(String hotlineId, int flag, FileInfo fileInfo) {
        this.hotlineId = hotlineId;
        this.flag = flag;
        this.fileInfo = fileInfo;
    }

    public Attachment(String hotlineId, int flag, String text) {
        this.hotlineId = hotlineId;
        this.flag = flag;
        this.text = text;
    }
}
