// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

/** The stand-in sends and receives no media, so every measure of its streams is zero. */
class LinphoneCallStatsImpl implements LinphoneCallStats {
    public float getUploadBandwidth() {
        return 0;
    }

    public float getDownloadBandwidth() {
        return 0;
    }

    public float getSenderLossRate() {
        return 0;
    }

    public float getReceiverLossRate() {
        return 0;
    }

    public float getSenderInterarrivalJitter() {
        return 0;
    }

    public float getReceiverInterarrivalJitter() {
        return 0;
    }
}
