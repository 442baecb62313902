// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

public interface LinphoneCallLog {
    enum CallStatus {
        Success, Aborted, Missed, Declined
    }

    LinphoneAddress getFrom();

    LinphoneAddress getTo();

    CallDirection getDirection();

    CallStatus getStatus();

    String getStartDate();

    long getTimestamp();

    int getCallDuration();

    String getCallId();
}
