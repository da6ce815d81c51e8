/** Per animation layer scratch of LocDefinition model building: the frame index within the next frame set, -1 for none. */
final class NextFrameBuffer {
	static int[] frameIds = new int[16];

	private NextFrameBuffer() {
	}
}
