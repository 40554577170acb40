package stubserver;

import static stubserver.Records.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stand-in server's operations for: The driver's deliveries: lists, depart, arrive.
 * A delivery is a delivery note (collection "invoices") whose driver_user_id is the driver; it is
 * 待发车 (getdriverdeliverlist type "1") until driverstart sets its send_time, then 已发车 (type "2");
 * driverarrive sets its arrive_time. Times are "yyyy-MM-dd HH:mm:ss".
 */
final class DriverOps {
	static void register(Map<String, Operations.Op> table) {
		Operations.Op list = Operations.list("invoices", "send_time", (db, req, row) ->
				str(req, "user_id").equals(str(row, "driver_user_id"))
						&& str(row, "send_time").isEmpty() == !"2".equals(str(req, "type")),
				"code", "projectname", "address");
		table.put("getdriverdeliverlist", (db, req) -> withSendCode(list.run(db, req)));
		table.put("driverstart", (db, req) -> stamp(db, req, "send_time", "该运单已发车", "发车成功"));
		table.put("driverarrive", (db, req) -> stamp(db, req, "arrive_time", "该运单已到场", "到场成功"));
	}

	/** The list's rows are copies with send_code, the name the driver's list reads the note's code by. */
	private static JsonObject withSendCode(JsonObject answer) {
		JsonArray rows = new JsonArray();
		for (JsonElement row : answer.getAsJsonArray("data")) {
			JsonObject copy = row.getAsJsonObject().deepCopy();
			copy.addProperty("send_code", str(copy, "code"));
			rows.add(copy);
		}
		answer.add("data", rows);
		return answer;
	}

	/**
	 * Sets the field of the driver's delivery "id" to now, once: a delivery that is not the driver's,
	 * a field already set, or an arrival before departure fails.
	 */
	private static JsonObject stamp(Records db, JsonObject req, String field, String already, String message) {
		JsonObject row = db.find("invoices", "id", str(req, "id"));
		if (row == null || !str(row, "driver_user_id").equals(str(req, "user_id"))) {
			return Operations.fail("1", "运单不存在");
		}
		if (!str(row, field).isEmpty()) {
			return Operations.fail("1", already);
		}
		if (str(row, "send_time").isEmpty() && !field.equals("send_time")) {
			return Operations.fail("1", "该运单尚未发车");
		}
		row.addProperty(field, Operations.now());
		return Operations.ok(message);
	}
}
