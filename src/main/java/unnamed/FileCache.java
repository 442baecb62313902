/*
 * Keeps one lazily created, process-wide map from string keys to files and deletes files in the
 * cache directory given by FileUtils. deleteAllFiles removes every listed file, while
 * deleteUnmappedFiles keeps any file that is a value in the map; both then clear the map.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileCache {
    public static FileCache instance;
    public Map<String, File> files = new HashMap<>();

    public static FileCache getInstance() {
        if (instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    public void putFile(String key, File file) {
        this.files.put(key, file);
    }

    public void deleteAllFiles() {
        File dir = FileUtils.getCacheDirectory();
        // When the directory lists no files or cannot be listed, nothing is deleted and the map is
        // left as it is.
        if (dir.listFiles() != null && dir.listFiles().length != 0) {
            Logger.debug("Start deleteAllFiles", new Object[0]);
            for (File file : dir.listFiles()) {
                Logger.debug("Delete file of All: " + file.getPath(), new Object[0]);
                file.delete();
            }
            Logger.debug("clear", new Object[0]);
            clearFiles();
        }
    }

    public void deleteUnmappedFiles() {
        File dir = FileUtils.getCacheDirectory();
        if (!(dir == null || dir.listFiles() == null || dir.listFiles().length <= 0)) {
            Logger.debug("Start deleteFilesNotIncludedInMap", new Object[0]);
            for (File file : dir.listFiles()) {
                // containsValue uses File.equals, which compares pathnames, so a file is kept only
                // if the stored File has exactly the same path as the listed one.
                if (!this.files.containsValue(file)) {
                    Logger.debug("Delete file: " + file.getPath(), new Object[0]);
                    file.delete();
                }
            }
        }
        // Unlike deleteAllFiles, the map is cleared here even when nothing was listed.
        Logger.debug("clear", new Object[0]);
        clearFiles();
    }

    public File getFile(String type) {
        return this.files.get(type);
    }

    public void clearFiles() {
        this.files.clear();
    }
}
