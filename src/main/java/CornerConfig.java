/** Static state shared by the code that names CornerConfig. */
final class CornerConfig {
	static int unusedCount;
}
