import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The client shell. It owns the window (StatusProbe.frame) and the game canvas in it
 * (CanvasHolder.canvas, a ComponentCanvas that paints through this component), registers the mouse
 * (Sprite.canvasPeer) and keyboard (ClientState.keyboard) on the canvas, and runs the game loop on
 * its own thread: fixed logic ticks (tick, TICKS_PER_SECOND a second) followed by one redraw
 * (draw). ClientRefImpl is the running client; ClientRef.client holds it. It is the client's applet
 * (ModelData.applet), whose code base is the world's web server (getCodeBase).
 */
abstract class ClientRef extends java.applet.Applet implements Runnable, WindowListener, FocusListener, ComponentListener {
	/** The running client. */
	static ClientRef client;
	/** Timed scene effects, drawn and dropped by LabelEntry.drawLabels. */
	static ActionQueue effects = new ActionQueue();
	/** The frame of each animation layer while a model is built (LocDefinition). */
	static int[] currentFrameIds = new int[16];
	/** Logic ticks a second. */
	static final int TICKS_PER_SECOND = 50;

	/** Index into SharedTables.entries (ClientRefImpl.getCachedEntry). */
	int entryIndex;

	private volatile boolean running;
	private volatile boolean resized;
	private Thread loopThread;
	/** The clock of the game loop (ReflectiveHolder.createPlatformHelper picks it at start). */
	TimeSource clock;

	ClientRef() {
		setBackground(Color.black);
	}

	/** Set up once the window, canvas and input exist, on the loop thread before the first tick. */
	abstract void startUp();

	/** One logic tick: input, network and game state. */
	abstract void tick();

	/** Draws a frame. */
	abstract void draw();

	/** Called on the loop thread after the loop ends. */
	abstract void shutDown();

	/**
	 * Starts the client: keeps the platform in NetHelper.platform and itself in ModelData.applet,
	 * opens the window with a canvas of the given size, registers input and starts the game loop
	 * thread.
	 */
	final void startShell(PlatformInfo platform, String title, int width, int height) {
		client = this;
		ModelData.applet = this;
		NetHelper.platform = platform;
		Frame frame = new Frame(title);
		StatusProbe.frame = frame;
		frame.setLayout(null);
		frame.setBackground(Color.black);
		frame.addWindowListener(this);
		frame.addComponentListener(this);
		// Sized before it is shown: a window shown at no size can keep the size it was shown at.
		frame.addNotify();
		Insets insets = frame.getInsets();
		frame.setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		frame.toFront();
		refresh(true);
		Sprite.canvasPeer = ColorPalette.createCanvasPeer(true, 123, CanvasHolder.canvas);
		running = true;
		loopThread = new Thread(this, "game loop");
		loopThread.start();
	}

	/**
	 * (Re)creates the game canvas in the window with the size of the window's inside and gives it
	 * the focus. The first time it also makes the keyboard; later the keyboard and mouse are moved
	 * by DisplayManager.reinitDisplay, which calls this with false.
	 */
	final synchronized void refresh(boolean first) {
		Container container = StatusProbe.frame != null ? (Container) StatusProbe.frame : this;
		Canvas old = CanvasHolder.canvas;
		if (old != null) {
			old.removeFocusListener(this);
			container.remove(old);
		}
		Canvas canvas = new ComponentCanvas(this);
		CanvasHolder.canvas = canvas;
		canvas.setBackground(Color.black);
		container.add(canvas);
		Dimension size = container.getSize();
		Insets insets = container.getInsets();
		canvas.setBounds(insets.left, insets.top, Math.max(1, size.width - insets.left - insets.right), Math.max(1, size.height - insets.top - insets.bottom));
		canvas.setVisible(true);
		canvas.addFocusListener(this);
		if (first) {
			ClientState.keyboard = new KeyboardInput(canvas);
		}
		canvas.requestFocus();
		ViewState.fullRedraw = true;
	}

	/** Ends the game loop; the loop thread then calls shutDown and closes the window (and the full-screen one). */
	public final void stop() {
		running = false;
	}

	/** Waits until the loop thread has ended. */
	final void waitForStop() throws InterruptedException {
		Thread thread = loopThread;
		if (thread != null) {
			thread.join();
		}
	}

