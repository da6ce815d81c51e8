// Stands in for the native jagtheora library's decoded Theora frame: ARGB pixels, width a, height b, filled by DecoderContext.decodeFrame.
package jagtheora.theora;

/** One decoded video frame: ARGB pixels, a columns by b rows. */
public class Frame {

	public int[] pixels;
	public int a;
	public int b;

	public Frame(int width, int height) {
		a = width;
		b = height;
		pixels = new int[width * height];
	}

	/** Releases the pixels. */
	public void b() {
		pixels = null;
	}
}
