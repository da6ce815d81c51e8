/*
 * Sends SoundStream output through a platform audio driver fetched from PlatformInfo. Each
 * override forwards to the one static driver, so all instances share whichever driver was fetched
 * last until releaseDriver clears it; all overrides but open also pass this stream's driverId.
 */
import java.awt.Component;

final class DriverSoundStream extends SoundStream {
	private static AudioDriver driver;
	private int driverId;

	public static void releaseDriver() {
		driver = null;
	}

	DriverSoundStream(PlatformInfo platformInfo, int driverId) {
		driver = (AudioDriver) platformInfo.getDriver((byte) 94);
		this.driverId = driverId;
	}

	@Override
	final void writeSamples() {
		driver.write(this.driverId, this.samples);
	}

	@Override
	final void openLine(int sps) throws Exception {
		// Rates above 32768 are refused before the driver is touched.
		if (sps > 32768) {
			throw new IllegalArgumentException();
		}
		driver.open(-30711, this.driverId, sps);
	}

	@Override
	final int getPosition() {
		return driver.getPosition(2, this.driverId);
	}

	@Override
	final void open(Component component) throws Exception {
		driver.init(AudioMode.stereo, AudioConfig.sampleRate, 51, component);
	}

	@Override
	final void flush() {
		driver.flush((byte) -69, this.driverId);
	}

	@Override
	final void close() {
		driver.close(57, this.driverId);
	}
}
