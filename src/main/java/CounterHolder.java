/** The outgoing packet ColorPalette.sendUpdate sends: a short (add-128 form) and an int, 6 bytes (opcode chosen free). */
final class CounterHolder {
	static BoundedValue boundedValue = new BoundedValue(122, 6);

	private CounterHolder() {
	}
}
