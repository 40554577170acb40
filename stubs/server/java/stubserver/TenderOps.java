package stubserver;

import java.util.Map;

/**
 * The stand-in server's operations for: Tenders, bid awards, suppliers and prices (issue 11).
 */
final class TenderOps {
	static void register(Map<String, Operations.Op> table) {
	}
}
