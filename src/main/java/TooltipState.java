/** Static state shared by the code that names TooltipState. */
final class TooltipState {
	static LocType component;
	static boolean visible;
}
