// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

public interface LinphoneCallStats {
    float getUploadBandwidth();

    float getDownloadBandwidth();

    float getSenderLossRate();

    float getReceiverLossRate();

    float getSenderInterarrivalJitter();

    float getReceiverInterarrivalJitter();
}
