// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

/**
 * A call of the stand-in engine. A call to an account registered on the same core is looped back: its peer is
 * the incoming call the core makes for it, and what one side does is seen by the other.
 */
class LinphoneCallImpl implements LinphoneCall {
    final LinphoneCoreImpl core;
    private final CallDirection direction;
    private final LinphoneAddress remoteAddress;
    final LinphoneCallLogImpl log;
    LinphoneCallParamsImpl params;
    LinphoneCallImpl peer;
    LinphoneCallImpl replaced;
    volatile State state = State.Idle;
    boolean answered;
    boolean ended;
    boolean inConference;
    private boolean cameraEnabled = true;
    private long connectedAt;
    float zoomFactor = 1;

    LinphoneCallImpl(LinphoneCoreImpl core, CallDirection direction, LinphoneAddress local, LinphoneAddress remote,
                     LinphoneCallParamsImpl params, String callId) {
        this.core = core;
        this.direction = direction;
        this.remoteAddress = remote;
        this.params = params;
        log = direction == CallDirection.Outgoing ? new LinphoneCallLogImpl(local, remote, direction, callId)
                : new LinphoneCallLogImpl(remote, local, direction, callId);
    }

    void markConnected() {
        answered = true;
        connectedAt = System.currentTimeMillis();
        log.status = LinphoneCallLog.CallStatus.Success;
    }

    void markEnded(LinphoneCallLog.CallStatus status) {
        ended = true;
        inConference = false;
        if (answered) {
            log.duration = getDuration();
        } else {
            log.status = status;
        }
    }

    public State getState() {
        return state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public LinphoneCallLog getCallLog() {
        return log;
    }

    /** What the other side offered: the peer's parameters when looped back, else those this side sent. */
    public LinphoneCallParams getRemoteParams() {
        return peer != null ? peer.params.copy() : params.copy();
    }

    public LinphoneCallParams getCurrentParams() {
        return params;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return params.copy();
    }

    public LinphoneCall getReplacedCall() {
        return replaced;
    }

    public int getDuration() {
        return connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
    }

    /** No media flows, so no quality is measured. */
    public float getCurrentQuality() {
        return -1;
    }

    public LinphoneCallStats getAudioStats() {
        return new LinphoneCallStatsImpl();
    }

    public boolean isInConference() {
        return inConference;
    }

    public void enableCamera(boolean enabled) {
        cameraEnabled = enabled;
    }

    public boolean cameraEnabled() {
        return cameraEnabled;
    }

    public void zoomVideo(float factor, float cx, float cy) {
        zoomFactor = factor;
    }

    public void sendInfoMessage(LinphoneInfoMessage info) {
        core.deliverInfo(this, info);
    }

    @Override
    public String toString() {
        return "Call " + log.getCallId() + " " + direction + " " + remoteAddress + " " + state;
    }
}
