// Stands in for the native jagtheora library's Theora info (plain stand-in: read from the identification header, no native decoder).
package jagtheora.theora;

/** Frame size and rate of a Theora stream, read from its identification header. */
public class TheoraInfo {

	public int frameWidth;
	public int frameHeight;
	public int fpsNumerator;
	public int fpsDenominator;
	int keyFrameShift;

	public TheoraInfo() {
	}

	/** True when the frame rate is unknown. */
	public boolean a() {
		return fpsNumerator == 0 || fpsDenominator == 0;
	}

	/** Releases the info. */
	public void b() {
		frameWidth = frameHeight = fpsNumerator = fpsDenominator = keyFrameShift = 0;
	}
}
