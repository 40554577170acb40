package stubserver;

import static stubserver.Records.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's operations for: The orders: detail, issue, assign, reject, and creating an order; shipping, delivery notes and inspection sheets.
 *
 * <p>An order ("orders", keyed by orderid) holds its materials in detailist (base_material_id, name,
 * specification, quantity, price, quantity_sended) and the project's orgname/address/manager/phone.
 * Its status moves (status and status_name together): "2" 待下达 -deliveryorder (by its jicai_user_id)-> "5"
 * 待分配 -distributeorder (sets sm_user_id)-> "6" 待发货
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
 *
 * <p>A delivery note ("invoices", keyed by id) belongs to an order (orderid) and carries driver_user_id,
 * drivername, phone (the driver's), plate_number, send_time/arrive_time (set by the driver),
 * check_time, usersign, remark and materials (base_material_id, name, specification, base_factory_id,
 * base_factory_name, quantity = shipped, quantity_send = the quantity under inspection). The project's
 * inspection sheets are the same rows seen from the project side (getparticularlist adds check_user_ids,
 * the order's inspectors, and isshowcheckbtn "0" while the note awaits inspection). A note's status:
 * "1" 待验收 -rejectparticular (the counted quantities)-> "2" 已退回
 * -confirminvoicenum (the confirmed quantities)-> "3" 数量已确认
 * (inspected again); "1" or "3" -submitparticular-> "4" 已验收. submitinvoice (orders at "6" or "7") adds
 * the shipped quantities to the order's quantity_sended and moves it to "8" 待验收 once all is shipped,
 * else "7" 发货中; the sign-off of its last note moves an "8" order to "9" 已完成 and records the ratings.
 * The order's send_back_num and wait_confirm_num count its notes at "2" and at "1"/"3".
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

		table.put("getdelivermaterial", (db, req) -> {
			JsonObject order = db.find("orders", "orderid", str(req, "id"));
			if (order == null) {
				return Operations.fail("1", "订单不存在");
			}
			JsonArray data = new JsonArray();
			for (JsonElement e : order.getAsJsonArray("detailist")) {
				JsonObject material = e.getAsJsonObject().deepCopy();
				material.addProperty("code", str(material, "base_material_id"));
				material.addProperty("price_contract", str(material, "price"));
				material.addProperty("totalprice", String.format("%.2f",
						number(str(material, "quantity")) * number(str(material, "price"))));
				material.addProperty("enter_date", str(order, "enter_date"));
				data.add(material);
			}
			JsonObject answer = Operations.ok("查询成功");
			answer.add("data", data);
			return answer;
		});
		table.put("getfactorylist", (db, req) -> {
			JsonObject order = db.find("orders", "orderid", str(req, "id"));
			JsonArray data = new JsonArray();
			for (JsonObject factory : db.rows("factories")) {
				if (order != null && str(order, "supplier_id").equals(str(factory, "supplier_id"))) {
					data.add(factory);
				}
			}
			JsonObject answer = Operations.ok("查询成功");
			answer.add("data", data);
			return answer;
		});
		table.put("submitinvoice", OrderOps::ship);
		table.put("getinvoicelist", Operations.list("invoices", "code", Operations.eq("orderid", "orderid"), "code"));
		table.put("confirminvoicenum", (db, req) -> note(db, req, "2", "3", "数量已确认", "数量确认成功"));
		table.put("getparticularlist", (db, req) -> {
			JsonObject answer = Operations.list("invoices", "code", Operations.eq("orderid", "orderid"), "code").run(db, req);
			JsonArray sheets = new JsonArray();
			for (JsonElement e : answer.getAsJsonArray("data")) {
				JsonObject sheet = e.getAsJsonObject().deepCopy();
				JsonObject order = db.find("orders", "orderid", str(sheet, "orderid"));
				sheet.addProperty("check_user_ids", order == null ? "" : str(order, "check_user_ids"));
				sheet.addProperty("isshowcheckbtn", awaits(sheet) ? "0" : "1");
				sheets.add(sheet);
			}
			answer.add("data", sheets);
			return answer;
		});
		table.put("getparticulardetail", (db, req) -> {
			JsonObject note = db.find("invoices", "id", str(req, "id"));
			if (note == null) {
				return Operations.fail("1", "记录不存在");
			}
			JsonObject data = new JsonObject();
			data.addProperty("drivername", str(note, "drivername"));
			data.addProperty("phone", str(note, "phone"));
			JsonArray materials = new JsonArray();
			for (JsonElement e : note.getAsJsonArray("materials")) {
				JsonObject material = e.getAsJsonObject().deepCopy();
				material.addProperty("quantity_sended", str(material, "quantity"));
				if (str(material, "quantity_send").isEmpty()) {
					material.addProperty("quantity_send", str(material, "quantity"));
				}
				materials.add(material);
			}
			data.add("detailist", materials);
			JsonObject answer = Operations.ok("查询成功");
			answer.add("data", data);
			return answer;
		});
		table.put("rejectparticular", (db, req) -> note(db, req, "13", "2", "已退回", "驳回成功"));
		table.put("signsms", (db, req) -> {
			JsonObject note = db.find("invoices", "id", str(req, "id"));
			if (note == null || db.user(req) == null) {
				return Operations.fail("1", "记录不存在");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			note.addProperty("smscode", code);
			JsonObject answer = Operations.ok("验证码已发送");
			answer.addProperty("smscode", code);
			return answer;
		});
		table.put("submitparticular", OrderOps::signOff);
	}

	/** Whether the note awaits the project's inspection. */
	private static boolean awaits(JsonObject note) {
		return "1".equals(str(note, "status")) || "3".equals(str(note, "status"));
	}

	/**
	 * Moves the note "id" from one of the statuses in from to the next, recounts its order and keeps the
	 * request's counted quantities.
	 */
	private static JsonObject note(Records db, JsonObject req, String from, String to, String toName, String message) {
		JsonObject note = db.find("invoices", "id", str(req, "id"));
		if (note == null) {
			return Operations.fail("1", "记录不存在");
		}
		if (!from.contains(str(note, "status")) || str(note, "status").isEmpty()) {
			return Operations.fail("1", "单据状态已变更");
		}
		note.addProperty("status", to);
		note.addProperty("status_name", toName);
		recount(db, db.find("orders", "orderid", str(note, "orderid")));
		counted(note, req);
		return Operations.ok(message);
	}

	/** Keeps the request's metraiallist quantities as the note's quantities under inspection. */
	private static void counted(JsonObject note, JsonObject req) {
		if (!req.has("metraiallist")) {
			return;
		}
		for (JsonElement e : req.getAsJsonArray("metraiallist")) {
			for (JsonElement m : note.getAsJsonArray("materials")) {
				if (str(m.getAsJsonObject(), "base_material_id").equals(str(e.getAsJsonObject(), "base_material_id"))) {
					m.getAsJsonObject().addProperty("quantity_send", str(e.getAsJsonObject(), "quantity"));
				}
			}
		}
	}

	/** The order's send_back_num and wait_confirm_num from its notes. */
	private static void recount(Records db, JsonObject order) {
		if (order == null) {
			return;
		}
		int back = 0;
		int waiting = 0;
		for (JsonObject note : db.rows("invoices")) {
			if (str(note, "orderid").equals(str(order, "orderid"))) {
				back += "2".equals(str(note, "status")) ? 1 : 0;
				waiting += awaits(note) ? 1 : 0;
			}
		}
		order.addProperty("send_back_num", String.valueOf(back));
		order.addProperty("wait_confirm_num", String.valueOf(waiting));
	}

	/**
	 * submitinvoice {orderid, user_id, group_value, driver_user_id, plate_number, metraiallist[{base_material_id,
	 * base_factory_id, thisnum, ...}]}: a new note of the shipped quantities; the order moves on.
	 */
	private static JsonObject ship(Records db, JsonObject req) {
		JsonObject order = db.find("orders", "orderid", str(req, "orderid"));
		JsonObject user = db.user(req);
		JsonObject driver = db.find("users", "user_id", str(req, "driver_user_id"));
		if (order == null || user == null || !Operations.orderVisible(user, order)) {
			return Operations.fail("1", "订单不存在");
		}
		if (!"6".equals(str(order, "status")) && !"7".equals(str(order, "status"))) {
			return Operations.fail("1", "订单状态已变更");
		}
		if (driver == null || str(req, "plate_number").isEmpty() || !req.has("metraiallist")) {
			return Operations.fail("1", "发货单信息不完整");
		}
		String id = db.nextId("invoices", "id");
		JsonObject note = new JsonObject();
		note.addProperty("id", id);
		note.addProperty("code", String.format("FH%tY%04d", new Date(), Integer.parseInt(id)));
		note.addProperty("orderid", str(order, "orderid"));
		for (String field : new String[]{"orgname", "projectname", "address"}) {
			note.addProperty(field, str(order, field));
		}
		note.addProperty("contactperson", str(order, "manager"));
		note.addProperty("driver_user_id", str(driver, "user_id"));
		note.addProperty("drivername", str(driver, "real_name"));
		note.addProperty("phone", str(driver, "phone"));
		note.addProperty("plate_number", str(req, "plate_number"));
		note.addProperty("status", "1");
		note.addProperty("status_name", "待验收");
		note.addProperty("create_time", Operations.now());
		for (String field : new String[]{"check_time", "send_time", "arrive_time"}) {
			note.addProperty(field, "");
		}
		JsonArray materials = new JsonArray();
		boolean all = true;
		for (JsonElement e : order.getAsJsonArray("detailist")) {
			JsonObject line = e.getAsJsonObject();
			for (JsonElement s : req.getAsJsonArray("metraiallist")) {
				JsonObject sent = s.getAsJsonObject();
				if (str(sent, "base_material_id").equals(str(line, "base_material_id")) && number(str(sent, "thisnum")) > 0) {
					JsonObject factory = db.find("factories", "base_factory_id", str(sent, "base_factory_id"));
					JsonObject material = new JsonObject();
					for (String field : new String[]{"base_material_id", "name", "specification"}) {
						material.addProperty(field, str(line, field));
					}
					material.addProperty("base_factory_id", str(sent, "base_factory_id"));
					material.addProperty("base_factory_name", factory == null ? "" : str(factory, "name"));
					material.addProperty("quantity", str(sent, "thisnum"));
					materials.add(material);
					line.addProperty("quantity_sended", amount(number(str(line, "quantity_sended")) + number(str(sent, "thisnum"))));
				}
			}
			all &= number(str(line, "quantity_sended")) >= number(str(line, "quantity"));
		}
		if (materials.size() == 0) {
			return Operations.fail("1", "请填写发货数量");
		}
		note.add("materials", materials);
		db.array("invoices").add(note);
		order.addProperty("status", all ? "8" : "7");
		order.addProperty("status_name", all ? "待验收" : "发货中");
		recount(db, order);
		return Operations.ok("发货单提交成功");
	}

	/** A quantity without a needless ".0". */
	private static String amount(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/**
	 * submitparticular {id, user_id, group_value, usersign, quality_service, quality_product,
	 * quality_logistics, remark, metraiallist[{base_material_id, quantity}], smscode}: with the code signsms
	 * last made for the note, the note is signed off with the received quantities; the ratings go to the
	 * order, the signature to the note and the user.
	 */
	private static JsonObject signOff(Records db, JsonObject req) {
		JsonObject note = db.find("invoices", "id", str(req, "id"));
		JsonObject user = db.user(req);
		JsonObject order = note == null ? null : db.find("orders", "orderid", str(note, "orderid"));
		if (order == null || user == null) {
			return Operations.fail("1", "记录不存在");
		}
		if (!("," + str(order, "check_user_ids") + ",").contains("," + str(user, "user_id") + ",")) {
			return Operations.fail("1", "您不是该单的验货人");
		}
		if (!Operations.codeFits(note, str(req, "smscode"))) {
			return Operations.fail("1", "验证码错误");
		}
		JsonObject answer = note(db, req, "13", "4", "已验收", "验货单确认成功");
		if (!"0".equals(str(answer, "ret_code"))) {
			return answer;
		}
		note.addProperty("check_time", Operations.now());
		note.addProperty("usersign", str(req, "usersign"));
		note.addProperty("remark", str(req, "remark"));
		user.addProperty("usersign", str(req, "usersign"));
		for (String field : new String[]{"quality_service", "quality_product", "quality_logistics"}) {
			order.addProperty(field, str(req, field));
		}
		boolean done = "8".equals(str(order, "status"));
		for (JsonObject other : db.rows("invoices")) {
			done &= !str(other, "orderid").equals(str(order, "orderid")) || "4".equals(str(other, "status"));
		}
		if (done) {
			order.addProperty("status", "9");
			order.addProperty("status_name", "已完成");
		}
		return answer;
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
			order.addProperty("create_time", Operations.now());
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
