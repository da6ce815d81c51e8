import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import jagdx.GeometryBuffer;
import org.junit.After;
import org.junit.Test;
import server.Server;

/**
 * The toolkit and the window mode the saved settings ask for, made by the start (Main): each test
 * saves settings in a new cache directory, starts the client on it and waits for the loading
 * screen frames drawn through the toolkit.
 */
public class ToolkitTest {
	static ClientRefImpl client;
	static File cache;
	/** The server stand-in of a test that logs in. */
	static Server server;

	/** Saves settings asking for toolkit and windowMode in the cache directory. */
	static void saveSettings(File cache, int toolkit, int windowMode) throws Exception {
		NetHelper.platform = new PlatformInfo(cache, true);
		SettingsRecord saved = new SettingsRecord(null, 0);
		saved.slot19Setting.setValue(126, toolkit);
		saved.slot25Setting.setValue(126, windowMode);
		Buffer data = saved.encode((byte) 77);
		NetHelper.platform.shutdown();
		Files.write(new File(cache, SettingsRecord.FILE_NAME).toPath(), Arrays.copyOf(data.data, data.position));
	}

	/** Saves settings asking for toolkit and windowMode, then starts the client with options. */
	static RenderContext start(int toolkit, int windowMode, String... options) throws Exception {
		cache = Files.createTempDirectory("toolkit").toFile();
		saveSettings(cache, toolkit, windowMode);
		String[] args = Arrays.copyOf(new String[] { "--cache", cache.getPath() }, 2 + options.length);
		System.arraycopy(options, 0, args, 2, options.length);
		client = Main.fromArguments(args).start();
		int frames = ClientUtil.frameCalls;
		// startUp fits the display to the toolkit (ClientUtil.drawFrame), then the loop ticks.
		StartTest.waitFor(() -> ClientUtil.frameCalls > frames && ClientRefImpl.baseOffset > 5);
		return DisplayList.renderContext;
	}

	/**
	 * Starts the client with toolkit (over a saved software one) logging in to the stand-in serving
	 * the region and root interface 7 (a world view) of GameFrameTest.
	 */
	static RenderContext logIn(String toolkit, TestArchive[] archives) throws Exception {
		File served = Files.createTempDirectory("served").toFile();
		GameFrameTest.writeGameCache(served, archives);
		server = Server.start(served, 0);
		return start(0, 1, "--toolkit", toolkit, "--port", "" + server.getPort(), "--user", "alice", "--password", "secret", "--rsa-key", new File(served, "login.pub").getPath());
	}

	/** The saved settings byte of slot (19 the toolkit, 25 the window mode). */
	static int saved(int slot) throws Exception {
		return Files.readAllBytes(new File(cache, SettingsRecord.FILE_NAME).toPath())[slot];
	}

	@After
	public void stop() throws Exception {
		client.stop();
		client.waitForStop();
		NetHelper.platform.shutdown();
		if (server != null) {
			server.close();
			server = null;
		}
		// the next start loads from the game state and loading stage a JVM starts with
		ClientState.pendingCount = 0;
		LoadingState.overlayTypes = null;
		ResourceLoader.loadingScreen = null;
	}

	/** Waits for a frame of the loading screen in the software frame (the bar's border in the middle). */
	static void waitForTheLoadingScreen(SoftwareRenderContext context) throws Exception {
		StartTest.waitFor(() -> {
			int width = context.bufferWidth;
			int[] pixels = context.pixels;
			int barTop = (pixels == null ? 0 : pixels.length / width - LoadingScreen.BAR_HEIGHT) / 2;
			return pixels != null && barTop > 0 && (pixels[barTop * width + width / 2] & 0xffffff) == LoadingScreen.BAR_COLOUR;
		});
	}

	@Test
	public void aToolkitThatCannotBeMadeFallsBackToTheSoftwareOneWhichIsSaved() throws Exception {
		// 4 is no toolkit (RenderContext.createContext refuses it).
		assertSame(SoftwareRenderContext.class, start(4, 2).getClass());
		assertEquals(0, SettingsHolder.settings.slot19SecondSetting.getValue((byte) -120));
		assertEquals(0, saved(19));
	}

	@Test
	public void theNativeToolkitOnTheStandInLibrary() throws Exception {
		oa toolkit = (oa) start(2, 2);
		assertEquals(2, SettingsHolder.settings.slot19SecondSetting.getValue((byte) -120));
		assertEquals(2, saved(19));
		// Made on the native side of the library the build makes (stubs/sw3d), loaded as the client loads its libraries.
		assertNotEquals(0L, toolkit.nativeid);
		assertTrue(LibraryRegistry.libraries.containsKey("sw3d"));
		waitForTheLoadingScreen(toolkit);
	}

	@Test
	public void theOpenGlToolkitOnTheStandInsContext() throws Exception {
		GlToolkit toolkit = (GlToolkit) start(1, 2);
		assertEquals(1, SettingsHolder.settings.slot19SecondSetting.getValue((byte) -120));
		assertEquals(1, saved(19));
		waitForTheLoadingScreen(toolkit.software());
		StartTest.waitFor(() -> toolkit.gl.framesShown > 2);
		// Capabilities as the context answers them; the texture samplers are made.
		assertTrue(toolkit.framebuffersSupported && toolkit.cubeMapSupported && !toolkit.fallbackMode);
		assertNotNull(toolkit.samplers);
	}

