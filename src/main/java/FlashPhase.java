/** Phase (0 to 100) of the world map highlight flash. */
final class FlashPhase {
	static int phase;
}
