/*
 * Computes a SHA1 digest of a package's signing certificate. It uses package info from CacheHolder
 * and returns null when the algorithm cannot be obtained.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHelper {
    public static byte[] getSignatureSha1(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = CacheHolder.getCache(context).getPackageInfo(packageName, 64);
        // The method hashes only when exactly one signature is present. If the array is null or
        // holds several signers, it returns null, and an unknown package throws
        // NameNotFoundException.
        if(packageInfo.signatures != null && packageInfo.signatures.length == 1) {
            MessageDigest messageDigest = getMessageDigest("SHA1");
            return messageDigest != null?messageDigest.digest(packageInfo.signatures[0].toByteArray()):null;
        } else {
            return null;
        }
    }

    public static MessageDigest getMessageDigest(String algorithm) {
        // getInstance is tried at most twice. A NoSuchAlgorithmException on both tries leads to
        // null, which callers must handle.
        for(int i = 0; i < 2; ++i) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                if(digest != null) {
                    return digest;
                }
            } catch (NoSuchAlgorithmException ignored) {
            }
        }

        return null;
    }
}
