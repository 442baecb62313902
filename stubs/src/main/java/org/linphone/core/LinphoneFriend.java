// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

/** Only named in listener callbacks; the stand-in engine never makes one. */
public interface LinphoneFriend {
}
