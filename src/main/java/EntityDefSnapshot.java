/** A decoded record's id, alignment, mode and first two numbers, with the value read after it. */
final class EntityDefSnapshot {
	final int id;
	final Alignment alignment;
	final AlignMode alignMode;
	final int x;
	final int y;
	final int extra;

	EntityDefSnapshot(int id, Alignment alignment, AlignMode alignMode, int x, int y, int extra) {
		this.id = id;
		this.alignment = alignment;
		this.alignMode = alignMode;
		this.x = x;
		this.y = y;
		this.extra = extra;
	}
}
