// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

import java.nio.charset.StandardCharsets;

public class LinphoneContentImpl implements LinphoneContent {
    private final String type;
    private final String subtype;
    private byte[] data;
    private final String encoding;

    public LinphoneContentImpl(String type, String subtype, byte[] data, String encoding) {
        this.type = type;
        this.subtype = subtype;
        this.data = data;
        this.encoding = encoding;
    }

    public String getDataAsString() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public void setStringData(String data) {
        this.data = data == null ? null : data.getBytes(StandardCharsets.UTF_8);
    }
}
