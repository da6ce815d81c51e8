/** Session bookkeeping of the tick: the cycle of the last state step, the mouse move packet type, and closing an open sub-interface. */
final class SessionHandler {
	static int stateTick;
	static BoundedValue movementPacket = new BoundedValue(84, -1);

	/**
	 * Closes one open sub-interface: the entry leaves its table when unlink is set, and the
	 * interface it holds is closed. notify asks for a full redraw afterwards.
	 */
	static final void closeEntry(boolean unlink, boolean notify, TableEntry entry, int check) {
		if (unlink) {
			entry.unlink((byte) -11);
		}
		TerrainRenderer.clearEntry(check == 7799 ? 10 : check, entry.entryId);
		if (notify) {
			RedrawState.redrawPending = true;
		}
	}
}
