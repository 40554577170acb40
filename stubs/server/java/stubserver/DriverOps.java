package stubserver;

import java.util.Map;

/**
 * The stand-in server's operations for: The driver's deliveries: lists, depart, arrive (issue 10).
 */
final class DriverOps {
	static void register(Map<String, Operations.Op> table) {
	}
}
