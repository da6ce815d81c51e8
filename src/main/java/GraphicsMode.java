/** Whether images are decoded for the hardware renderer (true) or in Java (false). */
final class GraphicsMode {
	static boolean enabled;
}
