package stubserver;

import java.util.Map;

/**
 * The stand-in server's operations for: Registration, certification, password reset and change, the profile and its edits, feedback, version (issues 5 and 6).
 */
final class AccountOps {
	static void register(Map<String, Operations.Op> table) {
	}
}
