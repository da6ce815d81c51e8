/** A record read by RecordCodec.decodeRecord: an id, a text alignment and mode, and its numbers and flag in wire order. */
final class DecodedRecord {
	/** The viewport saved while the renderer is probed (set by Renderbuffer). */
	static int savedState;

	final int id;
	final Alignment alignment;
	final AlignMode alignMode;
	final int shortA;
	final int shortB;
	final int ushortA;
	final int ushortB;
	final int intA;
	final int intB;
	final int intC;
	final boolean flag;

	DecodedRecord(int id, Alignment alignment, AlignMode alignMode, int shortA, int shortB, int ushortA, int ushortB, int intA, int intB, int intC, boolean flag) {
		this.id = id;
		this.alignment = alignment;
		this.alignMode = alignMode;
		this.shortA = shortA;
		this.shortB = shortB;
		this.ushortA = ushortA;
		this.ushortB = ushortB;
		this.intA = intA;
		this.intB = intB;
		this.intC = intC;
		this.flag = flag;
	}
}
