package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedAsset implements ReportFile {

    public final String key;
    public final String path;
    public final byte[] data;

    public CompressedAsset(String key, String path, byte[] data) {
        this.key = key;
        this.path = path;
        this.data = data;
    }

    @Override
    public CrashReport.Payload.FileEntry toProto() {
        // compress gives null for null or empty data or an I/O failure; then no entry is built and
        // null is returned.
        byte[] bytes = compress();
        if (bytes == null) {
            return null;
        }
        CrashReport.Payload.FileEntry.Builder builder = CrashReport.Payload.FileEntry.builder();
        builder.setContents(bytes);
        // The entry is named by key, not by path.
        builder.setFilename(key);
        return builder.build();
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public InputStream openStream() {
        // Yields null rather than an empty stream when there is no data; the stream reads the
        // uncompressed bytes.
        return isEmpty() ? null : new ByteArrayInputStream(data);
    }

    /**
     * Compresses the data when it is not null or empty.
     *
     * @return gzipped data or null on error or if the data is empty/null.
     */
    public final byte[] compress() {
        if (isEmpty()) return null;
        try (ByteArrayOutputStream os = new ByteArrayOutputStream();
             GZIPOutputStream gos = new GZIPOutputStream(os)) {
            gos.write(data);
            // finish writes the remaining deflated bytes and the gzip trailer before toByteArray;
            // the streams close only after the return value is taken.
            gos.finish();
            return os.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return true if the data array is null or empty
     */
    public final boolean isEmpty() {
        return data == null || data.length == 0;
    }

}
