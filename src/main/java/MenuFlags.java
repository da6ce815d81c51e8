/** Static state shared by the code that names MenuFlags. */
final class MenuFlags {
	static boolean enabled;
}
