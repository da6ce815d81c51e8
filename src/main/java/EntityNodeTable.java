/** Static state shared by the code that names EntityNodeTable. */
final class EntityNodeTable {
	static EntityNode[] nodes;
}
