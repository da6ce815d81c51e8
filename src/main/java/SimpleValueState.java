/**
 * A setting whose normalize can overwrite the value with 27 and whose getValue reports 48 unless
 * its byte is -119 or lower; computeMode always yields 0. The static helpers clear the class's
 * shared references, sort an array by long keys, send a player-targeted entry for the active
 * selection, and turn a point relative to an origin into two angles.
 */
final class SimpleValueState extends ValueState {
	static GroupCache boundArray;
	static int setValueCalls;
	static int refreshCalls;
	static GroupCache cachedDescriptor;
	static ClientConfig clientConfig = new ClientConfig(6, 2);

	@Override
	final int computeMode(byte b) {
		resolveCalls++;
		if (b != 13) {
			boundArray = null;
		}
		return 0;
	}

	@Override
	final int checkValue(int i, int i1) {
		checkCalls++;
		if (i1 != 1) {
			boundArray = null;
		}
		return 1;
	}

	@Override
	final void setValue(int i, int value) {
		if (i <= 113) {
			// A first argument of 113 or less clears the shared static references before the value
			// is stored; normalize reaches this path with -105.
			reset((byte) -115);
		}
		setValueCalls++;
		this.value = value;
	}

	@Override
	final void normalize(int i) {
		refreshCalls++;
		if (i != -1959) {
			setValue(-105, 27);
		}
	}

	final int getValue(byte b) {
		getValueCalls++;
		if (b > -119) {
			return 48;
		}
		return value;
	}

	SimpleValueState(SettingsRecord group) {
		super(group);
	}

	SimpleValueState(int i, SettingsRecord group) {
		super(i, group);
	}

	public static void reset(byte b) {
		boundedValue = null;
		clientConfig = null;
		if (b != -80) {
			clientConfig = null;
		}
		cachedDescriptor = null;
		boundArray = null;
		cacheLoader = null;
	}

	static final void copyStrings(Object[] dest, long[] keys, int i) {
		try {
			copyCalls++;
			// The length passed on is keys.length - i; with ten keys and i of 2 that is 8.
			NativeDataBufferImpl.sortByKeys(-15475, keys.length - i, dest, 0, keys);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "bfa.C(" + (dest != null ? "{...}" : "null") + ',' + (keys != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	static final void notifyEntry(int ii, String s) {
		handleCalls++;
		// ~(m & 0x18) != -1 holds when bit 0x10 or bit 0x08 of lastParseMode is set; nothing
		// happens otherwise, or when ii is not 24.
		if (SelectionState.active && ~(PointEntity.lastParseMode & 0x18) != -1) {
			int state = 0;
			int index = ClientState.playerCount;
			int[] ptr = PlayerList.playerIndices;
			if (ii == 24) {
				for (int i = 0; i < index; i++) {
					Player player = PlayerList.players[ptr[i]];
					// A case-insensitive name match counts when the player is the local player and
					// bit 0x10 is set, or when bit 0x08 is set; only the first match is used.
					if (player.name != null && player.name.equalsIgnoreCase(s) && (player == LocalPlayerHolder.localPlayer && (PointEntity.lastParseMode & 0x10) != 0 || player != null && ~(8 & PointEntity.lastParseMode) != -1)) {
						Counters.sentCount++;
						OutgoingEntry entry = NodeQueue.createSoundEntry(EntryTypes.playerEntryType, true, SessionState.current);
						entry.buffer.putByte(FrameState.lastFrame, 255);
						entry.buffer.putByteNegate(111955568, 0);
						entry.buffer.putByte(ptr[i], 255);
						entry.buffer.putIntBE(TextureSub3.resetCallCount, -117);
						entry.buffer.putByteOffset(IndexState.activeIndex, 9571);
						RenderState2.finishPendingTask(entry, -98);
						state = 1;
						PathFinder.findPath(0, 0, true, (byte) 50, player.getBaseHeight((byte) -27), -2, player.pathX[0], player.getBaseHeight((byte) -27), player.pathY[0]);
						break;
					}
				}
				// With no match, the missing-target text followed by the searched name is sent as
				// a message.
				if (state == 0) {
					StreamCipher.sendMessage(AmountUnits.missingTargetText.getText(ClientConfig2.languageId, (byte) 82) + s, 4, ii - 152);
				}
				if (SelectionState.active) {
					StreamHelper.clearSelection((byte) 88);
				}
			}
		}
	}

	static final void computeAngles(float[] angles, int dy, int faceIf, float[] ptr, byte marker, float offset, int originY, int dz, int originX, int dx, int originZ) {
		try {
			dx -= originX;
			computeCalls++;
			dz -= originZ;
			dy -= originY;
			float x = dx * ptr[0] + ptr[1] * dy + ptr[2] * dz;
			float y = dz * ptr[5] + (dy * ptr[4] + dx * ptr[3]);
			float z = dz * ptr[8] + (ptr[7] * dy + ptr[6] * dx);
			float len = (float) Math.sqrt(z * z + (x * x + y * y));
			// The offset is first multiplied by ptr read as a row-major 3x3 matrix. atan2 over 2
			// pi plus 0.5 maps the horizontal angle into 0 to 1, and asin over pi plus 0.5 does
			// the same for elevation before offset is added; a point straight ahead on +z gives
			// 0.5 and 0.5 + offset.
			float angle0 = 0.5f + (float) Math.atan2(x, z) / 6.2831855F;
			int unused = -84 % ((marker - -71) / 53);
			float angle1 = (float) Math.asin(y / len) / 3.1415927F + 0.5f + offset;
			// ~faceIf == -2 means faceIf is 1, which swaps the angles and negates the new first
			// one; 2 negates both; 3 swaps them and negates the new second; other values leave
			// them.
			if (~faceIf == -2) {
				float tmp = angle0;
				angle0 = -angle1;
				angle1 = tmp;
			} else if (faceIf == 2) {
				angle1 = -angle1;
				angle0 = -angle0;
			} else if (~faceIf == -4) {
				float tmp = angle0;
				angle0 = angle1;
				angle1 = -tmp;
			}
			angles[1] = angle1;
			angles[0] = angle0;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "bfa.H(" + (angles != null ? "{...}" : "null") + ',' + dy + ',' + faceIf + ',' + (ptr != null ? "{...}" : "null") + ',' + marker + ',' + offset + ',' + originY + ',' + dz + ',' + originX + ',' + dx + ',' + originZ + ')');
		}
	}

	static CacheLoader cacheLoader;

	static BoundedValue boundedValue = new BoundedValue(22, 7);

	static int getValueCalls;
	static int checkCalls;
	static int resolveCalls;
	static int computeCalls;
	static int copyCalls;

	static int handleCalls;
}
