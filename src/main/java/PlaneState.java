/** Static state shared by the code that names PlaneState. */
final class PlaneState {
	static int baseZOffset;
	static int plane;
}
