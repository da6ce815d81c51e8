import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Procedural textures (part I): texture definitions read from the cache and rendered by their
 * operations, handed to the renderer by the texture provider the start attaches
 * (TextureProvider.attach); the operations' rules; the sky box texture source.
 */
public class TextureTest {
	static final int END = 255;

	/** Sprite 3 of archive 8: 4 x 2, palette indices 1 0 2 3 / 4 3 2 1. */
	static final byte[] SPRITE = RendererTest.spriteFile(4, 2, new int[] { 0, 0xff0000, 0x00ff00, 0x0000ff, 0xffffff }, new int[][] { { 0, 0, 4, 2 } },
			new byte[][] { { 1, 0, 2, 3, 4, 3, 2, 1 } }, new byte[][] { null }, false);
	/** The sprite's texels as the renderer gets them (index 0 transparent, the others opaque). */
	static final int[] TEXELS = { 0xffff0000, 0, 0xff00ff00, 0xff0000ff, 0xffffffff, 0xff0000ff, 0xff00ff00, 0xffff0000 };

	static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = (byte) values[i];
		}
		return out;
	}

	// ---- the join: the start's renderer draws with the cache's textures ---------------------------

	@Test
	public void theStartsRendererGetsTheTexturesOfTheCache() throws Exception {
		File dir = Files.createTempDirectory("textures").toFile();
		// Definitions (archive 26): 3 ids, 0 built at 64 x 64, 1 missing, 2 at the renderer's size.
		new TestArchive().group(0, bytes(0, 3, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)).write(dir, 26);
		// Textures (archive 9): 0 scales sprite 3, 2 tiles it; both opaque (alpha layer 4096).
		new TestArchive().group(0, bytes(2, 1, 0, 0, 0, 3, END, 0, 0, 0, 0x10, 0, END, 0, 1, 1))
				.group(2, bytes(2, 2, 0, 0, 0, 3, END, 0, 0, 0, 0x10, 0, END, 0, 1, 1)).write(dir, 9);
		new TestArchive().group(3, SPRITE).group(4, SPRITE).write(dir, 8);
		try (ServerSocket closed = new ServerSocket(0)) {
			ServerSettings.serverPort = closed.getLocalPort();
		}
		NetHelper.platform = new PlatformInfo(dir, true); // as the shell sets it
		SoftwareRenderContext context = RendererTest.renderer(SceneHelper2.sceneRenderer, 40, 30);
		TextureProvider.attach(context);
		assertNull(context.dataProvider); // no archives yet
		assertTrue(GameCaches.openCaches(dir));
		TextureProvider.attach(context);
		assertSame(SceneHelper2.sceneRenderer, context.dataProvider);
		assertSame(SceneHelper2.sceneRenderer, EntryLookup.dataCache);

		int[] scaled = poll(context, 0);
		// Texels are handed over column by column, right to left: index i is row i % size of
		// column size - 1 - i / size.
		for (int i = 0; i < 64 * 64; i++) {
			int row = i % 64, column = 63 - i / 64;
			assertEquals("texel " + i, TEXELS[row / 32 * 4 + column / 16], scaled[i]);
		}
		int[] tiled = poll(context, 2);
		assertEquals(128 * 128, tiled.length);
		for (int i = 0; i < 128 * 128; i++) {
			int row = i % 128, column = 127 - i / 128;
			assertEquals("texel " + i, TEXELS[row % 2 * 4 + column % 4], tiled[i]);
		}
		assertFalse(context.isTextureLoaded(1));
		assertTrue(context.getTextureFlags(0) == 0 && context.dataProvider.getRegion(9559, 0).highDetail && !context.dataProvider.getRegion(9559, 2).highDetail);
		// float texels, rows right to left: the sprite's red (4080) at intensity 4096 (x 32 / 4096), alpha 1
		float[] weights = context.dataProvider.readRegionWeights(0, 4, 0, 1.0f, false, 4);
		assertEquals(4080 * 32 / 4096f, weights[(0 * 4 + 3) * 4], 0f);
		assertEquals(1f, weights[(0 * 4 + 3) * 4 + 3], 0f);

		context.releaseSlot(-127);
	}

	static int[] poll(SoftwareRenderContext context, int id) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		int[] texels;
		while ((texels = context.getTexturePixels(id)) == null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
		return texels;
	}

	// ---- rules of the operations ------------------------------------------------------------------

	/**
	 * The texels (red, green, blue, alpha floats) of a texture whose first layer is primary and
	 * secondary, with a layer 0 (a blank one added) for intensity, so a colour is value / 4096.
	 * Rows come right to left. layers: the count, then each layer with its input indices.
	 */
	static float[] texels(int w, int h, int... layers) {
		int[] definition = new int[layers.length + 6];
		definition[0] = layers[0] + 1;
		System.arraycopy(layers, 1, definition, 1, layers.length - 1);
		int at = layers.length;
		for (int b : new int[] { 0, 0, END, 0, 0, layers[0] }) {
			definition[at++] = b;
		}
		return new ProceduralTexture(new Buffer(bytes(definition))).renderFloatColors(null, w, true, h, null, false);
	}

	/** The first layer's values (0..4096) at w x h, by row and column. */
	static int[][] values(int w, int h, int... layers) {
		float[] texels = texels(w, h, layers);
		int[][] values = new int[h][w];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				values[y][x] = Math.round(texels[(y * w + w - 1 - x) * 4] * 4096);
			}
		}
		return values;
	}

	@Test
	public void wavesAreRampsTrianglesOrSinesOfTheTexelPosition() {
		// straight ramp (shape 1): (column - row) coordinates, wrapped to 0..4095
		int[][] ramp = values(8, 8, 1, 11, 0, 1, 1, END);
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				assertEquals((x - y) * 512 & 0xfff, ramp[y][x]);
			}
		}
		// triangle (shape 2) at scale 2: 0 at 0, 4096 half way
		int[][] triangle = values(8, 8, 1, 11, 0, 1, 2, 3, 2, END);
		assertArrayEquals(new int[] { 0, 2048, 4096, 2048, 0, 2048, 4096, 2048 }, triangle[0]);
		// sine (shape 0): 2048 at 0, 4096 a quarter on, 0 three quarters on
		int[][] sine = values(8, 8, 1, 11, 0, END);
		assertEquals(2048, sine[0][0]);
		assertEquals(4096, sine[0][2]);
		assertEquals(0, sine[0][6]);
		// radial: the same value at the same distance from the centre
		int[][] radial = values(8, 8, 1, 11, 0, 0, 1, 1, 1, END);
		assertEquals(radial[4][1], radial[4][7]);
		assertEquals(radial[4][1], radial[1][4]);
		assertNotEquals(radial[4][1], radial[4][2]);
	}

	@Test
	public void rangeSlopeNormalAndOctantWorkOnTheirInputs() {
		// Layer 0 reads layer 1 (wired after both are read): a ramp 0, 512 .. 3584 along x.
		int[] rampLayer = { 11, 0, 1, 1, END };
		int[][] range = values(8, 8, 2, 9, 0, 0, 0x04, 0, 1, 0x08, 0, END, 1, 11, 0, 1, 1, END);
		assertArrayEquals(new int[] { 0, 0, 4096, 4096, 4096, 0, 0, 0 }, range[0]); // 1024..2048, both included
		int[][] empty = values(8, 8, 2, 9, 0, 0, 0x08, 0, 1, 0x04, 0, END, 1, 11, 0, 1, 1, END);
		assertArrayEquals(new int[8], empty[0]); // min above max
		// flat input: no slope, a normal straight up ((2048, 2048, 4096) when mapped to 0..4096)
		assertArrayEquals(new int[8], values(8, 8, 2, 10, 0, END, 1, 0, 0, 0, 0x08, 0, END)[3]);
		float[] normal = texels(4, 4, 2, 6, 0, END, 1, 0, 0, 0, 0x08, 0, END);
		assertEquals(2048, Math.round(normal[0] * 4096));
		assertEquals(2048, Math.round(normal[1] * 4096));
		assertEquals(4096, Math.round(normal[2] * 4096));
		float[] raw = texels(4, 4, 2, 6, 0, 1, 0, END, 1, 0, 0, 0, 0x08, 0, END);
		assertEquals(0, Math.round(raw[0] * 4096));
		assertEquals(4096, Math.round(raw[2] * 4096));
		// octant: the input's upper sector mirrored into the others, so x and width - x match
		int[][] octant = values(8, 8, 2, 7, 0, 0, 1, END, 1, rampLayer[0], rampLayer[1], rampLayer[2], rampLayer[3], rampLayer[4]);
		for (int y = 0; y < 8; y++) {
			for (int x = 1; x < 4; x++) {
				assertEquals(octant[y][x], octant[y][8 - x]);
			}
		}
		assertEquals(octant[1][0], octant[0][1]);
	}

	@Test
	public void mandelbrotGivesTheEscapeTime() {
		// c = 0 stays inside: 0; c = 1.5 escapes after one step of 20: 4096 / 20
		assertEquals(0, values(4, 4, 1, 5, 0, END)[0][0]);
		assertEquals(4096 / 20, values(4, 4, 1, 5, 0, 2, 0x18, 0, END)[0][0]);
		// no iterations: 0 everywhere, nothing divided by 0
		assertArrayEquals(new int[4], values(4, 4, 1, 5, 0, 1, 0, 0, END)[2]);
	}

	@Test
	public void linesNoisePatternAndShadowFollowTheirSettings() {
		int[][] lines = values(16, 16, 1, 4, 0, 0, 7, END);
		assertArrayEquals(lines, values(16, 16, 1, 4, 0, 0, 7, END)); // same seed, same lines
		assertFalse(java.util.Arrays.deepEquals(lines, values(16, 16, 1, 4, 0, 0, 8, END)));
		assertArrayEquals(new int[16][16], values(16, 16, 1, 4, 0, 1, 0, 0, END)); // no lines
		// noise: hash values of the lattice point, -4095..4095
		int[][] noise = values(16, 16, 1, 3, 0, END);
		for (int[] row : noise) {
			for (int v : row) {
				assertTrue(v > -4096 && v < 4096);
			}
		}
		assertNotEquals(noise[0][0], noise[0][1]);
		// pattern: a threshold of 0 leaves no gaps; 4096 makes every texel a gap
		for (int[] row : values(8, 8, 1, 8, 0, 2, 0, 0, END)) {
			assertArrayEquals(new int[] { 4096, 4096, 4096, 4096, 4096, 4096, 4096, 4096 }, row);
		}
		assertArrayEquals(new int[8][8], values(8, 8, 1, 8, 0, 2, 0x10, 0, END));
		// shadow: a two-level mask
		for (int[] row : values(8, 8, 1, 12, 0, END)) {
			for (int v : row) {
				assertTrue(v == 0 || v == 4096);
			}
		}
	}
}
