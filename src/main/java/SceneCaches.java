/** Static state shared by the code that names SceneCaches. */
final class SceneCaches {
	static ActionQueue table;
}
