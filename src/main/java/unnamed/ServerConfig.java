package unnamed;

public final class ServerConfig implements qtType {
  public final String server;
  public final int type;

  @Override
  public int getType() {
    return this.type;
  }

  public final String getServer() {
    return this.server;
  }

  public ServerConfig(String server) {
    Checks.checkNotNullParameter(server, "server");
    this.server = server;
    this.type = 2;
  }

  @Override
  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof ServerConfig) {
        if(Checks.areEqual((Object) this.server, (Object) ((ServerConfig)other).server)) {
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
    int result = this.server.hashCode();
    return result * 31 + this.getType();
  }
}
