/** Per-plane state of the scene that is reset when memory is released. */
final class PlaneStore {
	static PlaneData[] planes = { new PlaneData(), new PlaneData(), new PlaneData(), new PlaneData() };
}
