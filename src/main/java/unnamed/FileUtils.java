package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The image chooser's folders on the device's storage: the pictures the camera takes, and the
 * working copies that the preview edits (FileCache keeps which copy belongs to which image).
 */
public class FileUtils {

    public static File getImageChooserDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ImageChooser");
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDirectory() {
        File dir = new File(getImageChooserDir(), ".cache");
        dir.mkdirs();
        return dir;
    }

    public static void copyFile(File source, File target) {
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Logger.error(e.toString());
        }
    }
}
