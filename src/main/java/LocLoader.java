/**
 * Loads the interface components of one interface (a group of archive 3) into FloatTargetA.locTypeGroups.
 */
final class LocLoader {
	/**
	 * True when group is loaded; otherwise asks the archive for it and decodes its components once
	 * the group data has arrived. check is ignored.
	 */
	static final boolean ensureGroup(int check, int group) {
		LocType[][] groups = FloatTargetA.locTypeGroups;
		if (groups[group] != null)
			return true;
		GroupCache archive = ArchiveSlot3.archive3;
		if (archive == null || !archive.ensureGroup((byte) 0, group))
			return false;
		int count = archive.getFileCount(0, group);
		if (count <= 0)
			return false;
		LocType[] components = new LocType[count];
		for (int file = 0; file < count; file++) {
			byte[] data = archive.getFileData(group, -23360, file);
			if (data == null)
				continue;
			LocType component = new LocType();
			// The component id goes by two names: hash (the option packets) and cacheKey (parent
			// ids, the sprite cache and the component packets).
			component.hash = component.cacheKey = group << 16 | file;
			component.decode(false, new Buffer(data));
			components[file] = component;
		}
		groups[group] = components;
		return true;
	}
}
