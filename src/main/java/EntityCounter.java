/** Static state shared by the code that names EntityCounter. */
final class EntityCounter {
	static int count;
}
