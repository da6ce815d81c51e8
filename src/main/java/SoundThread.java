/**
 * The sound thread: mixes and writes the (at most two) open sound streams every 10 ms until it is
 * asked to stop.
 */
final class SoundThread implements Runnable {

	/** The streams it keeps playing; SoundStream.dispose removes itself. */
	final SoundStream[] streams = new SoundStream[2];

	/** Set to make the thread end. */
	volatile boolean stopRequested;

	/** True while the thread runs. */
	volatile boolean running;

	@Override
	public final void run() {
		running = true;
		try {
			while (!stopRequested) {
				for (int i = 0; i < 2; i++) {
					SoundStream stream = streams[i];
					if (stream != null)
						stream.mix((byte) 30);
				}
				ThreadUtil.sleep(10L, 0);
			}
		} finally {
			running = false;
		}
	}
}
