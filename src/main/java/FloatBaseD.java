/** Second fog value at the start of a skin fade (FadeEffect fades ResourceCache4.value from it). */
final class FloatBaseD {
	static float value;
}
