/*
 * Stateless singleton filename filter that decides on each directory entry by passing both
 * arguments to ReportFileStore.acceptsFile.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class PlainFileFilter implements FilenameFilter {

    public static final PlainFileFilter INSTANCE = new PlainFileFilter();

    public static FilenameFilter getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return ReportFileStore.acceptsFile(dir, filename);
    }
}
