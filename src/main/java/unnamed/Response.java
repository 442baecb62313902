/*
 * AutoValue value type holding a status, an error message and a timeout in milliseconds, created
 * through the abstract Builder.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Response {

    public abstract Status2 status();

    public abstract String errorMessage();

    public abstract long timeoutMillis();

    public static Response.Builder newBuilder() {
        // The returned GroupConfig.Builder must be a subtype of Response.Builder. The timeout is
        // preset to 0, so callers need to set only the status and the error message before build.
        GroupConfig.Builder builder = new GroupConfig.Builder();
        builder.setTimeoutMillis(0L);
        return builder;
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Response build();

        public abstract Response.Builder setErrorMessage(String errorMessage);

        public abstract Response.Builder setStatus(Status2 status);

        public abstract Response.Builder setTimeoutMillis(long timeoutMillis);
    }

    public static enum Status2 {
        OK,
        BAD_CONFIG,
        AUTH_ERROR;
    }
}