	@Test
	public void theDirect3dToolkitOnTheStandInsDevice() throws Exception {
		D3DRenderer toolkit = (D3DRenderer) start(3, 2);
		assertEquals(3, SettingsHolder.settings.slot19SecondSetting.getValue((byte) -120));
		assertEquals(3, saved(19));
		waitForTheLoadingScreen(toolkit.software());
		StartTest.waitFor(() -> toolkit.device.GetSwapChain(0).framesShown > 2);
		// The caps as the adapter answers them; the bump maps are made on the device.
		assertTrue(toolkit.supportsNonPowerOfTwo && toolkit.supportsCubeMipmapGeneration);
		assertTrue(toolkit.bumpMaps.isReady((byte) 118));
	}

	/**
	 * Logged in on the Direct3D toolkit (--toolkit 3 over the saved software one) against the stand-in serving the region and root interface
	 * 7 (a world view) of GameFrameTest: the ground is built by TerrainSprite with a vertex
	 * declaration of the device (dxVertexLayout), and drawing it sets that declaration, vertex
	 * buffers and an index buffer of the device. The tiles of floor 2 (texture 5, whose definition
	 * has colour blend 128 and brightness 64) are tinted by texture 5's material.
	 */
	@Test
	public void theDirect3dToolkitBuildsTheGroundWithTheDevicesDeclarationAndBuffers() throws Exception {
		TestArchive[] archives = GameFrameTest.gameArchives();
		GameFrameTest.texturedFloor(archives);
		byte[] definitions = GameFrameTest.textures(8, -1);
		definitions[2 + 13 * 5 + 10] = (byte) 128; // texture 5's colour blend
		definitions[2 + 13 * 5 + 12] = 64; // and brightness
		archives[26].put(0, 0, definitions);
		D3DRenderer toolkit = (D3DRenderer) logIn("3", archives);
		// in game, the ground drawn (its declaration set)
		StartTest.waitFor(() -> ClientState.pendingCount == 10 && toolkit.device.GetVertexDeclaration() != null);
		assertSame(((dxVertexLayout) ((TerrainSprite) SpriteRegistry.sprites[0]).layout).declaration, toolkit.device.GetVertexDeclaration());
		assertNotNull(toolkit.device.GetStreamSource(0)); // the ground's vertices
		assertNotNull(toolkit.device.GetStreamSource(1)); // its colours
		assertNotNull(toolkit.device.GetIndices());
		// The last batch drawn is texture 5's (batches sort by texture). Its vertices' colours (stream
		// 1, blue first) are floor 1's lit colour 0x253546 at intensity 74 (grey 0x949494) as texture
		// 5's material tints them: half-way to the grey (0x5c646d), then times (256 + 64) / 256.
		Set<Integer> tinted = new TreeSet<>();
		synchronized (client) {
			GeometryBuffer colours = new GeometryBuffer();
			toolkit.device.GetStreamSource(1).Lock(0, 0, 0, colours);
			byte[] bytes = new byte[colours.getSize()];
			colours.b(bytes, 0, 0, bytes.length);
			toolkit.device.GetStreamSource(1).Unlock();
			for (int i = 0; i < bytes.length; i += 4) {
				int colour = (bytes[i] & 0xff) | (bytes[i + 1] & 0xff) << 8 | (bytes[i + 2] & 0xff) << 16;
				if (colour != 0)
					tinted.add(colour);
			}
		}
		assertEquals(Set.of(0x737d88), tinted);
	}

	/**
	 * Logged in on the native toolkit (--toolkit 2): a press on the world view in front of the
	 * player finds the pressed tile through the camera's projection, and the stand-in walks the
	 * player there.
	 */
	@Test
	public void aPressOnTheWorldViewWalksWithTheNativeToolkit() throws Exception {
		int frames = SceneUpdater.updateCount;
		logIn("2", GameFrameTest.gameArchives());
		// in game, the world view drawn (its camera placed)
		StartTest.waitFor(() -> ClientState.pendingCount == 10 && LocalPlayerHolder.localPlayer != null && SceneUpdater.updateCount > frames);
		Player self = LocalPlayerHolder.localPlayer;
		Canvas canvas = CanvasHolder.canvas;
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 256, 170, 1, false, MouseEvent.BUTTON1));
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 256, 170, 1, false, MouseEvent.BUTTON1));
		StartTest.waitFor(() -> PathFinder.routeLength > 0 && self.pathX[0] == PathTarget.targetX && self.pathY[0] == PathTarget.targetY);
	}

	@Test
	public void theWindowModeIsTheSavedOneOrTheStartsWhichIsSaved() throws Exception {
		start(0, 1);
		assertEquals(1, HealthBarDef.getWindowMode((byte) 0));
		assertFalse(StatusProbe.frame.isResizable());
		assertEquals(Main.WIDTH, CanvasHolder.canvas.getWidth());
		stop();
		start(0, 1, "--window-mode", "2");
		assertEquals(2, HealthBarDef.getWindowMode((byte) 0));
		assertTrue(StatusProbe.frame.isResizable());
		assertEquals(2, saved(25));
	}
}
