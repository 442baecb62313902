// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

import java.text.DateFormat;
import java.util.Date;

class LinphoneCallLogImpl implements LinphoneCallLog {
    private final LinphoneAddress from;
    private final LinphoneAddress to;
    private final CallDirection direction;
    private final String callId;
    private final long timestamp;
    CallStatus status = CallStatus.Aborted;
    int duration;

    LinphoneCallLogImpl(LinphoneAddress from, LinphoneAddress to, CallDirection direction, String callId) {
        this.from = from;
        this.to = to;
        this.direction = direction;
        this.callId = callId;
        this.timestamp = System.currentTimeMillis();
    }

    public LinphoneAddress getFrom() {
        return from;
    }

    public LinphoneAddress getTo() {
        return to;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public CallStatus getStatus() {
        return status;
    }

    public String getStartDate() {
        return DateFormat.getDateTimeInstance().format(new Date(timestamp));
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCallDuration() {
        return duration;
    }

    public String getCallId() {
        return callId;
    }
}
