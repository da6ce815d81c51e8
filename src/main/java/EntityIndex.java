/** Static state shared by the code that names EntityIndex. */
final class EntityIndex {
	static Actor[] entities;
}
