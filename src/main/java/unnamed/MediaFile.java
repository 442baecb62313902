package unnamed;

import java.io.File;

/**
 * One cell of the image chooser's grids: an image file ("Image"), or a folder of images ("Folder")
 * shown by its newest image and its number of images.
 */
public class MediaFile {

    public final File file;
    public final String type;
    public String thumbnailPath;
    public int itemCount;

    public MediaFile(File file, String type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public String getType() {
        return type;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getItemCount() {
        return itemCount;
    }
}
