/** Makes the collision maps of the scene planes. */
final class CollisionMapFactory {

	private CollisionMapFactory() {
	}

	/** A width x height collision map at base 0; reset gives it the border walls and open inside. */
	static final SceneTileBuffer create(int width, int height, boolean reset) {
		SceneTileBuffer map = new SceneTileBuffer();
		map.baseX = 0;
		map.offsetX = 0;
		map.sizeX = width;
		map.sizeY = height;
		map.flags = new int[width][height];
		if (reset) {
			map.resetFlags(-16);
		}
		return map;
	}
}
