package unnamed;

import java.io.File;

/**
 * A file sent with a message: local copy, server file id, name, MIME type, size and thumbnail.
 */
public class FileInfo {

    public File file;
    public String fileId;
    public String fileName;
    public String fileType;
    public long fileSize;
    public boolean hasThumbnail;
    public int attachmentType;
    public File thumbnail;
    /** Whether the transfer finished. */
    public boolean result;
    /** DownloadManager id of a running download. */
    public long enqueueId;

    public FileInfo(File file, String fileId, String fileName, String fileType, long fileSize,
                    boolean hasThumbnail, int attachmentType) {
        this.file = file;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.hasThumbnail = hasThumbnail;
        this.attachmentType = attachmentType;
    }

    public void setThumbnail(File thumbnail) {
        this.thumbnail = thumbnail;
        this.hasThumbnail = thumbnail != null;
    }
}
