/** Primary light colour at the start of a skin fade (FadeEffect fades ColorState.primary from it). */
final class ColorSource {
	static int primary;
}
