package unnamed;

import org.apache.http.client.HttpClient;
import org.jivesoftware.smack.packet.ExtensionElement;

import java.io.File;

/**
 * A file sent with a message: local copy, server file id, name, MIME type, size and thumbnail.
 */
public class FileInfo implements ExtensionElement {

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
    /** Set once the message carrying the file has been received and stored. */
    public boolean received;
    /** DownloadManager id of a running download. */
    public long enqueueId;
    /** While AttachmentUploadTask sends the file: whether it is sending, the bytes sent, its HTTP client. */
    public boolean uploading;
    public long bytesUploaded;
    public HttpClient httpClient;
    /** Whether the server took the file. */
    public boolean uploadSuccess;
    /** The content of an attachment that has no local file. */
    public String data;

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

    @Override
    public String getElementName() {
        return "attachment";
    }

    @Override
    public String getNamespace() {
        return ConnectionManager.NAMESPACE;
    }

    @Override
    public String toXML() {
        return "<attachment xmlns='" + getNamespace() + "' id='" + fileId + "' name='"
                + org.jivesoftware.smack.util.StringUtils.escapeForXML(fileName) + "' type='" + fileType
                + "' size='" + fileSize + "' thumbnail='" + hasThumbnail + "'/>";
    }
}
