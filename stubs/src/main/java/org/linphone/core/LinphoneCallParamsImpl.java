// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

class LinphoneCallParamsImpl implements LinphoneCallParams {
    private boolean videoEnabled;
    private boolean lowBandwidth;
    private final Map<String, String> headers = new LinkedHashMap<>();

    LinphoneCallParamsImpl(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    LinphoneCallParamsImpl copy() {
        LinphoneCallParamsImpl copy = new LinphoneCallParamsImpl(videoEnabled);
        copy.lowBandwidth = lowBandwidth;
        copy.headers.putAll(headers);
        return copy;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void enableLowBandwidth(boolean enabled) {
        lowBandwidth = enabled;
    }

    public boolean isLowBandwidthEnabled() {
        return lowBandwidth;
    }

    public void addCustomHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getCustomHeader(String name) {
        return headers.get(name);
    }
}
