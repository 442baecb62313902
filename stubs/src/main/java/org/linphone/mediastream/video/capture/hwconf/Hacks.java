// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.mediastream.video.capture.hwconf;

/** Device workarounds of the media layer; the stand-in knows of no device that needs one. */
public final class Hacks {
    private Hacks() {
    }

    public static boolean needSoftvolume() {
        return false;
    }
}
