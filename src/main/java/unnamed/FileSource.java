/*
 * Pairs a string name with a File, both read through getters.
 */
package unnamed;

import java.io.File;

public interface FileSource {
    String getName();

    File getFile();
}
