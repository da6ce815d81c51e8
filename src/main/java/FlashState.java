/** Cycle (0..100) of the pulsing world map markers. */
final class FlashState {
	static int flashCycle;
}
