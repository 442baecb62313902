// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

/** An account: identity, proxy and route. Its registration is run by the core it was added to. */
class LinphoneProxyConfigImpl implements LinphoneProxyConfig {
    LinphoneCoreImpl core;
    private final LinphoneAddressImpl identity;
    private final String proxy;
    private String route;
    private boolean registerEnabled;
    private boolean publishEnabled;
    private String dialPrefix;
    private boolean dialEscapePlus;
    private boolean qualityReporting;
    private int qualityReportingInterval;
    private String qualityReportingCollector;
    LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.RegistrationNone;
    boolean registering;
    /** The registrar routes calls to the account from its success until it is cleared or fails; a refresh keeps it. */
    boolean bound;

    LinphoneProxyConfigImpl(LinphoneAddressImpl identity, String proxy, String route, boolean registerEnabled) {
        this.identity = identity;
        this.proxy = proxy;
        this.route = route;
        this.registerEnabled = registerEnabled;
    }

    LinphoneAddressImpl getIdentityAddress() {
        return identity;
    }

    public LinphoneProxyConfig edit() {
        return this;
    }

    public void done() {
        LinphoneCoreImpl c = core;
        if (c != null) {
            c.updateRegistration(this);
        }
    }

    public LinphoneAddress getAddress() {
        return identity;
    }

    public String getIdentity() {
        return identity.asString();
    }

    public String getDomain() {
        return identity.getDomain();
    }

    public String getProxy() {
        return proxy;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) throws LinphoneCoreException {
        this.route = route;
    }

    public void enableRegister(boolean enabled) {
        registerEnabled = enabled;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    public boolean isRegistered() {
        return state == LinphoneCore.RegistrationState.RegistrationOk;
    }

    public LinphoneCore.RegistrationState getState() {
        return state;
    }

    public void enablePublish(boolean enabled) {
        publishEnabled = enabled;
    }

    public void setDialPrefix(String prefix) {
        dialPrefix = prefix;
    }

    public void setDialEscapePlus(boolean value) {
        dialEscapePlus = value;
    }

    /** A full SIP address is taken as it is; a bare user or number goes to this account's domain. */
    public LinphoneAddress normalizeSipUri(String username) {
        if (username == null || username.trim().isEmpty()) {
            return null;
        }
        String text = username.trim();
        if (text.startsWith("sip:") || text.startsWith("sips:") || text.contains("<")) {
            return LinphoneAddressImpl.parse(text);
        }
        if (text.contains("@")) {
            return LinphoneAddressImpl.parse("sip:" + text);
        }
        if (dialEscapePlus && text.startsWith("+")) {
            text = "00" + text.substring(1);
        }
        LinphoneAddressImpl address = new LinphoneAddressImpl("sip", text, identity.getDomain());
        address.setPort(identity.getPort());
        address.setTransport(identity.getTransport());
        return address;
    }

    public void enableQualityReporting(boolean enabled) {
        qualityReporting = enabled;
    }

    public void setQualityReportingInterval(int interval) {
        qualityReportingInterval = interval;
    }

    public void setQualityReportingCollector(String collector) {
        qualityReportingCollector = collector;
    }

    @Override
    public String toString() {
        return getIdentity();
    }
}
