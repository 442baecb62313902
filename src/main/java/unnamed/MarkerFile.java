package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Class which can be used to create, check and delete marker files.
 */
public class MarkerFile {

    public final String fileName;
    public final FileSource storage;

    /**
     * Create new instance of MarkerFile.
     *
     * @param fileName The name of the marker file.
     * @param storage The storage source to use for the file.
     */
    public MarkerFile(String fileName, FileSource storage) {
        this.fileName = fileName;
        this.storage = storage;
    }

    /**
     * Create a new file.
     *
     * @return true if the file was successfully created.
     */
    public boolean create() {
        boolean success = false;
        try {
            // createNewFile returns false if the marker already exists. Together with the logged
            // IOException, this means a false result does not always mean failure.
            success = getMarkerFile().createNewFile();
        } catch (IOException e) {
            CoreLogger.getLogger().error("Error creating marker: " + fileName, e);
        }

        return success;
    }

    /**
     * The file object.
     *
     * @return a new Java file object for the file.
     */
    public final File getMarkerFile() {
        // The path is resolved from storage on every call, so no File is cached between calls.
        return new File(storage.getFile(), fileName);
    }

    /**
     * Check if the file exists.
     *
     * @return true if the file exists.
     */
    public boolean isPresent() {
        return getMarkerFile().exists();
    }

    /**
     * Delete the file.
     *
     * @return true if the file was successfully deleted.
     */
    public boolean remove() {
        // Returns false when the marker is absent or cannot be deleted.
        return getMarkerFile().delete();
    }
}
