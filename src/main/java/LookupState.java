/** The ping request in flight (null when none), and whether a status packet is due. */
final class LookupState {
	static PingRequest pendingLookup;
	static boolean statusChanged;
}
