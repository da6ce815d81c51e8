/** Frames drawn with the derived sprites since the toolkit state was reset. */
final class DerivedSprite {
	static int frameCount;

	private DerivedSprite() {
	}
}
