/** While nonzero, the fade value climbs each tick. */
final class FadeState {
	static int pendingCount;
}
