import java.io.IOException;

/**
 * Reads the server's packets from the game connection (GameCaches.activeConnection): an opcode
 * byte, then for variable sizes a one- or two-byte length, then the payload into Actor.inBuffer.
 * The packet types (opcode and size) are WorkerState.getBuffers(2), indexed by opcode. A packet
 * whose handler is written is handled as soon as it is read (the player update:
 * PlayerMoveDecoder.readPlayerUpdate).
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
		if (Actor.inBuffer == null) {
			Actor.inBuffer = new CipheredBuffer(5000);
		}
		byte[] data = Actor.inBuffer.data;
		if (expectedSize == -3) {
			if (!connection.available(1, (byte) -128)) {
				return false;
			}
			connection.read(0, 1, data, false);
			int opcode = data[0] & 0xff;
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
			Actor.inBuffer = new CipheredBuffer(expectedSize);
			data = Actor.inBuffer.data;
		}
		if (expectedSize > 0 && !connection.available(expectedSize, (byte) -128)) {
			return false;
		}
		connection.read(0, expectedSize, data, false);
		Actor.inBuffer.position = 0;
		BitMasks.packetSize = expectedSize;
		expectedSize = -3;
		packetCount++;
		// The handlers written so far; a packet of a type no handler takes is read and left.
		if (PacketTracker.currentPacket == PlayerNode.bitBuffer) {
			PlayerMoveDecoder.readPlayerUpdate(Actor.inBuffer, BitMasks.packetSize);
		}
		MapRegionLoader.handlePacket(PacketTracker.currentPacket);
		return true;
	}

	/** Forgets a half-read packet (the connection was dropped or replaced). */
	static final void reset() {
		expectedSize = -3;
		PacketTracker.currentPacket = null;
	}
}
