// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

class LinphoneAuthInfoImpl implements LinphoneAuthInfo {
    private final String username;
    private final String password;
    private final String realm;
    private final String domain;

    LinphoneAuthInfoImpl(String username, String password, String realm, String domain) {
        this.username = username;
        this.password = password;
        this.realm = realm;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getRealm() {
        return realm;
    }

    public String getDomain() {
        return domain;
    }
}
