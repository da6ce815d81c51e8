/**
 * The address of a world the client connects to: its number (slot), host (nameValue) and the two
 * ports tried in turn (limitA, limitB). Also holds the tile shape table HeightMapRegion reads.
 */
final class BufferCache {

	/** Whether each of the 13 points of each tile shape lies outside the floor part. */
	static boolean[][] flatFlagsB = TileShapeTables.noFloorPoint;

	int slot = -1;
	String nameValue;
	int limitA;
	int limitB;
	private boolean secondPort;

	BufferCache() {
		this(ServerSettings.serverAddress, ServerSettings.serverPort, 443);
	}

	BufferCache(String host, int port, int alternatePort) {
		nameValue = host;
		limitA = port;
		limitB = alternatePort;
	}

	/** Asks platform for a socket to this world on the current port; check is ignored. */
	final CacheNode request(byte check, PlatformInfo platform) {
		String host = nameValue != null ? nameValue : ServerSettings.serverAddress;
		return platform.openSocket(host, secondPort ? limitB : limitA, check);
	}

	/** Switches to the other port for the next attempt; check is ignored. */
	final void clear(byte check) {
		secondPort = !secondPort;
	}

	/** True when other names the same world (number and host); check is ignored. */
	final boolean isReady(boolean check, BufferCache other) {
		if (other == null)
			return false;
		if (other.slot != slot)
			return false;
		return nameValue == null ? other.nameValue == null : nameValue.equals(other.nameValue);
	}
}
