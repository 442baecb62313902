// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

/** The engine's settings, kept by section and key. */
public interface LpConfig {
    void setInt(String section, String key, int value);

    void setBool(String section, String key, boolean value);
}
