// Stands in for the native jagtheora library's Theora info: libtheora's th_info (through Libtheora), its picture size and frame rate read out after the identification header.
package jagtheora.theora;

import com.sun.jna.Memory;

/** Frame size and rate of a Theora stream, read from its identification header. */
public class TheoraInfo {

	/** th_info: version bytes, then 32-bit frame size, picture size, picture offset, frame rate, ... */
	final Memory info = new Memory(64);
	public int frameWidth;
	public int frameHeight;
	public int fpsNumerator;
	public int fpsDenominator;
	int pictureX;
	int pictureY;

	public TheoraInfo() {
		Libtheora.run("th_info_init", info);
	}

	/** Takes the picture size, its offset in the frame and the frame rate out of th_info. */
	void read() {
		frameWidth = info.getInt(12);
		frameHeight = info.getInt(16);
		pictureX = info.getInt(20);
		pictureY = info.getInt(24);
		fpsNumerator = info.getInt(28);
		fpsDenominator = info.getInt(32);
	}

	/** True when the frame rate is unknown. */
	public boolean a() {
		return fpsNumerator == 0 || fpsDenominator == 0;
	}

	/** Releases the info. */
	public void b() {
		Libtheora.run("th_info_clear", info);
		frameWidth = frameHeight = fpsNumerator = fpsDenominator = pictureX = pictureY = 0;
	}
}
