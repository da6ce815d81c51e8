/** Compares scene entities by one property. */
final class ModelRenderableHelper {
	/**
	 * a's property key minus b's: 1 x, 2 y, 3 height, 4 plane, 5 distance from the local player;
	 * with reverse the order is swapped. Other keys compare equal. The check is not used.
	 */
	static final int computeDistance(int key, int check, SceneEntity a, boolean reverse, SceneEntity b) {
		int difference = value(a, key) - value(b, key);
		return reverse ? -difference : difference;
	}

	private static int value(SceneEntity entity, int key) {
		if (entity == null) {
			return 0;
		}
		switch (key) {
		case 1:
			return entity.worldX;
		case 2:
			return entity.worldY;
		case 3:
			return entity.worldHeight;
		case 4:
			return entity.plane;
		case 5:
			SceneEntity local = LocalPlayerHolder.localPlayer;
			if (local == null) {
				return 0;
			}
			int dx = entity.worldX - local.worldX;
			int dy = entity.worldY - local.worldY;
			return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
		default:
			return 0;
		}
	}
}
