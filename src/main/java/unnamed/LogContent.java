/*
 * Immutable value holding one log content string. Its Builder rejects null content and checks that
 * content is set when building.
 */
package unnamed;

public final class LogContent extends CrashReportData.SessionData.EventData.LogData {

    public final String content;

    public LogContent(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality compares content with any LogData, not only LogContent, through getContent().
        if (o instanceof CrashReportData.SessionData.EventData.LogData) {
            CrashReportData.SessionData.EventData.LogData that = (CrashReportData.SessionData.EventData.LogData) o;
            return this.content.equals(that.getContent());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 1 times 1000003 and XORs in the content hash, so equal contents give equal
        // results.
        int h = 1;
        h *= 1000003;
        h ^= this.content.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Log{"
                + "content=" + content
                + "}";
    }

    public static final class Builder extends CrashReportData.SessionData.EventData.LogData.Builder {
        public String content;

        @Override
        public CrashReportData.SessionData.EventData.LogData.Builder setContent(String content) {
            // Null is rejected at once, so content is null in build() only if setContent was never
            // called.
            if (content == null) {
                throw new NullPointerException("Null content");
            }
            this.content = content;
            return this;
        }
        @Override
        public CrashReportData.SessionData.EventData.LogData build() {
            // Collects the names of missing properties. With no content, build throws "Missing
            // required properties: content".
            String missing = "";
            if (this.content == null) {
                missing += " content";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new LogContent(
                    this.content);
        }

    }
}
