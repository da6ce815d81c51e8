/** Script run when the mouse moves onto a world map object marker (null for none). */
final class MarkerRenderer {
	static Object[] hoverActions;
}
