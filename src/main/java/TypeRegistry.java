/**
 * Keeps a named, counted queue of ListEntry items. addOrReplace works only when marker is -1, and
 * otherwise returns false without change. It unlinks the entry, then replaces the first existing
 * entry whose key passes ModelData.isCrossingThreshold against it, or appends it when none does.
 * Both paths add one to size, and the result is true only when the entry lands at the head.
 * removeNode compares head keys before and after the unlink. When size falls to i, the registry
 * unlinks itself, lowers PlaneLimits.liveCount and passes its groupKey to the releaser.
 * getHeadValue returns -1 for an empty queue. getAllTypes returns fourteen scene types for 0, else
 * null.
 */
final class TypeRegistry extends CachedResource {
	public static void resetEntries(int code) {
		if (code != -20633) {
			TypeRegistry.resetEntries(57);
		}
		TypeRegistry.quads = null;
    }
	static final SceneUtil[] getAllTypes(int i) {
		TypeRegistry.listCount++;
		if (i != 0) {
			return null;
		}
		return new SceneUtil[] { SceneTypes.sceneTypeA, SceneTypes.sceneTypeB, SceneTypes.sceneTypeC, SceneTypes.sceneTypeD, SceneTypes.sceneTypeE, SceneTypes.sceneTypeF, SceneTypes.sceneTypeG, SceneTypes.sceneTypeH, SceneTypes.sceneTypeI, SceneTypes.sceneTypeJ, SceneTypes.sceneTypeK, SceneTypes.sceneTypeL, SceneTypes.sceneTypeM, SceneTypes.sceneTypeN };
	}

	static QuadFace[] quads;

	static int addCount;

	static int listCount;

	static int removeCount;

	static int headCount;

	LinkedQueue entries;

	int size;

	String name;
	TypeRegistry(String name) {
		this.name = name;
		this.entries = new LinkedQueue();
	}

	final int getHeadValue(byte b) {
		TypeRegistry.headCount++;
		if (this.entries.sentinel.next != this.entries.sentinel) {
			return ((ListEntry) this.entries.sentinel.next).key;
		}
		int unused = 74/((-18-b)/38);
		return -1;
	}

	final boolean addOrReplace(int marker, ListEntry entry) {
		if (marker != -1) {
			return false;
		}
		TypeRegistry.addCount++;
		boolean bool = true;
		entry.unlink(true);
		for (ListEntry existingEntry = (ListEntry) this.entries
				.first((byte) -62); existingEntry != null; existingEntry = (ListEntry) this.entries
				.next(-31355)) {
			// On a match, the entry replaces that existing entry. The result is true for a match
			// at the head (the head changed) and false for a match further on.
			if (ModelData.isCrossingThreshold(existingEntry.key, entry.key, 0)) {
				LocRenderer.replaceEntry(entry, 11, existingEntry);
                this.size++;
				if (bool) {
					return true;
				}
				return false;
			}
			bool = false;
		}
        this.entries.insertLast(entry, (byte) -123);
        this.size++;
		return bool;
	}
	final boolean removeNode(ListEntry cacheEntry, int i) {
		TypeRegistry.removeCount++;
		int headValue = this.getHeadValue((byte) -116);
		cacheEntry.unlink(true);
        this.size--;
		if (this.size == i) {
            this.unlink((byte) -107);
            this.unlink(true);
			PlaneLimits.liveCount--;
			ReleaseHandler.releaser.release(cacheEntry.groupKey, i ^ 0xFFFFFFD3, this);
			return false;
		}
		if (this.getHeadValue((byte) 41) == headValue)
			return false;
		return true;
	}
}
