package stubserver;

import static stubserver.Records.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The stand-in server's operations for: The orders: detail, issue, assign, reject, and creating an order (issue 8); shipping, delivery notes and inspection sheets (issue 9).
 *
 * <p>An order ("orders", keyed by orderid) holds its materials in detailist (base_material_id, name,
 * specification, quantity, price, quantity_sended) and the project's orgname/address/manager/phone.
 * Its status moves (status and status_name together): "2" 待下达 -deliveryorder (by its jicai_user_id)-> "5"
 * 待分配 -distributeorder (sets sm_user_id; the same assignment again is answered as done)-> "6" 待发货
 * -rejectorder-> "3" 已驳回.
 *
 * <p>A new order comes from a contract ("contracts", materials in contractdetail) or a requirement plan
 * ("plans", materials in detaillist; its type and credit figures are its contract's, by contract_id).
 * previeworder answers in ret_string the JSON {"orderVos":[...]}: one order of the chosen materials that
 * have a positive quantity and price (type = the contract's type, price = the sum, detailist = the
 * materials), and one of type "0" (cannot be ordered) holding the others. createorder takes that JSON back
 * in orderInfo and stores one order per orderable entry: "2" 待下达 when a central-procurement handler
 * (jicaiUserId) is named, else "5" 待分配. Handlers (gethxmanagerlist) are the users of the requester's
 * company marked jicai "1"; inspectors (getreceiverlist) are the project users (group "0") of his company.
 */
final class OrderOps {
	static void register(Map<String, Operations.Op> table) {
		table.put("getorderdetail", (db, req) -> {
			JsonObject order = db.find("orders", "orderid", str(req, "id"));
			if (order == null) {
				return Operations.fail("1", "订单不存在");
			}
			JsonObject data = order.deepCopy();
			data.addProperty("id", str(order, "orderid"));
			JsonObject answer = Operations.ok("查询成功");
			answer.add("data", data);
			return answer;
		});
		table.put("deliveryorder", (db, req) -> move(db, req, "2", "5", "待分配",
				(user, order) -> str(user, "user_id").equals(str(order, "jicai_user_id")), "订单下达成功"));
		table.put("distributeorder", (db, req) -> {
			JsonObject salesman = db.find("users", "user_id", str(req, "smuser_id"));
			JsonObject assigned = db.find("orders", "orderid", str(req, "orderid"));
			if (salesman != null && assigned != null && "6".equals(str(assigned, "status"))
					&& str(salesman, "user_id").equals(str(assigned, "sm_user_id"))) {
				return Operations.ok("订单分配成功");
			}
			JsonObject answer = move(db, req, "5", "6", "待发货", (user, order) -> salesman != null
					&& str(user, "permission_value").contains("1")
					&& str(salesman, "company_id").equals(str(order, "supplier_id")), "订单分配成功");
			if ("0".equals(str(answer, "ret_code"))) {
				JsonObject order = db.find("orders", "orderid", str(req, "orderid"));
				order.addProperty("sm_user_id", str(salesman, "user_id"));
				order.addProperty("dispatcher_user_id", str(req, "user_id"));
			}
			return answer;
		});
		table.put("rejectorder", (db, req) -> move(db, req, "6", "3", "已驳回",
				(user, order) -> str(user, "permission_value").contains("2"), "驳回订单成功"));

		table.put("getcontractselectlist", Operations.list("contracts", null, OrderOps::ofMyProject, "name", "code"));
		table.put("getplanselectlist", (db, req) -> {
			JsonObject answer = Operations.list("plans", null, OrderOps::ofMyProject, "name", "code").run(db, req);
			for (JsonElement plan : answer.getAsJsonArray("data")) {
				JsonObject contract = db.find("contracts", "id", str(plan.getAsJsonObject(), "contract_id"));
				for (String field : new String[]{"type", "credit_remain_amount", "loan_limit", "loan_term"}) {
					plan.getAsJsonObject().addProperty(field, contract == null ? "" : str(contract, field));
				}
			}
			return answer;
		});
		table.put("getcontractmaterial", (db, req) -> materials(db.find("contracts", "id", str(req, "id")), "contractdetail"));
		table.put("getplanmaterial", (db, req) -> materials(db.find("plans", "id", str(req, "id")), "detaillist"));
		table.put("gethxmanagerlist", (db, req) -> people(db, req, (me, user) -> "1".equals(str(user, "jicai"))));
		table.put("getreceiverlist", (db, req) -> people(db, req, (me, user) -> "0".equals(str(user, "group_value"))));
		table.put("previeworder", OrderOps::preview);
		table.put("createorder", OrderOps::create);
	}

	/** A rule between the requesting user and an order (or another user). */
	private interface Rule {
		boolean test(JsonObject user, JsonObject other);
	}

	/** Moves the order "orderid" from one status to the next when the requester may. */
	private static JsonObject move(Records db, JsonObject req, String from, String to, String toName, Rule may, String message) {
		JsonObject order = db.find("orders", "orderid", str(req, "orderid"));
		JsonObject user = db.user(req);
		if (order == null || user == null || !Operations.orderVisible(user, order)) {
			return Operations.fail("1", "订单不存在");
		}
		if (!from.equals(str(order, "status"))) {
			return Operations.fail("1", "订单状态已变更");
		}
		if (!may.test(user, order)) {
			return Operations.fail("1", "无权操作该订单");
		}
		order.addProperty("status", to);
		order.addProperty("status_name", toName);
		return Operations.ok(message);
	}

	/** Rows whose project_id is the requester's company. */
	private static boolean ofMyProject(Records db, JsonObject req, JsonObject row) {
		JsonObject user = db.user(req);
		return user != null && str(user, "company_id").equals(str(row, "project_id"));
	}

	/** The materials of a contract or plan as id, name, specification and order_price, under "data". */
	private static JsonObject materials(JsonObject source, String field) {
		if (source == null) {
			return Operations.fail("1", "记录不存在");
		}
		JsonArray data = new JsonArray();
		for (JsonElement e : source.getAsJsonArray(field)) {
			JsonObject material = e.getAsJsonObject().deepCopy();
			material.addProperty("order_price", str(material, "order_price").isEmpty()
					? str(material, "price") : str(material, "order_price"));
			data.add(material);
		}
		JsonObject answer = Operations.ok("查询成功");
		answer.add("data", data);
		answer.addProperty("pagecount", "1");
		return answer;
	}

	/** The users of the requester's company that pass the rule, as id, user_name, phone, email, position. */
	private static JsonObject people(Records db, JsonObject req, Rule rule) {
		JsonObject me = db.user(req);
		JsonArray data = new JsonArray();
		for (JsonObject user : db.rows("users")) {
			if (me != null && str(me, "company_id").equals(str(user, "company_id")) && rule.test(me, user)) {
				JsonObject person = new JsonObject();
				person.addProperty("id", str(user, "user_id"));
				for (String field : new String[]{"user_name", "phone", "email", "position"}) {
					person.addProperty(field, str(user, field));
				}
				data.add(person);
			}
		}
		JsonObject answer = Operations.ok("查询成功");
		answer.add("data", data);
		return answer;
	}

	/** The contract (contractId) or plan (planId) an order is made from, or null. */
	private static JsonObject source(Records db, JsonObject req) {
		return str(req, "planId").isEmpty() ? db.find("contracts", "id", str(req, "contractId"))
				: db.find("plans", "id", str(req, "planId"));
	}

	/**
	 * previeworder {type, contractId, planId, materialIds, quantities, prices} (comma-joined): the
	 * split of the chosen materials into an orderable order and a type "0" one, in ret_string.
	 */
	private static JsonObject preview(Records db, JsonObject req) {
		JsonObject source = source(db, req);
		if (source == null) {
			return Operations.fail("1", "合同或计划不存在");
		}
		JsonObject contract = source.has("contractdetail") ? source : db.find("contracts", "id", str(source, "contract_id"));
		JsonArray all = source.getAsJsonArray(source.has("contractdetail") ? "contractdetail" : "detaillist");
		String[] ids = str(req, "materialIds").split(",");
		String[] quantities = str(req, "quantities").split(",", -1);
		String[] prices = str(req, "prices").split(",", -1);
		JsonObject orderable = vo(contract == null ? "1" : str(contract, "type"));
		JsonObject not = vo("0");
		for (int i = 0; i < ids.length; i++) {
			for (JsonElement e : all) {
				if (str(e.getAsJsonObject(), "id").equals(ids[i])) {
					JsonObject material = new JsonObject();
					material.addProperty("base_material_id", ids[i]);
					material.addProperty("name", str(e.getAsJsonObject(), "name"));
					material.addProperty("specification", str(e.getAsJsonObject(), "specification"));
					material.addProperty("quantity", i < quantities.length ? quantities[i] : "");
					material.addProperty("price", i < prices.length ? prices[i] : "");
					material.addProperty("quantity_sended", "0");
					double amount = number(str(material, "quantity")) * number(str(material, "price"));
					JsonObject into = amount > 0 ? orderable : not;
					into.getAsJsonArray("detailist").add(material);
					into.addProperty("price", String.format("%.2f", number(str(into, "price")) + Math.max(amount, 0)));
				}
			}
		}
		JsonArray vos = new JsonArray();
		for (JsonObject vo : new JsonObject[]{orderable, not}) {
			if (vo.getAsJsonArray("detailist").size() > 0) {
				vos.add(vo);
			}
		}
		JsonObject preOrder = new JsonObject();
		preOrder.add("orderVos", vos);
		return Operations.ok(preOrder.toString());
	}

	private static JsonObject vo(String type) {
		JsonObject vo = new JsonObject();
		vo.addProperty("type", type);
		vo.addProperty("price", "0.00");
		vo.add("detailist", new JsonArray());
		return vo;
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * createorder {checkUserIds, checkUserNames, contractId, planId, user_id, enterDate, jicaiUserId,
	 * materialIds, orderInfo}: one new order per orderable entry of the preview in orderInfo.
	 */
	private static JsonObject create(Records db, JsonObject req) {
		JsonObject user = db.user(req);
		JsonObject source = source(db, req);
		JsonArray vos;
		try {
			vos = JsonParser.parseString(str(req, "orderInfo")).getAsJsonObject().getAsJsonArray("orderVos");
		} catch (RuntimeException e) {
			vos = null;
		}
		if (user == null || source == null || vos == null) {
			return Operations.fail("1", "订单信息有误");
		}
		int created = 0;
		for (JsonElement e : vos) {
			JsonObject vo = e.getAsJsonObject();
			if ("0".equals(str(vo, "type"))) {
				continue;
			}
			boolean jicai = !str(req, "jicaiUserId").isEmpty();
			String id = db.nextId("orders", "orderid");
			JsonObject order = new JsonObject();
			order.addProperty("orderid", id);
			order.addProperty("code", String.format("DD%tY%04d", new Date(), Integer.parseInt(id)));
			for (String field : new String[]{"project_id", "projectname", "supplier_id", "suppliername",
					"orgname", "address", "manager", "phone"}) {
				order.addProperty(field, str(source, field));
			}
			order.addProperty("contract_id", str(req, "contractId"));
			order.addProperty("plan_id", str(req, "planId"));
			order.addProperty("status", jicai ? "2" : "5");
			order.addProperty("status_name", jicai ? "待下达" : "待分配");
			order.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			order.addProperty("enter_date", str(req, "enterDate"));
			order.addProperty("create_user_id", str(user, "user_id"));
			order.addProperty("user_name", str(user, "real_name"));
			order.addProperty("jicai_user_id", str(req, "jicaiUserId"));
			order.addProperty("dispatcher_user_id", "");
			order.addProperty("sm_user_id", "");
			order.addProperty("check_user_ids", str(req, "checkUserIds"));
			order.addProperty("check_user_names", str(req, "checkUserNames"));
			order.addProperty("metraial_num", String.valueOf(vo.getAsJsonArray("detailist").size()));
			order.addProperty("price", str(vo, "price"));
			for (String field : new String[]{"quality_service", "quality_product", "quality_logistics",
					"send_back_num", "wait_confirm_num"}) {
				order.addProperty(field, "0");
			}
			order.add("detailist", vo.getAsJsonArray("detailist").deepCopy());
			db.array("orders").add(order);
			created++;
		}
		return created == 0 ? Operations.fail("1", "没有可下单的材料") : Operations.ok("新增订单成功");
	}
}
