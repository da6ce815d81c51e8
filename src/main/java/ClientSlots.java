/** Slots updated by the tile update packet: each holds the value the packet last sent for it. */
final class ClientSlots {
	/** One slot; extraValue is -1 when the packet cleared it. */
	static final class Slot {
		int extraValue = -1;
	}

	static Slot[] slots = new Slot[32768];
}
