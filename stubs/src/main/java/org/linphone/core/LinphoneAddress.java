// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

public interface LinphoneAddress {
    enum TransportType {
        LinphoneTransportUdp, LinphoneTransportTcp, LinphoneTransportTls
    }

    String getDisplayName();

    void setDisplayName(String name);

    String getUserName();

    String getDomain();

    void setTransport(TransportType transport);

    String asStringUriOnly();
}
