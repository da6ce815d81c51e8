/** Slot value reset to 1 with the scene interaction state. */
final class SlotState {
	static int spareCount = 1;
}
