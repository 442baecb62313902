// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

class PayloadTypeImpl implements PayloadType {
    private final String mime;
    private final int rate;
    int number;
    boolean enabled;
    private String recvFmtp;

    PayloadTypeImpl(String mime, int rate, int number, boolean enabled, String recvFmtp) {
        this.mime = mime;
        this.rate = rate;
        this.number = number;
        this.enabled = enabled;
        this.recvFmtp = recvFmtp;
    }

    public String getMime() {
        return mime;
    }

    public int getRate() {
        return rate;
    }

    public void setRecvFmtp(String fmtp) {
        recvFmtp = fmtp;
    }

    public String getRecvFmtp() {
        return recvFmtp;
    }

    @Override
    public String toString() {
        return mime + "/" + rate + " (" + number + ")";
    }
}
