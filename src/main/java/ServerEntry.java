/**
 * Holds one server listing's fields plus an id and a timestamp taken from ClientRefImpl; the
 * constructor sets them and update refreshes them. Static helpers drop actions whose id is a
 * special key from ConfigHolder.nodeTable, and test a value against a bit mask, a CRC check and a
 * flag check.
 */
final class ServerEntry {
	static AlignMode alignMode = new AlignMode();
	static LinkedCache cache;
	static int maxEntries = 500;
	static int countValidityChecks;
	static int countUpdates;
	static int countExpiryPasses;
	static int[] lookupArray;
	static int[] keyOrder = { 8, 11, 4, 6, 9, 7, 10, 0 };
	int hashCode;
	int port;
	int typeId;
	int levelId;
	int timestamp;
	String name;
	String address;
	String region;
	String title;
	String token;
	static {
		cache = new LinkedCache(10);
	}

	static final void expireEntries(int i) {
		for (ActionNode sub = (ActionNode) ConfigHolder.nodeTable.getFirst(false); sub != null; sub = (ActionNode) ConfigHolder.nodeTable.advance(12938)) {
			if (SpecialKeys.isSpecialKey(sub.actionId, 125)) {
				ExtraSpriteCount.removeAction(sub, 0);
			}
		}
		countExpiryPasses++;
		if (i != 6) {
			ServerEntry.keyOrder = null;
		}
	}

	public static void resetStatics(int i) {
		keyOrder = null;
		if (i <= 19) {
			ServerEntry.keyOrder = null;
		}
		ServerEntry.alignMode = null;
		ServerEntry.lookupArray = null;
		ServerEntry.cache = null;
	}

	static final boolean isValidEntry(byte b, int i, int value) {
		if (b != 72)
			ServerEntry.expireEntries(44);
		countValidityChecks++;
		// This parses as (A | B) || C, so checkCrc always runs and checkFlags runs only when both
		// fail; for example, i = 0x10000 sets a bit within 0x70000 and gives true.
		if (~(i & 0x70000) != -1 | CrcKey.checkCrc(value, b ^ 0x35, i) || RenderMode.checkFlags(i, value, 16))
			return true;
		return false;
	}

	ServerEntry(int levelId, int port, String title, String token, String name, String region, int typeId, String address) {
		try {
			// Each construction draws a new id from nextIdCounter and stamps the entry with
			// ClientRefImpl.baseOffset.
			hashCode = ClientRefImpl.nextIdCounter(22396);
			this.region = region;
			timestamp = ClientRefImpl.baseOffset;
			this.address = address;
			this.token = token;
			this.port = port;
			this.title = title;
			this.name = name;
			this.typeId = typeId;
			this.levelId = levelId;
		} catch (RuntimeException runtimeexception) {
			// The wrapped message shows string arguments only as null or {...}.
			throw ErrorReporter.wrap(runtimeexception, "jm.<init>(" + levelId + ',' + port + ',' + (title != null ? "{...}" : "null") + ',' + (token != null ? "{...}" : "null") + ',' + (name != null ? "{...}" : "null") + ',' + (region != null ? "{...}" : "null") + ',' + typeId + ',' + (address != null ? "{...}" : "null") + ')');
		}
	}

	final void update(String region, int typeId, String name, String title, boolean refreshTimestamp, String token, int port, String address, int levelId) {
		try {
			// Every update takes a new id, while the timestamp changes only when refreshTimestamp
			// is true.
			hashCode = ClientRefImpl.nextIdCounter(22396);
			countUpdates++;
			this.address = address;
			this.region = region;
			this.levelId = levelId;
			this.name = name;
			this.typeId = typeId;
			this.port = port;
			this.title = title;
			this.token = token;
			if (refreshTimestamp)
				timestamp = ClientRefImpl.baseOffset;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "jm.C(" + (region != null ? "{...}" : "null") + ',' + typeId + ',' + (name != null ? "{...}" : "null") + ',' + (title != null ? "{...}" : "null") + ',' + refreshTimestamp + ',' + (token != null ? "{...}" : "null") + ',' + port + ',' + (address != null ? "{...}" : "null") + ',' + levelId + ')');
		}
	}
}
