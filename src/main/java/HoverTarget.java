/** The component under the mouse. */
final class HoverTarget {
	static LocType component;
}
