package stubserver;

import java.util.Map;

/**
 * The stand-in server's operations for: The main screen and its home dashboard.
 */
final class HomeOps {
	static void register(Map<String, Operations.Op> table) {
		// getbiddinglist {pagesize, pageindex, keyword}: the tenders (BiddingInfo), latest deadline first,
		// the keyword matched in the name, code and tendering organisation; every user sees them all.
		table.put("getbiddinglist", Operations.list("tenders", "deadline", (db, req, row) -> true,
				"name", "code", "orname"));
	}
}
