/** The outgoing packet a walk by clicking on the game view is sent as (variable size). */
final class MoveFrameTypes {
	static BoundedValue click = new BoundedValue(94, -1);
}
