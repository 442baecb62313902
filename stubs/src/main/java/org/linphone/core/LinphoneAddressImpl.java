// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A SIP address: ["Display Name"] <sip:user@domain:port;param=value...>. */
class LinphoneAddressImpl implements LinphoneAddress {
    private final String scheme;
    private String displayName;
    private String userName;
    private String domain;
    private int port;
    private final Map<String, String> params = new LinkedHashMap<>();

    LinphoneAddressImpl(String scheme, String userName, String domain) {
        this.scheme = scheme;
        this.userName = userName;
        this.domain = domain;
    }

    /** Returns null when the text is no SIP address. */
    static LinphoneAddressImpl parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        String displayName = null;
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            if (gt < 0) {
                return null;
            }
            String name = s.substring(0, lt).trim();
            if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
                name = name.substring(1, name.length() - 1);
            }
            displayName = name.isEmpty() ? null : name;
            s = s.substring(lt + 1, gt).trim();
        }
        int colon = s.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        String scheme = s.substring(0, colon).toLowerCase();
        if (!scheme.equals("sip") && !scheme.equals("sips")) {
            return null;
        }
        String rest = s.substring(colon + 1);
        String paramText = null;
        int semi = rest.indexOf(';');
        if (semi >= 0) {
            paramText = rest.substring(semi + 1);
            rest = rest.substring(0, semi);
        }
        String user = null;
        int at = rest.lastIndexOf('@');
        if (at >= 0) {
            user = rest.substring(0, at);
            rest = rest.substring(at + 1);
            int pw = user.indexOf(':');
            if (pw >= 0) {
                user = user.substring(0, pw);
            }
        }
        int port = 0;
        int portColon = rest.lastIndexOf(':');
        if (portColon >= 0 && !rest.endsWith("]")) {
            try {
                port = Integer.parseInt(rest.substring(portColon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            rest = rest.substring(0, portColon);
        }
        if (rest.isEmpty() || (user != null && user.isEmpty())) {
            return null;
        }
        LinphoneAddressImpl address = new LinphoneAddressImpl(scheme, user, rest);
        address.displayName = displayName;
        address.port = port;
        if (paramText != null) {
            for (String param : paramText.split(";")) {
                if (param.isEmpty()) {
                    continue;
                }
                int eq = param.indexOf('=');
                address.params.put(eq < 0 ? param : param.substring(0, eq), eq < 0 ? null : param.substring(eq + 1));
            }
        }
        return address;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name == null || name.isEmpty() ? null : name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String name) {
        userName = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public TransportType getTransport() {
        String transport = params.get("transport");
        if ("tcp".equalsIgnoreCase(transport)) {
            return TransportType.LinphoneTransportTcp;
        }
        if ("tls".equalsIgnoreCase(transport) || scheme.equals("sips")) {
            return TransportType.LinphoneTransportTls;
        }
        return TransportType.LinphoneTransportUdp;
    }

    public void setTransport(TransportType transport) {
        if (transport == TransportType.LinphoneTransportTcp) {
            params.put("transport", "tcp");
        } else if (transport == TransportType.LinphoneTransportTls) {
            params.put("transport", "tls");
        } else {
            params.remove("transport");
        }
    }

    public String asStringUriOnly() {
        StringBuilder sb = new StringBuilder(scheme).append(':');
        if (userName != null && !userName.isEmpty()) {
            sb.append(userName).append('@');
        }
        sb.append(domain);
        if (port > 0) {
            sb.append(':').append(port);
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append(';').append(param.getKey());
            if (param.getValue() != null) {
                sb.append('=').append(param.getValue());
            }
        }
        return sb.toString();
    }

    public String asString() {
        if (displayName == null) {
            return asStringUriOnly();
        }
        return "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }

    /** Same user and domain: the test SIP uses to tell whether two addresses name one party. */
    boolean weakEquals(LinphoneAddress other) {
        // Compares only user name and domain, with the domain matched case-insensitively;
        // liblinphone's linphone_address_weak_equal also compares the port.
        return other != null && domain.equalsIgnoreCase(other.getDomain())
                && (userName == null ? other.getUserName() == null : userName.equals(other.getUserName()));
    }

    @Override
    public String toString() {
        return asString();
    }
}
