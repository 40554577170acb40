package stubserver;

import static stubserver.Records.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's operations for: Approvals, contracts, requirement plans, stock, settlement and order analysis.
 *
 * <p>Records: "approvals" (one per approval process: base_approval_id, title, type, the submitter's
 * user_name, create_time, detailurl) and "approvalsteps" (its steps: id, base_approval_id, sort, the
 * handler's user_id/user_name/position, status "0" not reached, "1" waiting, "2" passed, "3" rejected,
 * "4" submitted, result, approve_time); "contracts" (type "1" normal, "2" purchasing, "3" credit; the
 * material lines in contractdetail) and "plans" (status "5" to approve, "6" approved; lines in
 * detaillist), both seen by their project (project_id) and supplier (supplier_id); "stocks" (a project's
 * warehouses) and "stockmaterials" (stock_id, material_id, number). Settlement has no operation: its
 * screens show fixed sample rows. orderstat is in Operations.
 */
final class ApprovalOps {

	static void register(Map<String, Operations.Op> table) {
		// getapprovaltodolist / getapprovaldonelist {user_id, pagesize, pageindex, keyword}: the user's steps
		// waiting ("1") or decided ("2", "3"), with their approval's title, type, submitter and time.
		table.put("getapprovaltodolist", steps(Operations.list("approvalsteps", null,
				(db, req, step) -> mine(req, step) && "1".equals(str(step, "status")))));
		table.put("getapprovaldonelist", steps(Operations.list("approvalsteps", "approve_time",
				(db, req, step) -> mine(req, step) && str(step, "status").matches("[23]"))));
		table.put("submitapproval", ApprovalOps::submitApproval);
		table.put("getapprovaltrack", ApprovalOps::track);

		// getcontractlist {type, user_id, ...}: the contracts of that type the user's company is party to.
		table.put("getcontractlist", Operations.list("contracts", "contract_date",
				(db, req, row) -> party(db.user(req), row) && Operations.eq("type", "type").test(db, req, row),
				"code", "name", "projectname"));
		table.put("getcontractdetail", Operations.detail("contracts", "id", "id"));

		// getplanlist {status, ...}: every plan of that status (the request names no user).
		table.put("getplanlist", Operations.list("plans", "create_time", Operations.eq("status", "status"),
				"code", "name", "projectname"));
		table.put("getplandetail", Operations.detail("plans", "id", "id"));
		table.put("submitplan", ApprovalOps::submitPlan);

		// getstocklist {user_id}: the warehouses of the user's project.
		table.put("getstocklist", Operations.list("stocks", null, (db, req, row) -> db.user(req) != null
				&& str(db.user(req), "company_id").equals(str(row, "project_id"))));
		table.put("getstockmaterial", Operations.list("stockmaterials", null, Operations.eq("stock_id", "id"),
				"name", "specification"));
		table.put("stockoperate", ApprovalOps::stockOperate);
	}

	private static boolean mine(JsonObject req, JsonObject step) {
		return !str(req, "user_id").isEmpty() && str(req, "user_id").equals(str(step, "user_id"));
	}

	/** Whether the user's company is the contract's or plan's project or supplier. */
	static boolean party(JsonObject user, JsonObject row) {
		String company = user == null ? "" : str(user, "company_id");
		return !company.isEmpty() && (company.equals(str(row, "project_id")) || company.equals(str(row, "supplier_id")));
	}

	/** Answers a list of steps as the approval rows the lists read: the step's id, its approval's fields. */
	private static Operations.Op steps(Operations.Op list) {
		return (db, req) -> {
			JsonObject answer = list.run(db, req);
			JsonArray rows = new JsonArray();
			for (JsonElement e : answer.getAsJsonArray("data")) {
				JsonObject step = e.getAsJsonObject();
				JsonObject row = db.find("approvals", "base_approval_id", str(step, "base_approval_id")).deepCopy();
				row.addProperty("id", str(step, "id"));
				row.addProperty("approve_time", str(step, "approve_time"));
				rows.add(row);
			}
			answer.add("data", rows);
			return answer;
		};
	}

