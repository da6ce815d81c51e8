/** Static state shared by the code that names OriginEffect. */
final class OriginEffect {
	static int originOffset;
}
