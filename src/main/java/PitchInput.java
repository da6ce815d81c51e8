/** Set while a pitch key was pressed since the last tick. */
final class PitchInput {
	static boolean keyHeld;
}
