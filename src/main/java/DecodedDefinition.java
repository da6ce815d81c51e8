/**
 * A definition read by DefinitionLoader.decodeDefinition: its id, two names, two ints, a flag,
 * two small values and its sections (DefinitionEntry), with the bounds the sections span.
 */
final class DecodedDefinition {
	final int id;
	final String name;
	final String label;
	final int valueA;
	final int valueB;
	final boolean flag;
	final int byteA;
	final int byteB;
	/** The sections in file order. */
	final ActionQueue entries = new ActionQueue();
	/** The smallest and largest display coordinates over all sections (0 without sections). */
	int minX;
	int minY;
	int maxX;
	int maxY;

	DecodedDefinition(int id, String name, String label, int valueA, int valueB, boolean flag, int byteA, int byteB) {
		this.id = id;
		this.name = name;
		this.label = label;
		this.valueA = valueA;
		this.valueB = valueB;
		this.flag = flag;
		this.byteA = byteA;
		this.byteB = byteB;
	}

	/** Works minX, minY, maxX, maxY out again from the display rectangles of the sections. */
	final void recomputeBounds(byte check) {
		boolean first = true;
		minX = minY = maxX = maxY = 0;
		for (DefinitionEntry entry = (DefinitionEntry) entries.getFirst(0); entry != null; entry = (DefinitionEntry) entries.getNext(0)) {
			int loX = Math.min(entry.displayStartX, entry.displayEndX);
			int hiX = Math.max(entry.displayStartX, entry.displayEndX);
			int loY = Math.min(entry.displayStartY, entry.displayEndY);
			int hiY = Math.max(entry.displayStartY, entry.displayEndY);
			if (first) {
				minX = loX;
				maxX = hiX;
				minY = loY;
				maxY = hiY;
				first = false;
			} else {
				minX = Math.min(minX, loX);
				maxX = Math.max(maxX, hiX);
				minY = Math.min(minY, loY);
				maxY = Math.max(maxY, hiY);
			}
		}
	}
}
