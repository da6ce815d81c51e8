import static org.junit.Assert.*;

import java.awt.Canvas;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The renderer toolkits as the start makes them (StatusReporter.report with the toolkit of the
 * settings): OpenGL and Direct3D (part G) cannot be made on the stand-ins and fall back to the
 * software toolkit; the native toolkit (part H) is made and cuts its buffers from its heap.
 */
public class ToolkitTest {
	static ToolkitState toolkitSetting;

	@BeforeClass
	public static void settings() throws Exception {
		NetHelper.platform = new PlatformInfo(Files.createTempDirectory("toolkit").toFile(), true);
		Canvas canvas = new Canvas();
		canvas.setSize(40, 30);
		CanvasHolder.canvas = canvas;
		SettingsHolder.settings = new SettingsRecord(null, 1);
		toolkitSetting = SettingsHolder.settings.slot19SecondSetting;
	}

	/** Makes the toolkit the settings ask for, as the start does. */
	static RenderContext start(int toolkit) {
		toolkitSetting.setValue(126, toolkit);
		StatusReporter.report(toolkitSetting.getValue((byte) -120), null, false, 18097);
		return DisplayList.renderContext;
	}

	@Test
	public void openGlAndDirect3dFallBackToTheSoftwareToolkit() {
		for (int pass = 0; pass < 2; pass++) {
			for (int toolkit : new int[] { 1, 3, 5 }) {
				assertSame("toolkit " + toolkit, SoftwareRenderContext.class, start(toolkit).getClass());
				// The toolkit in use is the one made.
				assertEquals(0, toolkitSetting.getValue((byte) -120));
			}
			// Second pass: with the libraries counted as loaded (by a class of the client's loader)
			// the factories get past their checks, and the stand-ins give no context or device.
			for (String name : new String[] { "jaclib", "hw3d", "jaggl", "jagdx" }) {
				LibraryRegistry.libraries.put(name, NativeLibraries.class);
			}
		}
		assertTrue(NativeLibraries.isClassNamed("jaggl", (byte) -72));
		// A library without a file, or loaded for another class loader, is not there.
		assertFalse(NativeLibraries.isClassNamed("sw3d", (byte) -72));
		LibraryRegistry.libraries.put("jagtheora", String.class);
		assertFalse(NativeLibraries.isClassNamed("jagtheora", (byte) -72));
		int[] size = new int[2];
		start(0).getSize(size);
		assertArrayEquals(new int[] { 40, 30 }, size);
	}

	@Test
	public void theNativeToolkitIsMadeAndItsBuffersHoldBytesInItsHeap() {
		oa toolkit = (oa) start(2);
		assertEquals(2, toolkitSetting.getValue((byte) -120));
		assertEquals(0L, toolkit.nativeid);
		int[] size = new int[2];
		toolkit.getSize(size);
		assertArrayEquals(new int[] { 40, 30 }, size);

		NativeDataBufferImpl data = new NativeDataBufferImpl(toolkit, 7, new byte[] { 1, 2, 3, 4 }, 4);
		assertEquals(7, data.getParameter(-14757));
		long address = data.getAddress((byte) 5);
		// A write that fits keeps the buffer (and its address); a longer one takes a new buffer.
		data.write(9, -13184, new byte[] { 5, 6 }, 2);
		assertEquals(address, data.getAddress((byte) 5));
		assertEquals(9, data.getParameter(-14757));
		byte[] held = new byte[4];
		data.buffer.b(held, 0, 0, 4);
		assertArrayEquals(new byte[] { 5, 6, 3, 4 }, held);
		byte[] longer = new byte[64];
		longer[63] = 42;
		data.write(9, -13184, longer, 64);
		assertNotEquals(address, data.getAddress((byte) 5));
		data.buffer.b(held, 0, 60, 4);
		assertArrayEquals(new byte[] { 0, 0, 0, 42 }, held);

		NativeArrayBufferImpl array = new NativeArrayBufferImpl(toolkit, 3, null, 8);
		array.upload(new byte[] { 8, 9 }, (byte) -9, 2, 5);
		assertEquals(5, array.getFormat((byte) 124));
		array.buffer.b(held, 0, 0, 2);
		assertEquals(9, held[1]);
	}
}
