/** Static state shared by the code that names SideEdgeConfig. */
final class SideEdgeConfig {
	static int clearCount;
}
