/*
 * Stateless singleton that parses a JsonReader by passing it to qq2.g; getInstance() returns the
 * shared instance.
 */
package unnamed;

import android.util.JsonReader;

public final class JsonResponseParser implements qq2.a {
	public static final JsonResponseParser INSTANCE = new JsonResponseParser();

	public static qq2.a getInstance() {
		return INSTANCE;
	}

	@Override
	public Object a(JsonReader jsonReader) {
		return qq2.g(jsonReader);
	}
}
