/** Pitch speed per tick, and a counter of ticks run with the game state at 10. */
final class PitchMotion {
	static float velocity;
	static int lastValue;
}
