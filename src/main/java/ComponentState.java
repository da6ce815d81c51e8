/** Static state shared by the code that names ComponentState. */
final class ComponentState {
	static LocType openComponent;
}
