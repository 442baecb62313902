// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

public interface LinphoneProxyConfig {
    LinphoneProxyConfig edit();

    void done();

    String getIdentity();

    LinphoneAddress getAddress();

    String getDomain();

    void setRoute(String route) throws LinphoneCoreException;

    void enableRegister(boolean enabled);

    boolean isRegistered();

    LinphoneCore.RegistrationState getState();

    void enablePublish(boolean enabled);

    void setDialPrefix(String prefix);

    void setDialEscapePlus(boolean value);

    LinphoneAddress normalizeSipUri(String username);

    void enableQualityReporting(boolean enabled);

    void setQualityReportingInterval(int interval);

    void setQualityReportingCollector(String collector);
}
