/**
 * Holds eight static HealthBarDef slots and four five-entry short tables, which `tables` groups in
 * the order D, C, A, B. `tables` is initialised after the static block, so all four arrays exist
 * by then, and clearTables nulls them all. An instance reads an opcode block from a Buffer:
 * readUpdates loops until opcode 0 and passes each opcode to readOpcode, where only opcode 5 reads
 * further data, an unsigned short stored in pendingId. releaseSelection applies and then clears a
 * pending selection. When client settings are enabled, queueObjectUpdate dispatches a ScriptEvent
 * for a matching loc and can queue an outgoing entry built from the loc's fields.
 */
final class HealthBarDefs {
	static HealthBarDef[] healthBarDefs;
	static int updateCount;
	static int finishCount;
	static int tickCount;
	static int resetCount;
	private static short[] tableA;

	static final void releaseSelection(int level) {
		if (level > 15) {
			tickCount++;
			// -1 marks no pending selection; the selection is applied once and reset, so the next
			// qualifying call does nothing.
			if (~RenderDistance.pendingSelection != 0) {
				SelectionOps.apply(false, RenderDistance.pendingSelection, -1, -1, (byte) -121);
				RenderDistance.pendingSelection = -1;
			}
		}
	}

	static final void queueObjectUpdate(int level, LocType locType) {
		updateCount++;
		if (ClientSettings.enabled) {
			if (locType.objectArrayA != null) {
				LocType lc = MenuLookup.findLoc(IndexState.activeIndex, TextureSub3.resetCallCount, -119);
				if (lc != null) {
					ScriptEvent sub = new ScriptEvent();
					sub.args = locType.objectArrayA;
					sub.locType = lc;
					sub.altLocType = locType;
					ActionDispatcher.dispatch(sub);
				}
			}
			if (level < -75) {
				Counters.sentCount++;
				// The entry is filled in order with an int, a short, three bytes (last frame,
				// target and active index), then a second int.
				OutgoingEntry sub = NodeQueue.createSoundEntry(SceneRenderer.boundedValue, true, SessionState.current);
				sub.buffer.putIntBE(locType.cacheKey, -118);
				sub.buffer.putShortSimple((byte) 106, locType.itemId);
				sub.buffer.putByteOffset(FrameState.lastFrame, 9571);
				sub.buffer.putByteOffset(locType.targetId, 9571);
				sub.buffer.putByteOffset(IndexState.activeIndex, 9571);
				sub.buffer.putIntBE(TextureSub3.resetCallCount, -127);
				RenderState2.finishPendingTask(sub, -77);
			}
		}
	}

	public static void clearTables(int i) {
		tables = null;
		tableB = null;
		healthBarDefs = null;
		tableD = null;
		tableC = null;
		tableA = null;
		if (i != 11209) tableA = null;
	}

	private static short[] tableB;
	private static short[] tableD;
	private static short[] tableC;
	static {
		healthBarDefs = new HealthBarDef[8];
		tableA = new short[] { (short)957, (short)20418, (short)-21587, (short)11209, (short)-10300 };
		tableB = new short[] { (short)952, (short)20413, (short)-21592, (short)11204, (short)-10305 };
		tableC = new short[] { (short)962, (short)20423, (short)-21582, (short)11214, (short)-10295 };
		tableD = new short[] { (short)967, (short)20428, (short)-21577, (short)11219, (short)-10290 };
	}

	static short[][] tables = new short[][] {tableD, tableC, tableA, tableB};


	int pendingId = 0;

	public HealthBarDefs() {
	}

	private final void readOpcode(Buffer buffer, byte mode, int opcode) {
		resetCount++;
		if (mode != 85)
			tables = null;
		if (opcode == 5)
			pendingId = buffer.getUnsignedShort(false);
	}

	final void readUpdates(Buffer buffer, byte b) {
		// opcode 0 terminates the block
		while (true) {
			int opcode = buffer.getUnsignedByte(255);
			if (~opcode == -1)
				break;

			readOpcode(buffer, (byte) 85, opcode);
		}
		finishCount++;
		int i = 91 % ((b - 6) / 63);
	}
}
