/** Static state shared by the code that names LabelSettings. */
final class LabelSettings {
	static boolean hidden;
}
