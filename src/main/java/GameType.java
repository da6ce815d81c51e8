/** A named game part (name and index); AttributeTable.mapDescriptor is one (its name prefixes map file names). */
final class GameType {
	final String name;
	final int index;

	GameType(String name, int index) {
		this.name = name;
		this.index = index;
	}
}
