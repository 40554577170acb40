package stubserver;

import java.util.Map;

/**
 * The stand-in server's operations for: The login extras (push id, version) and registration, certification, password reset and change (issue 5; issue 6, parts 1 to 3).
 */
final class AccountOps {
	static void register(Map<String, Operations.Op> table) {
	}
}
