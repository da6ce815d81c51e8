/** Static state shared by the code that names LabelFlag. */
final class LabelFlag {
	static int enabled;
	static int iconOffset;
}
