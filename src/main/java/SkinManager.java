/** A lighting environment of the scene: colours, ambient, fog and light strengths, its mode and shade; activeSkin is the one faded to, currentSettings the display settings of the transition. */
final class SkinManager {
	static SoundEnvelope currentSettings;
	static SkinManager activeSkin = new SkinManager(0);
	final int id;
	int colorPrimary;
	int colorSecondary;
	int shade;
	/** The light environment mixer (RenderContext.interpolateMode blends ActiveMode.modeState towards it). */
	SoundMixer mode;
	float ambientA;
	float ambientB;
	float fogA;
	float fogB;
	float lightA;
	float lightB;
	SkinManager(int id) {
		this.id = id;
	}
}
