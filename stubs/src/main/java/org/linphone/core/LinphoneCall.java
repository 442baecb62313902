// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

/**
 * Declares only the methods the app calls; the library's LinphoneCall interface has more, such as
 * getAuthenticationToken.
 */
public interface LinphoneCall {
    enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected,
        StreamsRunning, Pausing, Paused, Resuming, Refered, Error, CallEnd, PausedByRemote, CallUpdatedByRemote,
        CallIncomingEarlyMedia, CallUpdating, CallReleased
    }

    State getState();

    LinphoneAddress getRemoteAddress();

    CallDirection getDirection();

    LinphoneCallLog getCallLog();

    LinphoneCallParams getRemoteParams();

    LinphoneCallParams getCurrentParams();

    LinphoneCallParams getCurrentParamsCopy();

    LinphoneCall getReplacedCall();

    int getDuration();

    float getCurrentQuality();

    LinphoneCallStats getAudioStats();

    boolean isInConference();

    void enableCamera(boolean enabled);

    boolean cameraEnabled();

    void zoomVideo(float factor, float cx, float cy);

    void sendInfoMessage(LinphoneInfoMessage info);
}
