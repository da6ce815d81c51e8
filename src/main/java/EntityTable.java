/** Holds the handle of archive 31 and the entities faces can point at by index (a token with bit 15 set). */
final class EntityTable {
	static GroupCache archive31;
	static Actor[] entities = new Actor[32768];
}
