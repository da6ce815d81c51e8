/**
 * One value of a small fixed set of modes (ColorFontFactory.getStyleSet lists them): an id and a
 * value. Also holds the light environment the scene currently uses (modeState, faded by
 * FadeEffect).
 */
final class ActiveMode {
	/** The light environment in use; FadeEffect blends it between skins. */
	static SoundMixer modeState;

	final int id;
	final int value;

	ActiveMode(int id, int value) {
		this.id = id;
		this.value = value;
	}
}
