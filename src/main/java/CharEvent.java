/**
 * One keyboard event as the game loop reads it (CharEventNode): getIndex is the key's game code
 * (KeyboardInput.KEY_* values, -1 for a key without one), getChar the typed character (0 for
 * none), getOffset the kind (0 pressed, 1 released), getCount the modifiers held (1 shift, 2
 * control, 4 alt) and getTimestamp the time in SystemUtils.currentTime milliseconds. The check
 * arguments are the values CharEventNode expects: 112, -1, -20069, -17654 and 11.
 */
interface CharEvent {
	int getIndex(byte check);

	int getOffset(int check);

	int getCount(int check);

	char getChar(int check);

	long getTimestamp(byte check);
}
