/**
 * Whether mouse positions are taken relative to the offset viewport.
 */
final class EntityRenderer {
	static boolean offsetMouse;
}
