/*
 * Stand-in for the app's REST server, written for this project: the multipart posts it keeps in
 * memory (the log upload, the diagnose reports, readable through /admin/; the chat attachments, served back).
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class Uploads {

    /** Each kept post: the poster ("" for the log upload) and its parts by field name. */
    final List<Map<String, Object>> logs = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();

    /** Attachments as posted, by their number in the link they are served at: file name and bytes. */
    final List<Object[]> attachments = new ArrayList<>();

    /**
     * The parts of a multipart/form-data body: field name to text, or for a file its name, size and zip entries; a
     * file's bytes go into files by field name.
     */
    static Map<String, Object> parse(String contentType, byte[] body, Map<String, byte[]> files) throws IOException {
        int at = contentType.indexOf("boundary=");
        if (at < 0) throw new IllegalArgumentException("multipart body without boundary");
        String boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Object> parts = new LinkedHashMap<>();
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            String name = field(head, "name");
            if (name == null) continue;
            String file = field(head, "filename");
            if (file == null) {
                parts.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name, Json.obj("filename", file, "size", bytes.length, "entries", entries(bytes)));
                files.put(name, bytes);
            }
        }
        return parts;
    }

    private static String field(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The names of the files in a zip; none when the file is not one. */
    private static List<Object> entries(byte[] bytes) throws IOException {
        List<Object> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        return names;
    }
}
