// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.mediastream;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/** What the device offers the media layer, read from the platform. */
public final class Version {
    private Version() {
    }

    public static boolean sdkStrictlyBelow(int sdk) {
        return Build.VERSION.SDK_INT < sdk;
    }

    public static List<String> getCpuAbis() {
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }

    /** Every ABI but the old ARMv5 one ("armeabi") counts as fast. */
    public static boolean hasFastCpu() {
        for (String abi : getCpuAbis()) {
            if (!"armeabi".equals(abi)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoCapable() {
        return hasFastCpu();
    }
}
