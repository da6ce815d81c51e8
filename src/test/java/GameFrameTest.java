import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * The in-game frame (issue 12): the root interface pool drawn by the first commit's frame
 * (LocationDefinitionCache.drawMinimap) through the component drawer (ClientRef.drawLocs).
 */
public class GameFrameTest {
	/**
	 * One interface component as LocType.decode reads it (version 0, no hooks or params): type,
	 * content type, position, size, parent (65535 none), flags (2 hidden), then the bytes of its
	 * type's section.
	 */
	static byte[] component(int type, int contentType, int x, int y, int width, int height, int parent, int flags, int... section) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(type);
		for (int value : new int[] { contentType, x, y, width, height }) {
			out.write(value >> 8);
			out.write(value);
		}
		out.write(new byte[4], 0, 4); // size and position modes
		out.write(parent >> 8);
		out.write(parent);
		out.write(flags);
		for (int b : section) {
			out.write(b);
		}
		// settings (3), hook entries, texts and options, drag, name, link 65535, params, 21 + 5 arrays
		byte[] rest = new byte[3 + 1 + 1 + 1 + 1 + 3 + 1 + 2 + 2 + 26];
		rest[11] = rest[12] = (byte) 0xff;
		out.write(rest, 0, rest.length);
		return out.toByteArray();
	}

	@After
	public void close() {
		ClientRef.client = null;
		PoolHolder.poolIndex = PoolDefaults.spareCounter = -1;
		ArchiveSlot3.archive3 = null;
		FloatTargetA.locTypeGroups[7] = null;
		if (DisplayList.renderContext != null) {
			DisplayList.renderContext.release(-127);
			DisplayList.renderContext = null;
		}
	}

	@Test
	public void theRootInterfaceIsLaidOutScrolledClippedAndHidden() {
		SoftwareRenderContext context = RendererTest.renderer(null, 64, 64);
		DisplayList.renderContext = context;
		// Interface 7: a root container filling the screen; in it a container at (8, 8), 32 x 32,
		// scrolling 64 high, holding a red bar 32 x 16 at its top; a hidden green box; a white line
		// across the bottom right.
		ArchiveSlot3.archive3 = new TestArchive().group(7,
				component(0, 0, 0, 0, 64, 64, 65535, 0, 0, 64, 0, 64),
				component(0, 0, 8, 8, 32, 32, 7 << 16, 0, 0, 32, 0, 64),
				component(3, 0, 0, 0, 32, 16, 7 << 16 | 1, 0, 0, 0xff, 0, 0, 1, 0),
				component(3, 0, 44, 8, 16, 16, 7 << 16, 2, 0, 0, 0xff, 0, 1, 0),
				component(9, 0, 44, 44, 16, 16, 7 << 16, 0, 1, 0, 0xff, 0xff, 0xff, 0)).open();
		ClientRef.client = new ClientRefImpl();
		CanvasBounds.width = CanvasExtent.height = 64;
		// Opening the root interface, as a session's reset does.
		PoolDefaults.spareCounter = 7;
		SceneTileBuffer.resetGameState(true, -1);
		assertEquals(7, PoolHolder.poolIndex);
		// Scrolled 10 down (as the server's component update 12 does).
		ComponentCache.getCachedEntry(5025, 7 << 16 | 1).scrollY = 10;
		context.GA(0xff000000);
		LocationDefinitionCache.drawMinimap(-8);
		// The bar is drawn 10 up, cut at the container's top: rows 8 to 13.
		assertEquals(0xff0000, context.pixels[8 * 64 + 10] & 0xffffff);
		assertEquals(0xff0000, context.pixels[13 * 64 + 39] & 0xffffff);
		assertEquals(0, context.pixels[7 * 64 + 10] & 0xffffff);
		assertEquals(0, context.pixels[14 * 64 + 10] & 0xffffff);
		assertEquals(0, context.pixels[8 * 64 + 40] & 0xffffff);
		// The hidden box is not drawn; the line runs corner to corner.
		assertEquals(0, context.pixels[14 * 64 + 50] & 0xffffff);
		assertEquals(0xffffff, context.pixels[52 * 64 + 52] & 0xffffff);
		assertEquals(0, context.pixels[48 * 64 + 52] & 0xffffff);
	}
}
