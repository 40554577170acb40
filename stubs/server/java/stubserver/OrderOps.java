package stubserver;

import java.util.Map;

/**
 * The stand-in server's operations for: The orders: detail, issue, assign, reject, and creating an order (issue 8); shipping, delivery notes and inspection sheets (issue 9).
 */
final class OrderOps {
	static void register(Map<String, Operations.Op> table) {
	}
}
