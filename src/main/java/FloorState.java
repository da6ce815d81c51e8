/** Floor offset of the teleport keys; 0 disables them. */
final class FloorState {
	static int floor;
}
