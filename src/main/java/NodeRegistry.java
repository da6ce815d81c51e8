/** Static state shared by the code that names NodeRegistry. */
final class NodeRegistry {
	static LinkedNodeTable nodes;
}
