/** Static state shared by the code that names ActionTargets. */
final class ActionTargets {
	static int current;
}
