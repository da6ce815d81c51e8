import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Full screen from the start, as Main does it with --window-mode 3. */
public class FullScreenTest {
	@Test
	public void keysReachTheLoopAndClosingTheFrameEndsTheClientWithTheSettingsSaved() throws Exception {
		File cache = Files.createTempDirectory("full-screen-test").toFile();
		ClientRefImpl client = Main.fromArguments(new String[] { "--cache", cache.getPath(), "--window-mode", "3" }).start();
		StartTest.waitFor(() -> ClientRefImpl.baseOffset > 5);
		// The screen's full-screen window is the frame the client made, holding the canvas.
		GraphicsDevice screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		Frame full = FullscreenState.frame;
		assertSame(full, screen.getFullScreenWindow());
		assertSame(full, CanvasHolder.canvas.getParent());
		assertEquals(3, HealthBarDef.getWindowMode((byte) 0));
		// A key typed on the screen, not handed to the canvas, reaches the loop.
		StartTest.waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == CanvasHolder.canvas);
		Robot robot = new Robot();
		robot.keyPress(KeyEvent.VK_W);
		robot.keyRelease(KeyEvent.VK_W);
		StartTest.waitFor(() -> ClientRefImpl.lastKeyChar == 'w');
		// Closing the full-screen frame ends the loop, saves the settings and leaves no window open,
		// so the process can end.
		full.dispatchEvent(new WindowEvent(full, WindowEvent.WINDOW_CLOSING));
		StartTest.waitFor(() -> !StatusProbe.frame.isDisplayable());
		client.waitForStop();
		for (Frame frame : Frame.getFrames()) {
			assertFalse(frame.isDisplayable());
		}
		assertNull(screen.getFullScreenWindow());
		assertTrue(new File(cache, SettingsRecord.FILE_NAME).length() > 0);
	}
}
