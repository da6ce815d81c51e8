/**
 * The ambient sounds of the players, by player index.
 */
final class SoundRegistry {
	static LinkedNodeTable playerSounds = new LinkedNodeTable(16);
}
