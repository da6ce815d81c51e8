/** Pitch speed per tick (lastValue: unused; the tick counter is StatusChecker.lastValue). */
final class PitchMotion {
	static float velocity;
	static int lastValue;
}
