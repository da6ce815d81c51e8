/** Static state shared by the code that names BottomEdgeConfig. */
final class BottomEdgeConfig {
	static int spriteGroup;
}
