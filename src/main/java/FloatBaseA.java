/** First ambient light value at the start of a skin fade (FadeEffect fades FloatTargetA.value from it). */
final class FloatBaseA {
	static float value;
}
