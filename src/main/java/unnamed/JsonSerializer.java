/*
 * Converts a JsonSource into a JSONObject, and each implementation receives the boolean
 * underscoreKeys.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonSerializer {

  public JSONObject toJson(JsonSource source, boolean underscoreKeys);
}
