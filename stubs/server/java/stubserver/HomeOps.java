package stubserver;

import java.util.Map;

/**
 * The stand-in server's operations for: The main screen and its home dashboard (issue 7).
 */
final class HomeOps {
	static void register(Map<String, Operations.Op> table) {
	}
}