	/**
	 * submitapproval {user_id, approvalResultId (the step), id (its approval), status "2" pass / "3" reject,
	 * result}: records the decision on the user's waiting step; a pass makes the next sort's steps wait.
	 */
	static JsonObject submitApproval(Records db, JsonObject req) {
		JsonObject step = db.find("approvalsteps", "id", str(req, "approvalResultId"));
		String status = str(req, "status");
		if (step == null || !str(step, "base_approval_id").equals(str(req, "id")) || !mine(req, step)) {
			return Operations.fail("1", "审批不存在");
		}
		if (!"1".equals(str(step, "status"))) {
			return Operations.fail("1", "该审批已处理");
		}
		if (!status.matches("[23]")) {
			return Operations.fail("1", "审批状态不正确");
		}
		step.addProperty("status", status);
		step.addProperty("result", str(req, "result"));
		step.addProperty("approve_time", Operations.now());
		if ("2".equals(status)) {
			List<JsonObject> next = stepsOf(db, str(req, "id"));
			next.removeIf(s -> !"0".equals(str(s, "status")));
			for (JsonObject s : next) {
				if (str(s, "sort").equals(str(next.get(0), "sort"))) {
					s.addProperty("status", "1");
				}
			}
		}
		return Operations.ok("提交成功");
	}

	/** getapprovaltrack {id}: the approval's steps in sort order under data.detaillist. */
	static JsonObject track(Records db, JsonObject req) {
		if (db.find("approvals", "base_approval_id", str(req, "id")) == null) {
			return Operations.fail("1", "审批不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject step : stepsOf(db, str(req, "id"))) {
			list.add(step);
		}
		JsonObject data = new JsonObject();
		data.add("detaillist", list);
		JsonObject answer = Operations.ok("查询成功");
		answer.add("data", data);
		return answer;
	}

	private static List<JsonObject> stepsOf(Records db, String approval) {
		List<JsonObject> steps = db.rows("approvalsteps");
		steps.removeIf(s -> !str(s, "base_approval_id").equals(approval));
		steps.sort(Comparator.comparingInt(s -> Integer.parseInt(str(s, "sort"))));
		return steps;
	}

	/** submitplan {id, user_id}: approves a plan waiting for it (status "5" to "6"). */
	static JsonObject submitPlan(Records db, JsonObject req) {
		JsonObject plan = db.find("plans", "id", str(req, "id"));
		if (plan == null) {
			return Operations.fail("1", "计划不存在");
		}
		if (!"5".equals(str(plan, "status"))) {
			return Operations.fail("1", "该计划已审核");
		}
		plan.addProperty("status", "6");
		return Operations.ok("审核成功");
	}

	/**
	 * stockoperate {stock_id, material_id, number, operation "0" in / "1" out}: adds or takes the number
	 * (a positive amount; no more out than in stock).
	 */
	static JsonObject stockOperate(Records db, JsonObject req) {
		JsonObject row = null;
		for (JsonObject r : db.rows("stockmaterials")) {
			if (str(r, "stock_id").equals(str(req, "stock_id")) && str(r, "material_id").equals(str(req, "material_id"))) {
				row = r;
			}
		}
		if (row == null) {
			return Operations.fail("1", "库存材料不存在");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(str(req, "number"));
		} catch (NumberFormatException e) {
			return Operations.fail("1", "数量不正确");
		}
		BigDecimal stock = new BigDecimal(str(row, "number"));
		if (amount.signum() <= 0 || !str(req, "operation").matches("[01]")) {
			return Operations.fail("1", "数量不正确");
		}
		if ("1".equals(str(req, "operation")) && amount.compareTo(stock) > 0) {
			return Operations.fail("1", "出库数量大于库存数");
		}
		stock = "0".equals(str(req, "operation")) ? stock.add(amount) : stock.subtract(amount);
		row.addProperty("number", stock.stripTrailingZeros().toPlainString());
		return Operations.ok("提交成功");
	}
}
