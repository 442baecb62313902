package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hash of a file's content that an uploaded attachment carries (MD5, as hex).
 */
public final class FileHasher {

    /** The hex MD5 of the file's bytes; "" when the file cannot be read. */
    public static String computeHash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return FileUtil.hashToHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.error(e, "cannot hash " + file);
            return "";
        }
    }
}
