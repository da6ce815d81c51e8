/** Set when the whole screen must be redrawn (after a display change). */
final class RedrawFlags {
	static boolean redrawRequired;
}
