package stubserver;

import java.util.Map;

/**
 * The stand-in server's operations for: The gesture lock and the profile ("我的"): user record, name/job/phone, avatar, feedback, version (issue 6, parts 4 and 5).
 */
final class ProfileOps {
	static void register(Map<String, Operations.Op> table) {
	}
}
