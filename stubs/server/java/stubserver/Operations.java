package stubserver;

import static stubserver.Records.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's operations, keyed by the name the app's entity passes to BaseEntity
 * ({@code super("userlogin")}). Each entry is built from the generic helpers below (list, detail, add,
 * change, delete) or is a small rule of its own; answers come from the records only.
 */
final class Operations {
	/** One operation: the decrypted request JSON in, the answer JSON out. */
	interface Op {
		JsonObject run(Records db, JsonObject request);
	}

	/** A row filter for {@link #list}. */
	interface Where {
		boolean test(Records db, JsonObject request, JsonObject row);
	}

	static final Map<String, Op> TABLE = new HashMap<>();

	/** getorderlist's type "1".."4" (待分配/待发货/待验收/已完成) and the order statuses each lists; "0" lists all. */
	static final Map<String, List<String>> ORDER_TYPES = new HashMap<>();
	/** The statuses of orders issued to a supplier, the only ones a supplier sees. */
	static final List<String> ISSUED = Arrays.asList("3", "5", "6", "7", "8", "9");

	static {
		ORDER_TYPES.put("1", Arrays.asList("5"));
		ORDER_TYPES.put("2", Arrays.asList("6"));
		ORDER_TYPES.put("3", Arrays.asList("7", "8"));
		ORDER_TYPES.put("4", Arrays.asList("9"));

		TABLE.put("userlogin", Operations::login);
		TABLE.put("getorderlist", list("orders", "create_time", (db, req, order) -> orderVisible(db.user(req), order)
				&& (!ORDER_TYPES.containsKey(str(req, "type")) || ORDER_TYPES.get(str(req, "type")).contains(str(order, "status"))),
				"code", "projectname", "suppliername"));
		TABLE.put("orderstat", Operations::orderStat);
		TABLE.put("getsplash", (db, req) -> fields(db.rows("splash").get(0), ok("查询成功")));
		AccountOps.register(TABLE);
		ProfileOps.register(TABLE);
		HomeOps.register(TABLE);
		OrderOps.register(TABLE);
		DriverOps.register(TABLE);
		TenderOps.register(TABLE);
		ApprovalOps.register(TABLE);
		StaffOps.register(TABLE);
	}

	static JsonObject ok(String message) {
		return fail("0", message);
	}

	static JsonObject fail(String code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("ret_code", code);
		answer.addProperty("ret_string", message);
		return answer;
	}

	/** A Where that keeps rows whose field equals the request's key; an empty request value keeps all. */
	static Where eq(String field, String requestKey) {
		return (db, req, row) -> str(req, requestKey).isEmpty() || str(req, requestKey).equals(str(row, field));
	}

