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
}
