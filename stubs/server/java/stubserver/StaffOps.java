package stubserver;

import static stubserver.Records.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stand-in server's operations for: A supplier's dispatchers, drivers and salesmen.
 *
 * <p>The staff are users ("users") of the requester's company (company_id) whose permission_value holds
 * the role's digit ("1" dispatcher, "2" salesman, "3" driver) and not the admin's "0"; so whom the admin
 * adds here can log in (by phone, password "123456") and is offered by SelectSalesmanActivity and
 * SelectDriverActivity. A person is answered as id (user_id), loginname (user_name), contactperson
 * (real_name), mobile (phone), email and imgurl (url).
 */
final class StaffOps {
	/** The default password of a user added here. */
	static final String PASSWORD = "123456";

	static void register(Map<String, Operations.Op> table) {
		role(table, "dispatcher", "1", "新增调度员成功");
		role(table, "salesman", "2", "新增业务员成功");
		role(table, "driver", "3", "新增司机成功");
	}

	/** getXlist {user_id}, addX and modifyX {id, realname, phone, email, user_id}, delX {id} of one role. */
	private static void role(Map<String, Operations.Op> table, String name, String role, String added) {
		table.put("get" + name + "list", (db, req) -> list(db, req, role));
		table.put("add" + name, (db, req) -> add(db, req, role, added));
		table.put("modify" + name, (db, req) -> {
			JsonObject person = staff(db, str(req, "id"), role);
			JsonObject owner = db.user(req);
			if (person == null || owner == null || !str(owner, "company_id").equals(str(person, "company_id"))) {
				return Operations.fail("1", "记录不存在");
			}
			return write(db, req, person, "修改成功");
		});
		table.put("del" + name, (db, req) -> {
			JsonObject person = staff(db, str(req, "id"), role);
			if (person == null) {
				return Operations.fail("1", "记录不存在");
			}
			db.array("users").remove(person);
			return Operations.ok("删除成功");
		});
	}

	/** The role's staff of the requester's company, in the seed order, under "data". */
	private static JsonObject list(Records db, JsonObject req, String role) {
		JsonObject owner = db.user(req);
		JsonArray data = new JsonArray();
		for (JsonObject user : db.rows("users")) {
			if (owner != null && isStaff(user, role) && str(owner, "company_id").equals(str(user, "company_id"))) {
				JsonObject person = new JsonObject();
				person.addProperty("id", str(user, "user_id"));
				person.addProperty("loginname", str(user, "user_name"));
				person.addProperty("contactperson", str(user, "real_name"));
				person.addProperty("mobile", str(user, "phone"));
				person.addProperty("email", str(user, "email"));
				person.addProperty("imgurl", str(user, "url"));
				data.add(person);
			}
		}
		JsonObject answer = Operations.ok("查询成功");
		answer.add("data", data);
		return answer;
	}

	/** A new certified user of the requester's company in the role, with the default password. */
	private static JsonObject add(Records db, JsonObject req, String role, String message) {
		JsonObject owner = db.user(req);
		if (owner == null || str(owner, "company_id").isEmpty()) {
			return Operations.fail("1", "用户不存在");
		}
		JsonObject user = new JsonObject();
		String id = db.nextId("users", "user_id");
		user.addProperty("user_id", id);
		user.addProperty("password", PASSWORD);
		user.addProperty("certified", "1");
		user.addProperty("company_id", str(owner, "company_id"));
		user.addProperty("company", str(owner, "company"));
		user.addProperty("group_value", str(owner, "group_value"));
		user.addProperty("permission_value", role);
		user.addProperty("alias_id", "hx" + id);
		user.addProperty("app_key", "hx" + str(req, "phone"));
		user.addProperty("gender", "");
		user.addProperty("url", "");
		user.addProperty("usersign", "");
		JsonObject answer = write(db, req, user, message);
		if ("0".equals(str(answer, "ret_code"))) {
			db.array("users").add(user);
		}
		return answer;
	}

	/** Sets the person's name, phone and email from the request, unless another user logs in by that phone. */
	private static JsonObject write(Records db, JsonObject req, JsonObject person, String message) {
		JsonObject holder = db.find("users", "phone", str(req, "phone"));
		if (holder != null && holder != person) {
			return Operations.fail("1", "该手机号已被使用");
		}
		person.addProperty("phone", str(req, "phone"));
		person.addProperty("real_name", str(req, "realname"));
		person.addProperty("user_name", str(req, "realname"));
		person.addProperty("email", str(req, "email"));
		return Operations.ok(message);
	}

	/** The staff member of the role by user_id, or null. */
	private static JsonObject staff(Records db, String id, String role) {
		JsonObject user = db.find("users", "user_id", id);
		return user != null && isStaff(user, role) ? user : null;
	}

	private static boolean isStaff(JsonObject user, String role) {
		String permission = str(user, "permission_value");
		return permission.contains(role) && !permission.contains("0");
	}
}
