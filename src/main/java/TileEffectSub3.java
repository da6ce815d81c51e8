/** When set, the cached menu entry under the mouse is ignored by the menu hit test. */
final class TileEffectSub3 {
	static boolean disabled;
}
