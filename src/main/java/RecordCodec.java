/**
 * Decodes one fixed-layout record from a Buffer into a DecodedRecord, and sorts OffsetEffect
 * arrays in place by offsetX. The only instance state is the OwnedEffect passed to the
 * constructor. readCount counts decodes, and shadowsEnabled is written by Renderbuffer.renderScene
 * to choose how that method builds its visibility grids.
 */
final class RecordCodec extends CachedResource {
	static boolean shadowsEnabled;
    static boolean unusedFlag = false;
	static int lastSetting;
	static int readCount;
	OwnedEffect owner;

	/**
	 * Reads eleven values one after another: an id byte, two bytes used as indexes into the
	 * alignment and mode tables, two signed shorts, two unsigned shorts, three ints and a flag
	 * byte that is true only when it equals 1. Reordering these reads changes which bytes land in
	 * which field. An index byte past its table's length throws. bias changes only lastSetting,
	 * never the returned record.
	 */
	static final DecodedRecord decodeRecord(int bias, Buffer reader) {
		readCount++;
        int id = reader.getUnsignedByte(255);
        Alignment alignment = ItemTypeTable.getAlignments(-94)[reader
                .getUnsignedByte(255)];
        AlignMode alignMode = ObjectTypeTable.getDefaultKinds(109)[reader
                .getUnsignedByte(255)];
        int shortA = reader.getShort((byte) -87);
        int shortB = reader.getShort((byte) -80);
        int ushortA = reader.getUnsignedShort(false);
        int ushortB = reader.getUnsignedShort(false);
        int intA = reader.getInt((byte) 122);
		if (bias >= -6) {
			lastSetting = 49;
		}
        int intB = reader.getInt((byte) 126);
        int intC = reader.getInt((byte) 120);
        boolean flag = reader.getUnsignedByte(255) == 1;
		return new DecodedRecord(id, alignment, alignMode, shortA, shortB, ushortA, ushortB, intA, intB, intC, flag);
	}

	/**
	 * Quicksort in place by offsetX over the inclusive range lo..hi; a range of one or no elements
	 * returns at once. The middle item is the pivot and is parked at hi while the range is
	 * partitioned.
	 */
	static final void sortByKey(OffsetEffect[] items, int lo, int hi) {
		if (hi > lo) {
            int mid = (lo + hi) / 2;
            int store = lo;
            OffsetEffect pivot = items[mid];
            items[mid] = items[hi];
            items[hi] = pivot;
            int pivotKey = pivot.offsetX;
            // Odd indices also move items equal to the pivot, spreading ties over both halves
            for (int j = lo; j < hi; j++) {
				// Example with pivotKey 5: an item keyed 5 at even j stays right (5 < 5 fails),
				// but at odd j it moves left (5 < 6).
				if (items[j].offsetX < pivotKey + (j & 1)) {
                    OffsetEffect tmp = items[j];
                    items[j] = items[store];
                    items[store++] = tmp;
                }
            }
            // Every item before store now sorts before the pivot, so putting the pivot at store
            // fixes its final place and the two sides are sorted separately.
            items[hi] = items[store];
            items[store] = pivot;
            RecordCodec.sortByKey(items, lo, store - 1);
            RecordCodec.sortByKey(items, store + 1, hi);
        }
	}

	RecordCodec(OwnedEffect owner) {
		this.owner = owner;
	}
}
