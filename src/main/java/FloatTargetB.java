/** The second ambient light value of the fading skin (FadeEffect fades it from FloatBaseB.value), and the shutdown flag. */
final class FloatTargetB {
	static float value;
	static boolean shutdown;
}
