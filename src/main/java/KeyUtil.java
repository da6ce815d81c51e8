/**
 * Splits an id of an archive that packs 256 files per group.
 */
final class KeyUtil {
	/** The file of id inside its group: the low 8 bits (the group is id >>> 8); check is ignored. */
	static final int getFileId(boolean check, int id) {
		return id & 0xff;
	}
}
