/** Pitch speed per tick. */
final class PitchMotion {
	static float velocity;
}
