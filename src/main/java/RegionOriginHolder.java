/** The map markers of the loaded scene (PoolState.findNearest searches them). */
final class RegionOriginHolder {
	static ActionQueue markers = new ActionQueue();

	private RegionOriginHolder() {
	}
}
