/** Y of the loaded scene's south-west corner in world tiles (DualByteNoiseGenerator.shiftScene sets it). */
final class SceneOrigin {
	static int baseY;

	private SceneOrigin() {
	}
}
