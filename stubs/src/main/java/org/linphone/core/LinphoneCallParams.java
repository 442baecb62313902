// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

public interface LinphoneCallParams {
    boolean getVideoEnabled();

    void setVideoEnabled(boolean enabled);

    void enableLowBandwidth(boolean enabled);

    boolean isLowBandwidthEnabled();

    void addCustomHeader(String name, String value);

    String getCustomHeader(String name);
}
