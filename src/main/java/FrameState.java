/** Per-frame counters: particles updated this frame, the last frame and cycle drawn, and frame mode. */
final class FrameState {
	/** Particles updated so far this frame (ParticleCounters.baseIndex keeps the previous frame's). */
	static int resetCount;
	static int lastFrame = -1;
	static int lastCycle;
	static int frameCount;
	static Object pendingNode;
	static int mode = -1;
}
