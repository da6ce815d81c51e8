/** Second ambient light value at the start of a skin fade (FadeEffect fades FloatTargetB.value from it). */
final class FloatBaseB {
	static float value;
}
