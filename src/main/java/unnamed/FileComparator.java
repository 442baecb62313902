/*
 * Raw Comparator that casts both arguments to File and defers to FileStore.compareFiles, so
 * non-File arguments throw ClassCastException. One shared INSTANCE is handed out.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class FileComparator implements Comparator {
    public static final FileComparator INSTANCE = new FileComparator();

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object obj, Object obj2) {

        return FileStore.compareFiles((File) obj, (File) obj2);
    }
}
