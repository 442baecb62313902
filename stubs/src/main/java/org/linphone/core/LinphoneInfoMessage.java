// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

public interface LinphoneInfoMessage {
    void setContent(LinphoneContent content);

    LinphoneContent getContent();
}
