package stubserver;

import java.util.Map;

/**
 * The stand-in server's operations for: A supplier's dispatchers, drivers and salesmen (issue 13).
 */
final class StaffOps {
	static void register(Map<String, Operations.Op> table) {
	}
}
