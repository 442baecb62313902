// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.mediastream;

/** The media layer's log, written to Android's log. */
public final class Log {
    private Log() {
    }

    public static void d(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(o);
        }
        android.util.Log.d("Linphone", sb.toString());
    }
}
