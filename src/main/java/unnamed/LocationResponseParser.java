/*
 * Turns one JSON object into a TimedEntry with help from a ParseContext, throwing JSONException on
 * bad input.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface LocationResponseParser {
    TimedEntry parse(ParseContext context, JSONObject json) throws JSONException;
}
