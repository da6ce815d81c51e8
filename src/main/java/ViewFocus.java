/** Tile the scene view is centred on along y (x is PointEntity.originOffset). */
final class ViewFocus {
	static int originY;
}
