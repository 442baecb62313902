/*
 * Copies every top-level key of a JSON object into a new HashMap, reading each value with
 * getString. The key order is not kept, and an empty object gives an empty map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMapParser {
  public static final JsonMapParser INSTANCE = new JsonMapParser();

  public final Map<String, String> parseToMap(JSONObject jsonobj) throws JSONException {
    Map map = (Map)((new HashMap()));
    Iterator keys = jsonobj.keys();
    Iterator iterator = keys;

    while(iterator.hasNext()) {
      String key = (String)iterator.next();
      String value = jsonobj.getString(key);
      map.put(key, value);
    }
    return map;
  }
}
