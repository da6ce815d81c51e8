/** A wall-like object standing on a tile: shape 0 straight, 1 and other values the two diagonal kinds. */
abstract class Class30_Sub6_Sub3 extends PointEntity {
	int shape;

	Class30_Sub6_Sub3(int worldX, int worldHeight, int worldY, int size, int plane, int extraValue, int shape) {
		super(worldX, worldHeight, worldY, size, plane, extraValue);
		this.shape = shape;
	}
}
