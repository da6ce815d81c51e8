/** Light mode at the start of a skin fade (FadeEffect blends ActiveMode.modeState from it). */
final class ModeHolder {
	static SoundMixer mode;
}
