/**
 * A mode value with its type (ShadowTextureOp.activeMode), and the selected map build mode.
 */
final class ModeType {
	static long selectedMapBuildModeX;

	final int type;
	final int value;

	ModeType(int type, int value) {
		this.type = type;
		this.value = value;
	}
}
