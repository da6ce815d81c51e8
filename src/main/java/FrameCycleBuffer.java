/** Per animation layer scratch of LocDefinition model building: the cycle reached within the current frame. */
final class FrameCycleBuffer {
	static int[] cycles = new int[16];

	private FrameCycleBuffer() {
	}
}
