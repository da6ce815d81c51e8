// Stands in for the native jagtheora library's Theora decoder: hands on to libtheora's th_dec_ctx (through Libtheora) and turns its Y'CbCr pictures into ARGB frames.
package jagtheora.theora;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import jagtheora.ogg.OggPacket;

/** Theora decoder: decodes the frame packets and hands out their pictures. */
public class DecoderContext {

	/** th_img_plane: width, height, stride (ints), then the data pointer. */
	private static final int DATA = (12 + Native.POINTER_SIZE - 1) / Native.POINTER_SIZE * Native.POINTER_SIZE;
	private static final int PLANE = DATA + Native.POINTER_SIZE;
	private static final int GET_MAX_LEVEL = 1, SET_LEVEL = 3;

	private final TheoraInfo info;
	private final Memory planes = new Memory(3 * PLANE);
	private Pointer context;

	public DecoderContext(TheoraInfo info, SetupInfo setup) {
		this.info = info;
		context = Libtheora.pointer("th_decode_alloc", info.info, setup.setup.getPointer(0));
	}

	/** Takes a frame packet: 0 for a new frame, 1 for a repeated one, negative on an error. */
	public int decodePacketIn(OggPacket packet, GranulePos position) {
		return Libtheora.call("th_decode_packetin", context, new Libtheora.NativePacket(packet), position.value);
	}

	/** The frame number of position. */
	public long granuleFrame(GranulePos position) {
		return Libtheora.int64("th_granule_frame", context, position.value.getLong(0));
	}

	/** The end time in seconds of the frame at position, -1 when unknown. */
	public double granuleTime(GranulePos position) {
		return Libtheora.real("th_granule_time", context, position.value.getLong(0));
	}

	/** Writes the current picture into frame as ARGB (BT.601 video range): 0 when done. */
	public int decodeFrame(Frame frame) {
		int result = Libtheora.call("th_decode_ycbcr_out", context, planes);
		if (result != 0 || frame.pixels == null)
			return result != 0 ? result : -1;
		byte[][] pixels = new byte[3][];
		int[] widths = new int[3];
		int[] heights = new int[3];
		for (int p = 0; p < 3; p++) {
			widths[p] = planes.getInt(p * PLANE);
			heights[p] = planes.getInt(p * PLANE + 4);
			int stride = planes.getInt(p * PLANE + 8);
			Pointer data = planes.getPointer(p * PLANE + DATA);
			pixels[p] = new byte[widths[p] * heights[p]];
			for (int y = 0; y < heights[p]; y++)
				data.read((long) y * stride, pixels[p], y * widths[p], widths[p]);
		}
		int shiftX = widths[0] > widths[1] ? 1 : 0;
		int shiftY = heights[0] > heights[1] ? 1 : 0;
		for (int y = 0; y < frame.b; y++) {
			int row = info.pictureY + y;
			for (int x = 0; x < frame.a; x++) {
				int column = info.pictureX + x;
				int luma = 298 * ((pixels[0][row * widths[0] + column] & 0xff) - 16);
				int chroma = (row >> shiftY) * widths[1] + (column >> shiftX);
				int cb = (pixels[1][chroma] & 0xff) - 128;
				int cr = (pixels[2][chroma] & 0xff) - 128;
				int red = clamp(luma + 409 * cr + 128 >> 8);
				int green = clamp(luma - 100 * cb - 208 * cr + 128 >> 8);
				int blue = clamp(luma + 516 * cb + 128 >> 8);
				frame.pixels[y * frame.a + x] = 0xff000000 | red << 16 | green << 8 | blue;
			}
		}
		return 0;
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : value > 255 ? 255 : value;
	}

	public int getMaxPostProcessingLevel() {
		Memory level = new Memory(4);
		Libtheora.call("th_decode_ctl", context, GET_MAX_LEVEL, level, 4);
		return level.getInt(0);
	}

	public void setPostProcessingLevel(int level) {
		Memory value = new Memory(4);
		value.setInt(0, level);
		Libtheora.call("th_decode_ctl", context, SET_LEVEL, value, 4);
	}

	/** Releases the decoder. */
	public void b() {
		if (context != null)
			Libtheora.run("th_decode_free", context);
		context = null;
	}
}
