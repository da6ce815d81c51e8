/** The outgoing packet a walk by clicking on the minimap is sent as (variable size). */
final class AltMoveFrameTypes {
	static BoundedValue click = new BoundedValue(95, -1);
}
