/*
 * Lists the virtual-meeting endpoints, each a method code and a relative path template with %s
 * slots. buildUrl fills the slots from args using String.format, then appends the parameter map as
 * a URL-encoded query string. The result has no host and stays a relative path.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;
import java.util.Map;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.jvm.internal.Intrinsics;

public enum VirtualMeetingEndpoint {

    VIRTUAL_MEET_AUTO_DIAL_OUT(1, "post/virtualmeeting/virtualmeeting/%s/autodialout"),
    VIRTUAL_MEET_CREATE(1, "post/virtualmeeting/virtualmeeting/"),
    VIRTUAL_MEET_DELETE(1, "delete/virtualmeeting/virtualmeeting/%s"),
    VIRTUAL_MEET_FORM_VIEW(0, "get/virtualmeeting/virtualmeeting/view/form"),
    VIRTUAL_MEET_GET(0, "get/virtualmeeting/virtualmeeting/%s"),
    VIRTUAL_MEET_LIST(0, "get/virtualmeeting/virtualmeeting/view/list"),
    VIRTUAL_MEET_UPDATE(1, "put/virtualmeeting/virtualmeeting/%s");

    /**
     * Here 0 is used by the get/ paths and 1 by the post/, put/ and delete/ paths.
     */
    public final int methodType;
    public final String urlTemplate;

    VirtualMeetingEndpoint(int methodType, String urlTemplate) {
        this.methodType = methodType;
        this.urlTemplate = urlTemplate;
    }

    // Default-argument bridge: bit 2 of the mask drops the query parameters.
    public static String buildUrl(VirtualMeetingEndpoint endpoint, String[] args, Map parameters, int mask, Object marker) {
        return endpoint.buildUrl(args, (mask & 2) != 0 ? null : parameters);
    }

    public final String getUrlTemplate() {
        return urlTemplate;
    }

    public final int getMethodType() {
        return methodType;
    }

    public final String buildUrl(String[] args, Map<String, ? extends Object> parameters) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        String finalUrl;
        // With empty args the template is returned unformatted, so VIRTUAL_MEET_GET keeps a
        // literal %s. Otherwise String.format fills each %s in order: VIRTUAL_MEET_AUTO_DIAL_OUT
        // with {"7"} gives "post/virtualmeeting/virtualmeeting/7/autodialout". Surplus args are
        // ignored, too few throw MissingFormatArgumentException, and args are inserted without URL
        // encoding.
        if (!(args.length == 0)) {
            StringCompanionObject companionObject = StringCompanionObject.INSTANCE;
            String str = this.urlTemplate;
            Object[] copyOf = Arrays.copyOf(args, args.length);
            finalUrl = String.format(str, Arrays.copyOf(copyOf, copyOf.length));
            Intrinsics.checkExpressionValueIsNotNull(finalUrl, "java.lang.String.format(format, *args)");
        } else {
            finalUrl = this.urlTemplate;
        }
        StringBuilder urlBuilder = new StringBuilder(finalUrl);
        // A null or empty map appends nothing, not even the '?'.
        if (parameters != null && !parameters.isEmpty()) {
            boolean firstParameter = true;
            // Pairs are appended URL-encoded, in the map's iteration order. VIRTUAL_MEET_GET with
            // args {"42"} and {a=1, b=2} yields "get/virtualmeeting/virtualmeeting/42?a=1&b=2".
            for (Map.Entry<String, ? extends Object> entry : parameters.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (firstParameter) {
                    urlBuilder.append("?");
                    firstParameter = false;
                } else {
                    urlBuilder.append("&");
                    Intrinsics.checkExpressionValueIsNotNull(urlBuilder, "urlBuilder.append(\"&\")");
                }
                urlBuilder.append(Uri.encode(key));
                urlBuilder.append("=");
                // String.valueOf renders a null value as "null" before encoding.
                urlBuilder.append(Uri.encode(String.valueOf(value)));
            }
        }
        String url = urlBuilder.toString();
        Intrinsics.checkExpressionValueIsNotNull(url, "urlBuilder.toString()");
        return url;
    }
}
