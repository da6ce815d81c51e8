/** Mode of the occlusion data: 2 tests the faces against the depth buffer. */
final class DataMode {
	static int dataMode;
}
