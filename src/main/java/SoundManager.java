/**
 * Starts the sound output: opens a sound stream on Java Sound (or on the platform audio driver) and keeps it playing on the sound thread.
 */
final class SoundManager {
	/** The thread that keeps the open sound streams playing, or null. */
	static SoundThread soundThread;

	/**
	 * Opens a sound stream for slot 0 or 1 with a line of frames frames (256..16384): a
	 * DriverSoundStream when platform offers an audio driver, else a JavaSoundStream. Sets the
	 * output format first (sampleRate in Hz, stereo), starts the sound thread if needed and
	 * returns the stream; hand it a source with setSource(28305, stream). Throws when no line can be
	 * opened (on a machine without a sound card, the stand-in line of stubs/soundcard is opened).
	 */
	static final synchronized SoundStream createStream(java.awt.Component component, PlatformInfo platform,
			int slot, int frames, int sampleRate, boolean stereo) throws Exception {
		AudioConfig.sampleRate = sampleRate;
		AudioMode.stereo = stereo;
		SoundStream stream;
		if (platform != null && platform.getDriver((byte) 94) instanceof AudioDriver)
			stream = new DriverSoundStream(platform, slot);
		else
			stream = new JavaSoundStream();
		stream.samples = new int[256 << (stereo ? 1 : 0)];
		stream.extraBuffer = frames;
		stream.open(component);
		stream.targetPosition = (frames & ~1023) + 1024;
		if (stream.targetPosition > 16384)
			stream.targetPosition = 16384;
		stream.openLine(stream.targetPosition);
		if (soundThread == null) {
			soundThread = new SoundThread();
			Thread thread = new Thread(soundThread, "sound");
			thread.setDaemon(true);
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		}
		if (soundThread.streams[slot] != null)
			throw new IllegalArgumentException("slot " + slot + " in use");
		soundThread.streams[slot] = stream;
		return stream;
	}
}
