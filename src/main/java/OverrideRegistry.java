/** Size overrides in force, the first one wins (SizeOverride). */
final class OverrideRegistry {
	static ActionQueue queue = new ActionQueue();

	private OverrideRegistry() {
	}
}
