/** A loading-screen sprite that turns: scrollStep is added to its angle (65536 a turn) each update. */
final class EntityDefSub1 extends EntityDef {
	int scrollStep;
	/** Tiles drawn around the camera in each direction (set by RegionBounds.initScene). */
	static int viewRadius;

	EntityDefSub1(int spriteId, Alignment axis, AlignMode layout, int offsetX, int offsetY, int scrollStep) {
		super(spriteId, axis, layout, offsetX, offsetY);
		this.scrollStep = scrollStep;
	}
}
