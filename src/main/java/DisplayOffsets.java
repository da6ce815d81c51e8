/** Static state shared by the code that names DisplayOffsets. */
final class DisplayOffsets {
	static boolean enabled;
}
