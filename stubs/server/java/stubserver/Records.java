package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's records: the seed file's collections ("users", "orders", ...), each a JSON
 * array of rows, kept in memory for the run.
 */
final class Records {
	private final JsonObject root;

	Records(JsonObject root) {
		this.root = root;
	}

	/** The live array of a collection, made empty when the seed has none. */
	JsonArray array(String collection) {
		if (!root.has(collection)) {
			root.add(collection, new JsonArray());
		}
		return root.getAsJsonArray(collection);
	}

	List<JsonObject> rows(String collection) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : array(collection)) {
			rows.add(e.getAsJsonObject());
		}
		return rows;
	}

	/** The first row whose field equals the value, or null. */
	JsonObject find(String collection, String field, String value) {
		for (JsonObject row : rows(collection)) {
			if (str(row, field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** The user named by the request's user_id, or null. */
	JsonObject user(JsonObject request) {
		return find("users", "user_id", str(request, "user_id"));
	}

	/** One more than the largest numeric id in the field. */
	String nextId(String collection, String field) {
		long max = 0;
		for (JsonObject row : rows(collection)) {
			try {
				max = Math.max(max, Long.parseLong(str(row, field)));
			} catch (NumberFormatException ignored) {
				// ids that are not numbers do not count
			}
		}
		return String.valueOf(max + 1);
	}

	/** A field as a string: "" when absent or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
