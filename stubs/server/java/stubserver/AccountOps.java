package stubserver;

import static stubserver.Operations.change;
import static stubserver.Operations.codeFits;
import static stubserver.Operations.fail;
import static stubserver.Operations.fields;
import static stubserver.Operations.ok;
import static stubserver.Records.str;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's operations for: The login extras (push id, version) and registration, certification, password reset and change.
 *
 * <p>Records: users (push_user_id, certified, company_id, regnumber, attachement are set here), version
 * (the current version under id "1"), smscodes (the last code made per phone: phone, smscode). The code
 * is also answered to the app, which compares it too; registering and a password reset are done only when
 * their request carries the phone and the last code made for it.
 */
final class AccountOps {
	private static final Random RANDOM = new Random();

	static void register(Map<String, Operations.Op> table) {
		table.put("submitpushid", change("users", "user_id", "user_id", "提交成功", "push_user_id"));
		table.put("getversion", (db, req) -> {
			JsonObject version = db.find("version", "id", str(req, "id"));
			return version == null ? fail("1", "没有版本信息") : fields(version, ok("查询成功"));
		});
		table.put("registersms", (db, req) -> db.find("users", "phone", str(req, "Phone")) != null
				? fail("1", "该手机号已注册") : smsCode(db, str(req, "Phone"), ok("验证码已发送")));
		table.put("userregister", AccountOps::userRegister);
		table.put("userauth", AccountOps::userAuth);
		table.put("resetsms", (db, req) -> {
			JsonObject user = userOf(db, str(req, "Phone"), str(req, "group_value"));
			if (user == null) {
				return fail("1", "该手机号未注册");
			}
			JsonObject answer = ok("验证码已发送");
			answer.addProperty("user_id", str(user, "user_id"));
			return smsCode(db, str(req, "Phone"), answer);
		});
		table.put("modifypassword", (db, req) -> str(req, "newpwd").isEmpty() ? fail("1", "新密码不能为空")
				: db.user(req) == null || !str(db.user(req), "phone").equals(str(req, "Phone"))
				|| !codeFits(db.find("smscodes", "phone", str(req, "Phone")), str(req, "smscode")) ? fail("1", "验证码错误")
				: change("users", "user_id", "user_id", "修改成功", "password=newpwd").run(db, req));
	}

	/** Makes a new six-digit code for the phone, keeps it in smscodes and answers it in smscode. */
	private static JsonObject smsCode(Records db, String phone, JsonObject answer) {
		JsonObject row = db.find("smscodes", "phone", phone);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("phone", phone);
			db.array("smscodes").add(row);
		}
		row.addProperty("smscode", String.format("%06d", RANDOM.nextInt(1000000)));
		answer.addProperty("smscode", str(row, "smscode"));
		return answer;
	}

	/** The user of that phone in that group ("0" project, "1" supplier), or null. */
	private static JsonObject userOf(Records db, String phone, String group) {
		for (JsonObject user : db.rows("users")) {
			if (str(user, "phone").equals(phone) && str(user, "group_value").equals(group)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * userregister {phone, contactperson, password, smscode}: a new supplier user (group "1", admin "0", not yet
	 * certified, so his login answers ret_code "2" until userauth); answers user_id.
	 */
	private static JsonObject userRegister(Records db, JsonObject req) {
		String phone = str(req, "phone");
		if (phone.isEmpty() || str(req, "password").isEmpty()) {
			return fail("1", "手机号和密码不能为空");
		}
		if (!codeFits(db.find("smscodes", "phone", phone), str(req, "smscode"))) {
			return fail("1", "验证码错误");
		}
		if (db.find("users", "phone", phone) != null) {
			return fail("1", "该手机号已注册");
		}
		JsonObject user = new JsonObject();
		user.addProperty("user_id", db.nextId("users", "user_id"));
		user.addProperty("phone", phone);
		user.addProperty("password", str(req, "password"));
		user.addProperty("certified", "0");
		user.addProperty("company_id", "");
		user.addProperty("group_value", "1");
		user.addProperty("permission_value", "0");
		user.addProperty("real_name", str(req, "contactperson"));
		user.addProperty("user_name", str(req, "contactperson"));
		user.addProperty("company", "");
		user.addProperty("url", "");
		user.addProperty("usersign", "");
		db.array("users").add(user);
		JsonObject answer = ok("注册成功");
		answer.addProperty("user_id", str(user, "user_id"));
		return answer;
	}

	/**
	 * userauth {companyname, regnumber, attachement, user_id}: certifies the supplier user with his company
	 * (company, regnumber, the uploaded photo's URL in attachement; company_id "S" + user_id when he has none).
	 */
	private static JsonObject userAuth(Records db, JsonObject req) {
		JsonObject user = db.user(req);
		if (user == null) {
			return fail("1", "用户不存在");
		}
		if (str(req, "companyname").isEmpty() || str(req, "regnumber").isEmpty() || str(req, "attachement").isEmpty()) {
			return fail("1", "认证资料不完整");
		}
		user.addProperty("company", str(req, "companyname"));
		user.addProperty("regnumber", str(req, "regnumber"));
		user.addProperty("attachement", str(req, "attachement"));
		if (str(user, "company_id").isEmpty()) {
			user.addProperty("company_id", "S" + str(user, "user_id"));
		}
		user.addProperty("certified", "1");
		return ok("认证成功");
	}
}
