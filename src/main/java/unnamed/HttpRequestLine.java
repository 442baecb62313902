package unnamed;

import java.net.Proxy;
import java.net.URL;

public final class HttpRequestLine {
    public static String buildRequestLine(HttpRequest request, Proxy.Type type, Protocol protocol) {
        StringBuilder sb = new StringBuilder();
        sb.append(request.method());
        sb.append(' ');
        if (usesAbsoluteUri(request, type)) {
            sb.append(request.url());
        } else {
            sb.append(requestPath(request.url()));
        }
        sb.append(' ');
        sb.append(versionString(protocol));
        return sb.toString();
    }

    public static boolean usesAbsoluteUri(HttpRequest request, Proxy.Type type) {
        // HTTPS or any other proxy type gets the path form.
        return !request.isHttps() && type == Proxy.Type.HTTP;
    }

    public static String requestPath(URL url) {
        // getFile keeps the query string, so "/a?q=1" stays whole.
        String file = url.getFile();
        if (file == null) {
            return "/";
        }
        return !file.startsWith("/") ? "/".concat(file) : file;
    }

    public static String versionString(Protocol protocol) {
        // Every protocol other than HTTP_1_0 is reported as HTTP/1.1.
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }
}
