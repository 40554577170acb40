package stubserver;

import java.util.Map;

/**
 * The stand-in server's operations for: Approvals, contracts, requirement plans, stock, settlement and order analysis (issue 12).
 */
final class ApprovalOps {
	static void register(Map<String, Operations.Op> table) {
	}
}