	@Override
	public final void run() {
		try {
			clock = ReflectiveHolder.createPlatformHelper(-34);
			startUp();
			long tickLength = 1000000000L / TICKS_PER_SECOND;
			long next = clock.readTime(-1);
			while (running) {
				if (resized) {
					resized = false;
					ConfigDecoder.layoutCanvas((byte) 4);
				}
				long now = clock.readTime(-1);
				int ticks = 0;
				while (now - next >= 0 && ticks < 10) {
					tick();
					next += tickLength;
					ticks++;
				}
				// After a long stall the loop starts counting again from now instead of catching up.
				if (now - next > 10 * tickLength) {
					next = now;
				}
				draw();
				long wait = (next - clock.readTime(-1)) / 1000000L;
				try {
					Thread.sleep(Math.max(1L, wait));
				} catch (InterruptedException e) {
					running = false;
				}
			}
		} catch (Throwable e) {
			SceneRegion.reportError((byte) -1, "loop", e);
		} finally {
			running = false;
			try {
				shutDown();
			} catch (Throwable e) {
				SceneRegion.reportError((byte) -1, "shutdown", e);
			}
			if (FullscreenState.frame != null) {
				RenderHandle.waitAndCloseFrame(-118, NetHelper.platform, FullscreenState.frame);
				FullscreenState.frame = null;
			}
			if (StatusProbe.frame != null) {
				StatusProbe.frame.dispose();
			}
		}
	}

	/**
	 * The world's web server, which error reports go to (SceneRegion.reportError): the configured
	 * web port (ServerSettings.webPort) of the world's host for the local world type, otherwise
	 * port 7000 plus the world's offset, as NewsLoader uses for the news.
	 */
	@Override
	public final URL getCodeBase() {
		ServerInfo world = ValueStateSub18.serverInfo;
		int port = ClientState.mode == ScopeConstants.localChannel ? ServerSettings.webPort : 7000 + world.portOffset;
		try {
			return new URL("http", world.host, port, "/");
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** The canvas paints through here: the next frame redraws everything. */
	@Override
	public final void paint(Graphics graphics) {
		ViewState.fullRedraw = true;
	}

	@Override
	public final void update(Graphics graphics) {
		paint(graphics);
	}

	/**
	 * Draws the components of an interface whose parent is parentId (-1: the root ones) into the
	 * box (x, y, width, height), RenderQueue.queueDraw's call. The component drawer is not in the
	 * first commit, so nothing is drawn here; a client subclass may draw them.
	 */
	void drawLocs(LocType[] components, int parentId, int x, int y, int width, int height, int rotation, int colour,
			int alpha, int offsetX, int offsetY, int scale) {
	}

	/** jaclib could not be loaded: the client runs without native memory. */
	void onJaclibNotReady(boolean check) {
		ValueHolder.logError("jaclib not available", (byte) 100);
	}

	/** jagmisc could not be loaded: pings fall back to the Java measurement. */
	void onJagmiscNotReady(int check) {
		ValueHolder.logError("jagmisc not available", (byte) 100);
	}

	/** jagtheora could not be loaded; returns whether video can still be played (it cannot). */
	boolean onJagtheoraNotReady(int check) {
		ValueHolder.logError("jagtheora not available", (byte) 100);
		return false;
	}

	/**
	 * Sets the movement type of a player's position update as the type of the step it is on, when
	 * it has no queued path (the step about to be pushed then follows it).
	 */
	static final void applyMovementType(byte type, Player player, int check) {
		if (player.pathLength == 0) {
			player.pathRun[0] = type;
		}
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		stop();
	}

	@Override
	public final void windowClosed(WindowEvent event) {
	}

	@Override
	public final void windowOpened(WindowEvent event) {
	}

	@Override
	public final void windowIconified(WindowEvent event) {
	}

	@Override
	public final void windowDeiconified(WindowEvent event) {
		ViewState.fullRedraw = true;
	}

	@Override
	public final void windowActivated(WindowEvent event) {
		ViewState.fullRedraw = true;
	}

	@Override
	public final void windowDeactivated(WindowEvent event) {
	}

	@Override
	public final void focusGained(FocusEvent event) {
		FocusState.focused = true;
		ViewState.fullRedraw = true;
	}

	@Override
	public final void focusLost(FocusEvent event) {
		FocusState.focused = false;
	}

	/** A resized window lays the canvas out again on the loop thread. */
	@Override
	public final void componentResized(ComponentEvent event) {
		resized = true;
	}

	@Override
	public final void componentMoved(ComponentEvent event) {
	}

	@Override
	public final void componentShown(ComponentEvent event) {
		resized = true;
	}

	@Override
	public final void componentHidden(ComponentEvent event) {
	}
}
