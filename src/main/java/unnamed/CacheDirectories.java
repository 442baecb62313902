/*
 * Exposes the directories of a CacheDirectorySource through the DirectoryProvider interface. Each
 * getter reads the matching field of the source on every call, so nothing is cached in this class.
 */
package unnamed;

import java.io.File;

public class CacheDirectories implements DirectoryProvider {
  public final CacheDirectorySource source;

  public CacheDirectories(CacheDirectorySource source) {
    this.source = source;
  }

  @Override public File getFilesDir() {
    return source.filesDir;
  }

  @Override public File getLogDir() {
    return source.logDir;
  }

  @Override public File getCrashDir() {
    return source.crashDir;
  }

  @Override public File getTempDir() {
    return source.tempDir;
  }

  @Override public File getCacheRoot() {
    return source.cacheRoot;
  }

  @Override public File getDatabaseDir() {
    return source.databaseDir;
  }

  @Override public File getBackupDir() {
    return source.backupDir;
  }
}
