package stubserver;

import static stubserver.Records.str;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stand-in server's operations for: The gesture lock and the profile ("我的"): user record, name/job/phone, avatar, feedback, version.
 */
final class ProfileOps {
	static void register(Map<String, Operations.Op> table) {
		table.put("getuserinfo", ProfileOps::userInfo);
		table.put("modifyuserinfo", ProfileOps::modifyUserInfo);
		table.put("feedback", Operations.add("feedbacks", "id", "提交成功", "user_id", "group_value", "content"));
		// Run for an upload of kind "userimg" with {user_id, group_value, kind, file_name, url}: the new avatar.
		table.put("appupload.userimg", Operations.change("users", "user_id", "user_id", "头像已更新", "url"));
	}

	/**
	 * getuserinfo {group_value, user_id}: the user's profile at the top level, as User reads it: mobile
	 * (the contact phone, the login phone until edited), real_name, imgurl (the avatar, the user's url),
	 * user_name, company, position.
	 */
	static JsonObject userInfo(Records db, JsonObject req) {
		JsonObject user = db.user(req);
		if (user == null) {
			return Operations.fail("1", "用户不存在");
		}
		JsonObject answer = Operations.ok("查询成功");
		answer.addProperty("mobile", str(user, user.has("mobile") ? "mobile" : "phone"));
		answer.addProperty("imgurl", str(user, "url"));
		for (String field : new String[] {"real_name", "user_name", "company", "position"}) {
			answer.addProperty(field, str(user, field));
		}
		return answer;
	}

	/**
	 * modifyuserinfo {group_value, user_id, mobile, position, real_name}: sets the fields that are not
	 * empty; mobile is the contact phone, kept apart from the login phone, which stays.
	 */
	static JsonObject modifyUserInfo(Records db, JsonObject req) {
		JsonObject user = db.user(req);
		if (user == null) {
			return Operations.fail("1", "用户不存在");
		}
		for (String field : new String[] {"mobile", "position", "real_name"}) {
			if (!str(req, field).isEmpty()) {
				user.addProperty(field, str(req, field));
			}
		}
		return Operations.ok("修改成功");
	}
}
