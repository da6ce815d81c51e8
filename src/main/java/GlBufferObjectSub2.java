/** Whether the hardware buffers have been flushed since the scene was built. */
final class GlBufferObjectSub2 {
	static boolean flushed;
}
