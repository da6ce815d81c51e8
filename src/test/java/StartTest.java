import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The start as Main does it, under a display: one client for the class, its web
 * port pointed at a listener of the test. The tests run in name order: the first looks at the screen
 * before the others change the window modes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	static ServerSocket web;
	static ClientRefImpl client;

	@BeforeClass
	public static void start() throws Exception {
		web = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		File cache = Files.createTempDirectory("start-test").toFile();
		// The software toolkit (without saved settings the native one is made).
		ToolkitTest.saveSettings(cache, 0, 2);
		client = Main.fromArguments(new String[] { "--cache", cache.getPath(), "--http-port", "" + web.getLocalPort() }).start();
		waitFor(() -> ResourceLoader.loadingScreen != null && ResourceLoader.loadingScreen.isReady(0) && ClientRefImpl.baseOffset > 5);
	}

	@AfterClass
	public static void stop() throws Exception {
		client.stop();
		client.waitForStop();
		NetHelper.platform.shutdown();
		web.close();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	@Test
	public void mousePressAndKeyOnTheCanvasReachTheLoop() throws Exception {
		Canvas canvas = CanvasHolder.canvas;
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 17, 23, 1, false, MouseEvent.BUTTON3));
		canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_Q, 'q'));
		waitFor(() -> ClientRefImpl.clickButton == 3 && ClientRefImpl.lastKeyChar == 'q');
		assertEquals(17, ClientRefImpl.clickX);
		assertEquals(23, ClientRefImpl.clickY);
		assertEquals(KeyboardInput.KEY_A + 'Q' - 'A', ClientRefImpl.lastKeyCode);
		// The loop sees the held buttons as of its tick; a release that reports no button releases
		// all that are held.
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 6, 1, false, MouseEvent.BUTTON1));
		waitFor(() -> ClientRefImpl.clickButton == 1 && Sprite.canvasPeer.isLeftButtonHeld((byte) 92));
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 6, 1, false, MouseEvent.NOBUTTON));
		waitFor(() -> !Sprite.canvasPeer.isLeftButtonHeld((byte) 92));
	}

	@Test
	public void aResizedFrameResizesTheCanvasAndRendererTheLoopDrawsOn() throws Exception {
		Frame frame = StatusProbe.frame;
		Insets insets = frame.getInsets();
		java.awt.EventQueue.invokeAndWait(() -> frame.setSize(700 + insets.left + insets.right, 480 + insets.top + insets.bottom));
		int[] size = new int[2];
		waitFor(() -> {
			DisplayList.renderContext.getSize(size);
			return CanvasBounds.width == 700 && CanvasExtent.height == 480 && size[0] == 700 && size[1] == 480;
		});
		assertEquals(700, CanvasHolder.canvas.getWidth());
		// The fixed-size mode keeps the default size whatever the window; back to resizable.
		FloatModelTransform.applyMode(1, false, 1);
		assertFalse(frame.isResizable());
		assertEquals(FlagEntry.defaultLimit, CanvasBounds.width);
		assertEquals(ViewportManager.defaultValue, CanvasHolder.canvas.getHeight());
		FloatModelTransform.applyMode(1, false, 2);
		assertTrue(frame.isResizable());
		assertEquals(700, CanvasHolder.canvas.getWidth());
	}

	@Test
	public void fullScreenGoesThroughThePlatformAndBack() throws Exception {
		java.awt.DisplayMode screen = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
		FloatModelTransform.applyMode(1, false, 3);
		int[] size = new int[2];
		DisplayList.renderContext.getSize(size);
		if (NetHelper.platform.isReady((byte) 0)) {
			assertEquals(3, HealthBarDef.getWindowMode((byte) 0));
			assertSame(FullscreenState.frame, CanvasHolder.canvas.getParent());
			assertEquals(screen.getWidth(), size[0]);
			assertEquals(screen.getHeight(), CanvasExtent.height);
		} else {
			// A screen that cannot go full screen leaves the resizable window.
			assertEquals(2, HealthBarDef.getWindowMode((byte) 0));
		}
		FloatModelTransform.applyMode(1, false, 2);
		assertNull(FullscreenState.frame);
		assertSame(StatusProbe.frame, CanvasHolder.canvas.getParent());
		DisplayList.renderContext.getSize(size);
		assertEquals(CanvasHolder.canvas.getWidth(), size[0]);
	}

	@Test
	public void theLoopRunsOnAnAdvancingClock() throws Exception {
		assertTrue(client.clock instanceof NanoTimeSource);
		long time = client.clock.readTime(-1);
		int ticks = ClientRefImpl.baseOffset;
		Thread.sleep(500);
		long elapsed = client.clock.readTime(-1) - time;
		assertTrue(elapsed >= 450000000L && elapsed < 5000000000L);
		int ran = ClientRefImpl.baseOffset - ticks;
		// 50 ticks a second.
		assertTrue("ticks " + ran, ran >= 15 && ran <= 40);
	}

	@Test
	public void anErrorReportGoesToTheWebPortOfTheSettings() throws Exception {
		AtomicReference<String> request = new AtomicReference<>();
		Thread listener = new Thread(() -> {
			// Other web requests of the client (the news) may come first: each gets its answer.
			while (request.get() == null) {
				try (Socket socket = web.accept()) {
					String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1")).readLine();
					if (line != null && line.contains("clienterror.ws")) {
						request.set(line);
					}
					OutputStream out = socket.getOutputStream();
					out.write("HTTP/1.0 200 OK\r\nContent-Length: 1\r\n\r\n0".getBytes("ISO-8859-1"));
				} catch (Exception e) {
					request.set(e.toString());
				}
			}
		});
		listener.start();
		SceneRegion.reportError((byte) -1, "at 10:20 & more", new IllegalStateException("boom"));
		listener.join(10000);
		String line = request.get();
		assertTrue(line, line.startsWith("GET /clienterror.ws?c=" + ClientState.revision + "&u="));
		// The text (stack frames, the exception, the message) is escaped so it stays one query value.
		assertTrue(line, line.contains("&e=StartTest.anErrorReportGoesToTheWebPortOfTheSettings%3a"));
		assertTrue(line, line.endsWith("| java.lang.IllegalStateException%3a boom | at 10%3a20 %26 more HTTP/1.1"));
	}

	@Test
	public void startCollectsPlatformFiguresAndSetsCursors() throws Exception {
		Buffer buffer = new Buffer(new byte[100]);
		StoreHolder.blockStore.writeTo(2926, buffer);
		assertEquals(5, buffer.data[0]);
		assertEquals(System.getProperty("os.name").startsWith("Linux") ? 3 : 4, buffer.data[1]);
		assertEquals(System.getProperty("os.arch").equals("amd64") ? 1 : 0, buffer.data[2]);
		Canvas canvas = CanvasHolder.canvas;
		CursorRegistry.cursorHandler.setCustomCursor(canvas, new int[] { 0xffffffff, 0, 0, 0xffffffff }, 2, 2, new Point(0, 0));
		assertEquals(Cursor.CUSTOM_CURSOR, canvas.getCursor().getType());
		CursorRegistry.cursorHandler.setCustomCursor(canvas, null, -1, -1, new Point());
		assertEquals(Cursor.DEFAULT_CURSOR, canvas.getCursor().getType());
	}

	@Test
	public void aFrameOfTheLoadingScreenIsDrawnWithTheSoftwareRendererAndShown() throws Exception {
		assertTrue(DisplayList.renderContext instanceof SoftwareRenderContext);
		SoftwareRenderContext context = (SoftwareRenderContext) DisplayList.renderContext;
		Canvas canvas = CanvasHolder.canvas;
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		assertEquals(width, context.bufferWidth);
		// The bar's border and the text (white) in the middle of the frame, the rest cleared.
		int barTop = (height - LoadingScreen.BAR_HEIGHT) / 2;
		int barLeft = (width - LoadingScreen.BAR_WIDTH) / 2 - 2;
		waitFor(() -> (context.pixels[barTop * width + width / 2] & 0xffffff) == LoadingScreen.BAR_COLOUR);
		assertEquals(0, context.pixels[5 * width + 5] & 0xffffff);
		boolean white = false;
		for (int y = barTop; y < barTop + LoadingScreen.BAR_HEIGHT; y++) {
			for (int x = barLeft; x < barLeft + LoadingScreen.BAR_WIDTH; x++) {
				white |= (context.pixels[y * width + x] & 0xffffff) == 0xffffff;
			}
		}
		assertTrue(white);
		// What the canvas shows on the screen is the frame: its bar is there once it is shown (looked
		// for on the whole screen, as with no window manager the frame's place is not always the
		// one AWT reports; nothing else on it has that colour before the window modes change).
		Rectangle screen = canvas.getGraphicsConfiguration().getBounds();
		Robot robot = new Robot();
		waitFor(() -> {
			BufferedImage shot = robot.createScreenCapture(screen);
			for (int y = 0; y < shot.getHeight(); y++) {
				for (int x = 0; x < shot.getWidth(); x++) {
					if ((shot.getRGB(x, y) & 0xffffff) == LoadingScreen.BAR_COLOUR) {
						return true;
					}
				}
			}
			return false;
		});
	}
}
