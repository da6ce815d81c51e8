import java.io.IOException;

/**
 * Reads the server's packets from the game connection (GameCaches.activeConnection): an opcode,
 * then for variable sizes a one- or two-byte length, then the payload into Actor.inBuffer. The
 * opcode is read as the login reads the first one (LoginTextureSource, steps 11 and 12): masked
 * with the incoming cipher of Actor.inBuffer (the login buffer, whose cipher the login seeds),
 * one byte, or two when the first is 128 or more (CipheredBuffer.readVarInt). The packet types
 * (opcode and size) are WorkerState.getBuffers(2), indexed by opcode. A packet whose handler is
 * written is handled as soon as it is read: the handlers are joined in {@link #handle}.
 */
final class PacketReceiver {
	/** Size of the packet whose payload is awaited; -3 while the length is not known yet. */
	private static int expectedSize = -3;
	static int packetCount;

	private PacketReceiver() {
	}

	/**
	 * Reads one packet when its bytes are there: true once a packet was read (it is then in
	 * Actor.inBuffer, BitMasks.packetSize bytes, type PacketTracker.currentPacket until the next
	 * call), false when no complete packet is waiting. An unknown opcode throws IOException.
	 */
	static final boolean processIncoming(int check) throws IOException {
		FontCacheBank connection = GameCaches.activeConnection;
		if (connection == null) {
			return false;
		}
		CipheredBuffer in = Actor.inBuffer;
		byte[] data = in.data;
		if (expectedSize == -3) {
			if (!connection.available(1, (byte) -128)) {
				return false;
			}
			connection.read(0, 1, data, false);
			in.position = 0;
			if (in.checkNextByte((byte) 77)) {
				// the second byte, sent with the first
				connection.read(1, 1, data, false);
			}
			int opcode = in.readVarInt(1526808035);
			BitBuffer[] types = WorkerState.getBuffers(2);
			if (opcode >= types.length || types[opcode] == null) {
				throw new IOException("unknown opcode " + opcode);
			}
			PacketHistory.olderPacket = SceneGlobals.previousPacket;
			SceneGlobals.previousPacket = PacketTracker.currentPacket;
			PacketTracker.currentPacket = types[opcode];
			expectedSize = types[opcode].size;
		}
		if (expectedSize == -1) {
			if (!connection.available(1, (byte) -128)) {
				return false;
			}
			connection.read(0, 1, data, false);
			expectedSize = data[0] & 0xff;
		} else if (expectedSize == -2) {
			if (!connection.available(2, (byte) -128)) {
				return false;
			}
			connection.read(0, 2, data, false);
			expectedSize = (data[0] & 0xff) << 8 | data[1] & 0xff;
		}
		if (expectedSize > data.length) {
			data = in.data = new byte[expectedSize];
		}
		if (expectedSize > 0 && !connection.available(expectedSize, (byte) -128)) {
			return false;
		}
		connection.read(0, expectedSize, data, false);
		in.position = 0;
		BitMasks.packetSize = expectedSize;
		expectedSize = -3;
		packetCount++;
		// A packet read ends the wait the game tick counts towards dropping the session.
		IdleTracker.hoverCount = 0;
		handle(PacketTracker.currentPacket, in);
		return true;
	}

	/**
	 * Hands the packet just read (type, in holding BitMasks.packetSize bytes from position 0) to
	 * its handler. The handlers written so far: the player update (PlayerNode.bitBuffer, type 71),
	 * the region packets (MapRegionLoader.handlePacket: NodeCursor.bitBuffer, type 111, and
	 * DefaultLayers.bitBuffer, type 33), the root interface (AlignmentHolder.buffer, type 25, a
	 * short: the interface opened as the session's root, SceneTileBuffer.resetGameState), the NPC
	 * update (za.processPendingUpdates: ParticleArchive.bitBuffer, type 58) and the zone packets
	 * (CachedRandomFile.handleZonePacket: CompositeLoader.bitBuffer, type 61, and
	 * SceneLoader.bitBuffer, type 84), the item a component shows (ItemNode.bitBuffer, type 62:
	 * queued as the component update 9 the game tick applies). A packet of a type no handler takes
	 * is read and left.
	 */
	static final void handle(BitBuffer type, CipheredBuffer in) {
		if (type == AlignmentHolder.buffer) {
			PoolDefaults.spareCounter = in.getUnsignedShort(false);
			SceneTileBuffer.resetGameState(true, -1);
		}
		if (type == PlayerNode.bitBuffer) {
			PlayerMoveDecoder.readPlayerUpdate(in, BitMasks.packetSize);
		}
		if (type == ParticleArchive.bitBuffer) {
			za.processPendingUpdates(100);
		}
		if (type == ItemNode.bitBuffer) {
			ComponentUpdate update = new ComponentUpdate(9, in.getInt((byte) 116));
			int item = in.getUnsignedShort(false);
			update.first = item == 65535 ? -1 : item;
			update.second = in.getInt((byte) 116);
			ComponentUpdates.queue.addLast(update, 0);
		}
		CachedRandomFile.handleZonePacket(type);
		MapRegionLoader.handlePacket(type);
	}

	/** Forgets a half-read packet (the connection was dropped or replaced). */
	static final void reset() {
		expectedSize = -3;
		PacketTracker.currentPacket = null;
	}
}
