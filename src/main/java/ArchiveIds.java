/** Split of a config id into archive group and file for archives with 128 files per group (the file is MandelbrotOperation.toSevenBit). */
final class ArchiveIds {

	private ArchiveIds() {
	}

	/** The group of id: id >>> 7. The caller passes check -127. */
	static final int getGroupId(int check, int id) {
		return id >>> 7;
	}
}
