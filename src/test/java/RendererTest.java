import static org.junit.Assert.*;

import java.awt.Canvas;
import java.io.ByteArrayOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The software renderer, made by the factory the start uses (ModelCache.createCanvasRenderer,
 * toolkit 0) on a 40 x 30 canvas, checked in its pixel buffer.
 */
public class RendererTest {
	static SoftwareRenderContext context;

	@BeforeClass
	public static void create() {
		context = renderer(null, 40, 30);
	}

	/** The software renderer as the start makes it, on a canvas of that size, with the textures of provider. */
	static SoftwareRenderContext renderer(DataProvider provider, int width, int height) {
		Canvas canvas = new Canvas();
		canvas.setSize(width, height);
		return (SoftwareRenderContext) ModelCache.createCanvasRenderer(provider, (byte) 118, null, 0, canvas, 0);
	}

	@AfterClass
	public static void release() {
		context.releaseSlot(-127);
	}

	@Before
	public void clear() {
		context.GA(0xff000000);
	}

	int pixel(int x, int y) {
		return context.pixels[y * context.bufferWidth + x] & 0xffffff;
	}

	/**
	 * A sprite file as ArchiveEntry.decode reads it: per sprite a flag byte, its indices and alpha
	 * bytes; the palette; frame size, palette size - 1, offsets and sizes; the sprite count.
	 */
	static byte[] spriteFile(int frameWidth, int frameHeight, int[] palette, int[][] boxes, byte[][] indices, byte[][] alpha, boolean columns) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < boxes.length; i++) {
			int width = boxes[i][2];
			int height = boxes[i][3];
			out.write((columns ? 1 : 0) | (alpha[i] != null ? 2 : 0));
			for (byte[] plane : new byte[][] { indices[i], alpha[i] }) {
				for (int n = 0; plane != null && n < plane.length; n++) {
					// Column order lists x = 0 top to bottom first.
					out.write(columns ? plane[n % height * width + n / height] : plane[n]);
				}
			}
		}
		for (int i = 1; i < palette.length; i++) {
			out.write(palette[i] >> 16);
			out.write(palette[i] >> 8);
			out.write(palette[i]);
		}
		short16(out, frameWidth);
		short16(out, frameHeight);
		out.write(palette.length - 1);
		for (int field = 0; field < 4; field++) {
			for (int[] box : boxes) {
				short16(out, box[field]);
			}
		}
		short16(out, boxes.length);
		return out.toByteArray();
	}

	static void short16(ByteArrayOutputStream out, int value) {
		out.write(value >> 8);
		out.write(value);
	}

	@Test
	public void theFactoryMakesTheSoftwareRendererOfTheCanvasSize() {
		assertEquals(40, context.bufferWidth);
		assertEquals(30, context.pixels.length / 40);
		// Toolkits that are not there give nothing for a check of 91 or less, and an unknown one fails.
		assertNull(RenderContext.createContext(null, null, null, 0, 40, 30, 4, (byte) 91));
		try {
			RenderContext.createContext(null, null, null, 0, 40, 30, 4, (byte) 119);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e instanceof ReportedException);
		}
	}

	@Test
	public void fillsRectanglesClippedOpaqueAndBlended() {
		context.fillRect(-5, 28, 8, 10, 0xff00ff00, 0);
		assertEquals(0x00ff00, pixel(0, 29));
		assertEquals(0x00ff00, pixel(2, 28));
		assertEquals(0, pixel(3, 29));
		assertEquals(0, pixel(0, 27));
		context.fillRect(10, 10, 2, 2, 0x80ff0000, 1);
		assertEquals(0x7f0000, pixel(11, 11));
		try {
			context.fillRect(1, 1, 2, 2, 0xffffff, 3);
			fail();
		} catch (IllegalArgumentException e) {
			// no such mode
		}
		// Nothing left after clipping: the mode is not looked at.
		context.fillRect(50, 50, 2, 2, 0xffffff, 3);
	}

	@Test
	public void drawsLinesWithBothEnds() {
		context.drawLine(1, 1, 6, 6, 0xffffff, 0);
		assertEquals(0xffffff, pixel(1, 1));
		assertEquals(0xffffff, pixel(4, 4));
		assertEquals(0xffffff, pixel(6, 6));
		assertEquals(0, pixel(2, 1));
		assertEquals(0, pixel(7, 7));
		context.drawLine(9, 20, 0, 20, 0x0000ff, 0);
		assertEquals(0x0000ff, pixel(0, 20));
		assertEquals(0x0000ff, pixel(9, 20));
		assertEquals(0, pixel(10, 20));
	}

	@Test
	public void decodesAndDrawsASpriteWithTransparency() {
		// A 4 x 3 frame holding a 2 x 2 sprite at (1, 0): index 0 is transparent, index 1 green at
		// alpha 255 and 128.
		byte[] indices = { 0, 1, 1, 1 };
		byte[] alpha = { 0, (byte) 255, (byte) 128, 0 };
		int[] palette = { 0, 0x00ff00 };
		for (boolean columns : new boolean[] { false, true }) {
			ArchiveEntry entry = ArchiveEntry.decode(spriteFile(4, 3, palette, new int[][] { { 1, 0, 2, 2 } }, new byte[][] { indices }, new byte[][] { alpha }, columns))[0];
			assertArrayEquals(indices, entry.indices);
			assertArrayEquals(alpha, entry.alpha);
			assertEquals(4, entry.getWidth());
			assertEquals(3, entry.getHeight());
			assertEquals(0x00ff00, entry.palette[1]);
		}
		ArchiveEntry entry = ArchiveEntry.decode(spriteFile(4, 3, palette, new int[][] { { 1, 0, 2, 2 } }, new byte[][] { indices }, new byte[][] { alpha }, false))[0];
		context.fillRect(0, 0, 40, 30, 0x0000ff, 0);
		context.createRasterizerFromEntry(entry, true).drawPoint(10, 5);
		assertEquals(0x0000ff, pixel(10, 5));
		assertEquals(0x0000ff, pixel(11, 5));
		assertEquals(0x00ff00, pixel(12, 5));
		assertEquals(0x00807f, pixel(11, 6));
		assertEquals(0x0000ff, pixel(12, 6));
		// Without an alpha plane index 0 stays transparent and the rest is opaque; a black palette
		// entry is kept apart from it.
		entry = ArchiveEntry.decode(spriteFile(2, 1, new int[] { 0, 0 }, new int[][] { { 0, 0, 2, 1 } }, new byte[][] { { 0, 1 } }, new byte[][] { null }, false))[0];
		assertEquals(1, entry.palette[1]);
		context.createRasterizerFromEntry(entry, false).drawPoint(0, 0);
		assertEquals(0x0000ff, pixel(0, 0));
		assertEquals(0x000001, pixel(1, 0));
	}

	@Test
	public void decodesAFontAndDrawsTextWithIt() {
		// Glyphs for 'A' (3 x 4, all set) and 'B' (frame 3 x 4, set from x 1); advances 4.
		int[][] boxes = new int[67][4];
		byte[][] indices = new byte[67][];
		for (int code = 0; code < 67; code++) {
			indices[code] = new byte[0];
		}
		boxes['A'] = new int[] { 0, 0, 3, 4 };
		boxes['B'] = new int[] { 1, 0, 2, 4 };
		indices['A'] = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
		indices['B'] = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1 };
		ArchiveEntry[] glyphs = ArchiveEntry.decode(spriteFile(3, 4, new int[] { 0, 0xffffff }, boxes, indices, new byte[67][], false));
		byte[] metrics = new byte[258];
		metrics['A'] = 4;
		metrics['B'] = 4;
		metrics[256] = 4;
		BitmapFont font = new BitmapFont(metrics, glyphs);
		assertEquals(4, font.ascent);
		assertEquals(8, font.measureWidth(-1, "A<col=ff0000>B"));
		// Without ascent and descent bytes the baseline is the bottom of the glyph frames.
		assertEquals(4, new BitmapFont(new byte[256], glyphs).ascent);
		GlobalFlags text = context.createGlobalFlags(font, glyphs, true);
		assertEquals(8, text.drawLine("AB", 2, 10, 0xffff00, 0, null, null, null, 0, 0, 0, 0));
		assertEquals(0xffff00, pixel(2, 6));
		assertEquals(0xffff00, pixel(4, 9));
		assertEquals(0, pixel(5, 6));
		assertEquals(0, pixel(6, 6));
		assertEquals(0xffff00, pixel(7, 6));
		assertEquals(0, pixel(2, 10));
		// An indexed (non-anti-aliased) font cannot take glyphs with an alpha plane.
		glyphs['A'].alpha = new byte[12];
		try {
			context.createGlobalFlags(font, glyphs, false);
			fail();
		} catch (IllegalArgumentException e) {
			// refused
		}
	}

	@Test
	public void rasterizesATriangle() {
		// Triangles are depth tested (nearer is smaller): a frame clears the depth buffer first.
		context.clearDepth();
		// The benchmark's triangle (PlayerMoveDecoder.benchmarkRender), scaled into the canvas.
		context.drawShadedTriangle(2, 3, 100, 30, 10, 100, 6, 27, 100, 0xffff0000, 0xffff0000, 0xffff0000, 1);
		assertEquals(0xff0000, pixel(12, 13));
		assertEquals(0, pixel(30, 25));
		assertEquals(0, pixel(2, 20));
		// Behind what is drawn it is hidden; vertex colours shade across it.
		context.drawShadedTriangle(2, 3, 101, 30, 10, 101, 6, 27, 101, 0xff00ff00, 0xff00ff00, 0xff00ff00, 1);
		assertEquals(0xff0000, pixel(12, 13));
		context.clearDepth();
		context.drawShadedTriangle(2, 3, 100, 30, 10, 100, 6, 27, 100, 0xff0000, 0x00ff00, 0x0000ff, 0);
		assertEquals(0xff0000, pixel(2, 3));
		assertEquals(0x00ff00, pixel(30, 10));
		int middle = pixel(12, 13);
		assertTrue(Integer.toHexString(middle), (middle >> 16) > 0 && (middle >> 8 & 0xff) > 0 && (middle & 0xff) > 0);
	}
}
