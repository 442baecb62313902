package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the messaging side: the app's base folder (set when the app starts), its
 * sub-folders, zipping, MIME types and sizes.
 */
public final class FileUtil {

    /** The app's folder on external storage, set by the application when it is created. */
    public static String basePath = "";

    private FileUtil() {
    }

    public static void setBasePath(String path) {
        basePath = path;
    }

    /**
     * The folder, below the app's folder, that avatar pictures are saved in before upload.
     */
    public static String getAvatarUploadPath() {
        return "/avatar";
    }

    public static File getTempDir() {
        File dir = new File(basePath, "temp");
        dir.mkdirs();
        return dir;
    }

    public static String hashToHex(byte[] hash) {
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            hex.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Writes the given files, each under its own name, into a new zip file.
     */
    public static void zipFiles(String[] files, String zipFile) {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : files) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            Logger.error(e, "cannot zip files into " + zipFile);
        }
    }

    public static String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName().replace(' ', '_'));
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type != null ? type : "application/octet-stream";
    }

    public static String getFileMimeType(File file) {
        return getMimeType(file);
    }

    /**
     * A size in bytes as text, e.g. 1536 gives "1.5 KB".
     */
    public static String formatFileSize(float size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? String.format(Locale.US, "%.0f %s", size, units[unit])
                : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * The kind of an attachment by its name: 0 audio, 1 video, 2 text, 3 PDF, -1 anything else.
     */
    public static int getFileType(String fileName) {
        String type = getMimeType(new File(fileName));
        if (type.startsWith("audio/")) {
            return 0;
        } else if (type.startsWith("video/")) {
            return 1;
        } else if (type.startsWith("text/")) {
            return 2;
        } else if (type.equals("application/pdf")) {
            return 3;
        }
        return -1;
    }

    /**
     * The title of an audio file from its metadata, else its file name.
     */
    public static String getAudioName(Context context, File file) {
        if (file == null) {
            return "";
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            return title != null && !title.isEmpty() ? title : file.getName();
        } catch (RuntimeException e) {
            return file.getName();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Logger.error(e, "cannot release the media retriever");
            }
        }
    }

    /**
     * The length of an audio file as m:ss, or an empty string when it cannot be read.
     */
    public static String getAudioDuration(Context context, File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis == null) {
                return "";
            }
            long seconds = Long.parseLong(millis) / 1000;
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Logger.error(e, "cannot release the media retriever");
            }
        }
    }

    /**
     * The file path a content or file URI stands for, or null when it has none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Logger.error(e, "cannot resolve " + uri);
        }
        return null;
    }
}
