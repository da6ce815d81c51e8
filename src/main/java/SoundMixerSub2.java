/** The worker threads that draw the scene in multi-threaded mode. */
final class SoundMixerSub2 {
	static RenderWorker[] workers;
}