	/**
	 * Lists the rows that pass where and whose keyword fields contain the request's "keyword", newest
	 * first by the given field (null keeps the seed order), paged by "pagesize" (default 20) and
	 * "pageindex" (from 1). Answers data, pagesize, pageindex, totalcount and pagecount ("0" when none).
	 */
	static Op list(String collection, String newestFirst, Where where, String... keywordFields) {
		return (db, req) -> {
			String keyword = str(req, "keyword");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject row : db.rows(collection)) {
				boolean hit = keyword.isEmpty();
				for (String field : keywordFields) {
					hit |= str(row, field).contains(keyword);
				}
				if (hit && where.test(db, req, row)) {
					rows.add(row);
				}
			}
			if (newestFirst != null) {
				rows.sort(Comparator.comparing((JsonObject row) -> str(row, newestFirst)).reversed());
			}
			int size = number(str(req, "pagesize"), 20);
			int index = number(str(req, "pageindex"), 1);
			JsonArray data = new JsonArray();
			for (int i = Math.max(0, (index - 1) * size); i < Math.min(rows.size(), index * size); i++) {
				data.add(rows.get(i));
			}
			JsonObject answer = ok("查询成功");
			answer.add("data", data);
			answer.addProperty("pagesize", String.valueOf(size));
			answer.addProperty("pageindex", String.valueOf(index));
			answer.addProperty("totalcount", String.valueOf(rows.size()));
			answer.addProperty("pagecount", String.valueOf((rows.size() + size - 1) / size));
			return answer;
		};
	}

	/** Answers the row whose field equals the request's key under "data". */
	static Op detail(String collection, String field, String requestKey) {
		return (db, req) -> {
			JsonObject row = db.find(collection, field, str(req, requestKey));
			if (row == null) {
				return fail("1", "记录不存在");
			}
			JsonObject answer = ok("查询成功");
			answer.add("data", row);
			return answer;
		};
	}

	/**
	 * Adds a row with the next numeric id in idField, taking the given fields from the request (all
	 * request keys when none are given); answers the new id under idField.
	 */
	static Op add(String collection, String idField, String message, String... fields) {
		return (db, req) -> {
			JsonObject row = new JsonObject();
			copy(req, row, fields);
			row.addProperty(idField, db.nextId(collection, idField));
			db.array(collection).add(row);
			JsonObject answer = ok(message);
			answer.addProperty(idField, str(row, idField));
			return answer;
		};
	}

	/**
	 * Sets the given fields of the row whose field equals the request's key. A field is "name" (the
	 * request key of the same name) or "name=requestKey".
	 */
	static Op change(String collection, String field, String requestKey, String message, String... fields) {
		return (db, req) -> {
			JsonObject row = db.find(collection, field, str(req, requestKey));
			if (row == null) {
				return fail("1", "记录不存在");
			}
			copy(req, row, fields);
			return ok(message);
		};
	}

	/** Deletes the row whose field equals the request's key. */
	static Op delete(String collection, String field, String requestKey, String message) {
		return (db, req) -> {
			JsonObject row = db.find(collection, field, str(req, requestKey));
			if (row == null) {
				return fail("1", "记录不存在");
			}
			db.array(collection).remove(row);
			return ok(message);
		};
	}

	/** Adds the row's fields to the answer, for entities that read a record's fields at the top level. */
	static JsonObject fields(JsonObject row, JsonObject answer) {
		for (String key : row.keySet()) {
			answer.add(key, row.get(key));
		}
		return answer;
	}

	/** Whether the code sent is the one last made and kept in the row's smscode (row null: none made). */
	static boolean codeFits(JsonObject row, String code) {
		return row != null && !code.isEmpty() && code.equals(str(row, "smscode"));
	}

	/** The time now, as the records write it: "yyyy-MM-dd HH:mm:ss". */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void copy(JsonObject from, JsonObject to, String... fields) {
		if (fields.length == 0) {
			for (String key : from.keySet()) {
				to.add(key, from.get(key).deepCopy());
			}
		}
		for (String field : fields) {
			String[] names = field.split("=", 2);
			to.addProperty(names[0], str(from, names.length > 1 ? names[1] : names[0]));
		}
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/**
	 * userlogin {Phone, Password}: the user's fields (less the password) on success; ret_code "2" with
	 * user_id for a supplier that is not yet certified; ret_code "1" for a wrong phone or password.
	 */
	static JsonObject login(Records db, JsonObject req) {
		JsonObject user = db.find("users", "phone", str(req, "Phone"));
		if (user == null || !str(user, "password").equals(str(req, "Password"))) {
			return fail("1", "手机号或密码错误");
		}
		if ("1".equals(str(user, "group_value")) && !"1".equals(str(user, "certified"))) {
			JsonObject answer = fail("2", "账号尚未认证,请先完成用户认证");
			answer.addProperty("user_id", str(user, "user_id"));
			return answer;
		}
		JsonObject answer = ok("登录成功");
		for (String key : user.keySet()) {
			if (!key.equals("password")) {
				answer.add(key, user.get(key));
			}
		}
		return answer;
	}

	/**
	 * Whether the user sees the order: a project user (group "0") the orders of his project
	 * (project_id = his company_id); a supplier user his company's issued orders (supplier_id), all of
	 * them as admin ("0") or dispatcher ("1"), else only those whose salesman (sm_user_id) he is.
	 */
	static boolean orderVisible(JsonObject user, JsonObject order) {
		if (user == null) {
			return false;
		}
		String company = str(user, "company_id");
		if ("0".equals(str(user, "group_value"))) {
			return !company.isEmpty() && company.equals(str(order, "project_id"));
		}
		if (company.isEmpty() || !company.equals(str(order, "supplier_id")) || !ISSUED.contains(str(order, "status"))) {
			return false;
		}
		String permission = str(user, "permission_value");
		return permission.contains("0") || permission.contains("1") || str(user, "user_id").equals(str(order, "sm_user_id"));
	}

	/**
	 * orderstat {user_id}: counts of the orders the user sees, in all and per list type "1".."4", and per
	 * month of create_time ("ordermonth" the month's number), consecutive up to the last month, at most 12.
	 */
	static JsonObject orderStat(Records db, JsonObject req) {
		JsonObject user = db.user(req);
		int all = 0;
		int[] perType = new int[5];
		TreeMap<YearMonth, Integer> months = new TreeMap<>();
		for (JsonObject order : db.rows("orders")) {
			if (orderVisible(user, order)) {
				all++;
				for (int type = 1; type <= 4; type++) {
					if (ORDER_TYPES.get(String.valueOf(type)).contains(str(order, "status"))) {
						perType[type]++;
					}
				}
				months.merge(YearMonth.parse(str(order, "create_time").substring(0, 7)), 1, Integer::sum);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("allcount", String.valueOf(all));
		data.addProperty("allwaitchange", String.valueOf(perType[1]));
		data.addProperty("allwaitsend", String.valueOf(perType[2]));
		data.addProperty("allwaitcheck", String.valueOf(perType[3]));
		data.addProperty("allfinish", String.valueOf(perType[4]));
		YearMonth last = months.isEmpty() ? YearMonth.now() : months.lastKey();
		YearMonth first = months.isEmpty() ? last : months.firstKey();
		if (first.isBefore(last.minusMonths(11))) {
			first = last.minusMonths(11);
		}
		JsonArray monthData = new JsonArray();
		for (YearMonth month = first; !month.isAfter(last); month = month.plusMonths(1)) {
			JsonObject entry = new JsonObject();
			entry.addProperty("ordermonth", String.valueOf(month.getMonthValue()));
			entry.addProperty("ordernum", String.valueOf(months.getOrDefault(month, 0)));
			monthData.add(entry);
		}
		data.add("monthdata", monthData);
		JsonObject answer = ok("查询成功");
		answer.add("data", data);
		return answer;
	}
}
