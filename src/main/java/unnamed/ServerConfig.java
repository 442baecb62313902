/*
 * List item that holds one server name and always reports view type 2. Equality depends only on
 * the server string.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ServerConfig implements ListItem {
  public final String server;
  public final int type;

  @Override
  public int getViewType() {
    return this.type;
  }

  public final String getServer() {
    return this.server;
  }

  public ServerConfig(String server) {
    Intrinsics.checkNotNullParameter(server, "server");
    this.server = server;
    this.type = 2;
  }

  @Override
  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof ServerConfig) {
        if(Intrinsics.areEqual((Object) this.server, (Object) ((ServerConfig)other).server)) {
          return true;
        }

        return false;
      }

      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Every instance has type 2, so the hash is server.hashCode() * 31 + 2. Objects with equal
    // servers therefore get equal hashes, as equals requires.
    int result = this.server.hashCode();
    return result * 31 + this.getViewType();
  }
}
