/** The alignment values settings and records are stored as, by their stored index. */
final class ItemTypeTable {
	private ItemTypeTable() {
	}

	/** Left, centre and right; the argument is not used. */
	static final Alignment[] getAlignments(int check) {
		return new Alignment[] { AlignmentHolder.alignment, SpriteLoader.alignment, ParticleArchive.RIGHT };
	}
}
