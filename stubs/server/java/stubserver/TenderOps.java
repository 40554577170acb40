package stubserver;

import static stubserver.Operations.detail;
import static stubserver.Operations.fail;
import static stubserver.Operations.fields;
import static stubserver.Operations.list;
import static stubserver.Operations.ok;
import static stubserver.Records.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stand-in server's operations for: Tenders, bid awards, suppliers and prices.
 *
 * <p>Records: "tenders" (the rows getbiddinglist lists, with the detail fields projectname, murl,
 * docNoticeMod, tenderstatusValue/tenderstatus and "fees", one bank account per mtype 1 标书费 /
 * 2 保证金), "bidjoins" (who asked to join which tender for which fee), "tenderchanges" and
 * "bidquestions" (by tender_id), "bidpublics" (award notices with persondata and resultdata),
 * "suppliers", "pricematerials", "priceindexes" (by material_id, areaid, facid), "priceareas" and
 * "pricefactories".
 */
final class TenderOps {
	static void register(Map<String, Operations.Op> table) {
		table.put("getbiddingdetail", TenderOps::tenderDetail);
		table.put("joinbidding", TenderOps::join);
		table.put("getbiddingchange", (db, req) -> ofTender(db, req, "tenderchanges"));
		table.put("getbidquestionlist", (db, req) -> ofTender(db, req, "bidquestions"));
		table.put("submitbidquestion", TenderOps::ask);
		table.put("getbidpubliclist", list("bidpublics", "start_time", (db, req, row) -> true, "name", "code", "orname"));
		table.put("getbidpublicdetail", TenderOps::publicDetail);
		table.put("getsupplierlist", list("suppliers", null, (db, req, row) -> true, "suppliername", "primarybusiness"));
		table.put("getsupplierdetail", detail("suppliers", "id", "id"));
		table.put("getpricemateriallist", list("pricematerials", null, (db, req, row) -> true, "name", "specification"));
		table.put("getpriceindex", TenderOps::priceIndex);
	}

	/** The tender's rows of a collection (tender_id = the request's id), all of them, in seed order. */
	static JsonObject ofTender(Records db, JsonObject req, String collection) {
		JsonArray data = new JsonArray();
		for (JsonObject row : db.rows(collection)) {
			if (str(row, "tender_id").equals(str(req, "id"))) {
				data.add(row);
			}
		}
		JsonObject answer = ok("查询成功");
		answer.add("data", data);
		return answer;
	}

	/** getbiddingdetail {id}: the tender (with its docNoticeMod) under "data", its id again at the top level. */
	static JsonObject tenderDetail(Records db, JsonObject req) {
		JsonObject tender = db.find("tenders", "id", str(req, "id"));
		if (tender == null) {
			return fail("1", "记录不存在");
		}
		JsonObject answer = ok("查询成功");
		answer.addProperty("id", str(tender, "id"));
		answer.add("data", tender);
		return answer;
	}

	/**
	 * joinbidding {id, mtype, user_id}: records the user's join of the tender for that fee (once) and
	 * answers the fee's account: openname, feename, accno, fee, accname, acctel.
	 */
	static JsonObject join(Records db, JsonObject req) {
		JsonObject tender = db.find("tenders", "id", str(req, "id"));
		if (tender == null || db.user(req) == null) {
			return fail("1", "记录不存在");
		}
		for (JsonElement e : tender.has("fees") ? tender.getAsJsonArray("fees") : new JsonArray()) {
			JsonObject fee = e.getAsJsonObject();
			if (str(fee, "mtype").equals(str(req, "mtype"))) {
				boolean joined = false;
				for (JsonObject row : db.rows("bidjoins")) {
					joined |= str(row, "tender_id").equals(str(req, "id")) && str(row, "user_id").equals(str(req, "user_id"))
							&& str(row, "mtype").equals(str(req, "mtype"));
				}
				if (!joined) {
					JsonObject row = new JsonObject();
					row.addProperty("id", db.nextId("bidjoins", "id"));
					row.addProperty("tender_id", str(req, "id"));
					row.addProperty("user_id", str(req, "user_id"));
					row.addProperty("mtype", str(req, "mtype"));
					db.array("bidjoins").add(row);
				}
				return fields(fee, ok("报名成功"));
			}
		}
		return fail("1", "暂无缴费信息");
	}

	/**
	 * submitbidquestion {id, user_id, content}: adds the question to the tender's thread, asked by the
	 * user's real name, not yet replied.
	 */
	static JsonObject ask(Records db, JsonObject req) {
		JsonObject user = db.user(req);
		if (user == null || db.find("tenders", "id", str(req, "id")) == null) {
			return fail("1", "记录不存在");
		}
		JsonObject row = new JsonObject();
		row.addProperty("id", db.nextId("bidquestions", "id"));
		row.addProperty("tender_id", str(req, "id"));
		row.addProperty("user_id", str(user, "user_id"));
		row.addProperty("content", str(req, "content"));
		row.addProperty("contactperson", str(user, "real_name"));
		row.addProperty("reply", "");
		row.addProperty("user_name", "");
		db.array("bidquestions").add(row);
		return ok("发送成功");
	}

	/** getbidpublicdetail {id}: the notice under "data", its persondata and resultdata beside it. */
	static JsonObject publicDetail(Records db, JsonObject req) {
		JsonObject notice = db.find("bidpublics", "id", str(req, "id"));
		if (notice == null) {
			return fail("1", "记录不存在");
		}
		JsonObject answer = ok("查询成功");
		answer.add("data", notice);
		answer.add("persondata", notice.get("persondata"));
		answer.add("resultdata", notice.get("resultdata"));
		return answer;
	}

	/**
	 * getpriceindex {id, areaid, facid}: the material's prices in that area from that factory (seed
	 * order, oldest first) under "data", and all areas and factories to choose from.
	 */
	static JsonObject priceIndex(Records db, JsonObject req) {
		JsonArray data = new JsonArray();
		for (JsonObject row : db.rows("priceindexes")) {
			if (str(row, "material_id").equals(str(req, "id")) && str(row, "areaid").equals(str(req, "areaid"))
					&& str(row, "facid").equals(str(req, "facid"))) {
				data.add(row);
			}
		}
		JsonObject answer = ok("查询成功");
		answer.add("data", data);
		answer.add("areadata", db.array("priceareas"));
		answer.add("facdata", db.array("pricefactories"));
		return answer;
	}
}
