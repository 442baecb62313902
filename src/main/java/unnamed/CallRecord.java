/*
 * Holds one immutable call-history row: the constructor sets every field once, and getters read
 * them. Direction and status keep the strings as stored. isIncoming and isMissed compare them
 * against fixed values, so any other spelling or case counts as false. getDate parses the
 * millisecond time stamp text, so that string must be a plain decimal number.
 */
package unnamed;

/**
 * One row of the app's call history (CallLogDatabase): who called whom, when, how long, and how
 * the call went. Direction is "CallIncoming" or "CallOutgoing"; status is "Incoming", "Outgoing"
 * or "Missed"; the time stamp is the call's start in milliseconds, as text.
 */
public class CallRecord {
    /**
     * Key that CallLogStore.deleteEntry passes to remove this one record.
     */
    private final String callId;
    private final String timeStamp;
    /**
     * Account id built by CallLogStore getAccountId (user, or user@host). Records are listed and
     * deleted per owner.
     */
    private final String owner;
    private final int callDuration;
    private final String fromUri;
    private final String fromDisplayName;
    private final String fromDomain;
    private final String toUri;
    private final String toDisplayName;
    private final String toDomain;
    private final String callDirection;
    private final String callStatus;
    private final String startDate;
    /**
     * The other party's number. CallHistoryPresenter shows it when that side's display name is
     * null or empty, and hands it to the picker's listener.
     */
    private final String number;
    private final boolean videoCall;

    public CallRecord(String callId, String timeStamp, String owner, int callDuration, String fromUri,
                      String fromDisplayName, String fromDomain, String toUri, String toDisplayName,
                      String toDomain, String callDirection, String callStatus, String startDate,
                      String number, boolean videoCall) {
        this.callId = callId;
        this.timeStamp = timeStamp;
        this.owner = owner;
        this.callDuration = callDuration;
        this.fromUri = fromUri;
        this.fromDisplayName = fromDisplayName;
        this.fromDomain = fromDomain;
        this.toUri = toUri;
        this.toDisplayName = toDisplayName;
        this.toDomain = toDomain;
        this.callDirection = callDirection;
        this.callStatus = callStatus;
        this.startDate = startDate;
        this.number = number;
        this.videoCall = videoCall;
    }

    public String getCallId() {
        return callId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getOwner() {
        return owner;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public String getFromUri() {
        return fromUri;
    }

    public String getFromDisplayName() {
        return fromDisplayName;
    }

    public String getFromDomain() {
        return fromDomain;
    }

    public String getToUri() {
        return toUri;
    }

    public String getToDisplayName() {
        return toDisplayName;
    }

    public String getToDomain() {
        return toDomain;
    }

    public String getCallDirection() {
        return callDirection;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getNumber() {
        return number;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    /**
     * @return the start of the call in milliseconds
     */
    public long getDate() {
        // For example, "12345" gives 12345. A null, empty or non-numeric time stamp throws
        // NumberFormatException here.
        return Long.parseLong(timeStamp);
    }

    public boolean isIncoming() {
        // Exact, case-sensitive match; a null or other direction counts as outgoing, so
        // CallHistoryPresenter uses the to-side name for it.
        return "CallIncoming".equals(callDirection);
    }

    public boolean isMissed() {
        // Reads the status, not the direction, so a missed call still reports isIncoming true when
        // its direction is "CallIncoming".
        return "Missed".equals(callStatus);
    }
}
