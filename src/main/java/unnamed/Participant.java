/*
 * Holds a conference participant as an immutable value: every field is final and set only by the
 * constructor, so a changed participant means a new instance. Each field except conferenceNumber
 * also has a getter. JoinRole and JoinOption are the fixed sets of roles and join options a
 * participant can carry.
 */
package unnamed;

/**
 * One participant of a meet-me conference, as the participants list of the server reports it or
 * as an invitation describes it.
 */
public final class Participant {
    public final String conferenceNumber;
    public final String identifier;
    public final String number;
    public final String callerIdName;
    public final String callerIdNum;
    /**
     * joinTime is a plain long; nothing here fixes its unit or epoch, which come from whoever
     * builds the instance.
     */
    public final long joinTime;
    public final boolean muted;
    public final JoinRole joinAs;
    public final JoinOption joinOption;

    public Participant(String conferenceNumber, String identifier, String number, String callerIdName, String callerIdNum, long joinTime, boolean muted, JoinRole joinAs, JoinOption joinOption) {
        this.conferenceNumber = conferenceNumber;
        this.identifier = identifier;
        this.number = number;
        this.callerIdName = callerIdName;
        this.callerIdNum = callerIdNum;
        this.joinTime = joinTime;
        this.muted = muted;
        this.joinAs = joinAs;
        this.joinOption = joinOption;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNumber() {
        return number;
    }

    public String getCallerIdName() {
        return callerIdName;
    }

    public String getCallerIdNum() {
        return callerIdNum;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public boolean isMuted() {
        return muted;
    }

    public JoinRole getJoinAs() {
        return joinAs;
    }

    public JoinOption getJoinOption() {
        return joinOption;
    }

    public enum JoinRole {
        User,
        Admin
    }

    public enum JoinOption {
        ListenAndTalk,
        Listen,
        Talk
    }
}
