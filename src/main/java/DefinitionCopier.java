/**
 * Mouse input as the game loop reads it: events collected since the last swap, and the button and
 * position snapshot taken at that swap. MouseInputHandler listens to AWT; DefinitionCopierBasic
 * reports no mouse.
 */
abstract class DefinitionCopier {
	/** Font metrics of the message-box font (TerrainBuilder). */
	static BitmapFont fontFace;

	/** Makes the events and state collected since the last call readable; call once per loop tick. */
	abstract void swapEventQueues(byte mode);

	/** The next event of the readable batch, or null when the batch is used up. */
	abstract QueuedEvent nextEvent(boolean peek);

	abstract int getPreviousX(int mode);

	abstract int getPreviousY(byte mode);

	abstract boolean isLeftButtonHeld(byte mode);

	abstract boolean isMiddleHeld(int option);

	abstract boolean isRightButtonHeld(int option);

	/** Stops listening and drops all state. */
	abstract void clearInputState(byte mode);
}
