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

	/** The content type (LocType.contentType) of the container that shows the game world. */
	static final int WORLD_VIEW = 1;
	/** The content type of the container that shows the map around the local player. */
	static final int MINIMAP = 2;

	/**
	 * Draws the components of an interface (or the children of a component) whose parent is
	 * parentId (-1: the root ones) and that are not hidden, in their order, clipped to clipLeft..
	 * clipRight by clipTop..clipBottom (exclusive): each is laid out in the parent's box (x, y,
	 * width, height; LayoutState.layoutChildren) and drawn by its type (drawComponent). right and
	 * bottom, the box's far edges, are not needed.
	 */
	void drawLocs(LocType[] components, int parentId, int clipLeft, int clipTop, int clipRight, int clipBottom, int x, int y,
			int width, int height, int right, int bottom) {
		RenderContext context = DisplayList.renderContext;
		if (components == null || context == null) {
			return;
		}
		LayoutState.layoutChildren(parentId, width, height, components, true, false);
		int[] saved = new int[4];
		context.K(saved);
		for (int i = 0; i < components.length; i++) {
			LocType c = components[i];
			if (c == null || c.parentId != parentId || c.hideFlag) {
				continue;
			}
			int cx = x + c.x;
			int cy = y + c.y;
			int left = Math.max(clipLeft, cx);
			int top = Math.max(clipTop, cy);
			int cRight = Math.min(clipRight, cx + c.width);
			int cBottom = Math.min(clipBottom, cy + c.height);
			if (left >= cRight || top >= cBottom) {
				continue;
			}
			context.KA(left, top, cRight, cBottom);
			drawComponent(context, components, c, cx, cy, left, top, cRight, cBottom);
			context.KA(saved[0], saved[1], saved[2], saved[3]);
		}
	}

	/**
	 * Draws component c at (x, y), clipped to left..right by top..bottom: a container (type 0)
	 * its children (those of its interface whose parent it is, then the dynamic ones), moved by its
	 * scroll, or the game world (SceneRenderer.renderWorld) or the map around the local player
	 * (MinimapRenderer) when its content type says so; a rectangle (3) filled or outlined; text
	 * (4) in its font, aligned in its box; a sprite (5), tiled or scaled to the box, or the icon of
	 * the item it shows; a model (6) turned and zoomed as it says; a line (9) across its box.
	 */
	private void drawComponent(RenderContext context, LocType[] group, LocType c, int x, int y, int left, int top, int right,
			int bottom) {
		int alpha = 255 - c.transparency;
		int colour = alpha << 24 | c.color & 0xffffff;
		if (c.typeFlags == 0) {
			if (c.contentType == WORLD_VIEW) {
				SceneRenderer.renderWorld(x, (byte) -128, c.width, false, c.height, y);
				context.KA(left, top, right, bottom);
			} else if (c.contentType == MINIMAP) {
				context.aa(x, y, c.width, c.height, 0xff000000, 0);
				Player self = LocalPlayerHolder.localPlayer;
				if (self != null && MinimapRenderer.region != null && MapLoadState.stage >= 100) {
					// Four pixels a tile, the local player in the middle.
					int tileX = TileEntry.baseX + (self.worldX >> 9);
					int tileY = SceneOrigin.baseY + (self.worldY >> 9);
					MinimapRenderer.setViewBounds(tileX - c.width / 8, tileY + c.height / 8, tileX + c.width / 8, tileY - c.height / 8, x, y,
							x + c.width, y + c.height);
					MinimapRenderer.drawMinimap(context);
				}
			} else {
				int childX = x - c.scrollX;
				int childY = y - c.scrollY;
				drawLocs(group, c.cacheKey, left, top, right, bottom, childX, childY, c.width, c.height, childX + c.width, childY + c.height);
				if (c.childTypes != null) {
					drawLocs(c.childTypes, c.cacheKey, left, top, right, bottom, childX, childY, c.width, c.height, childX + c.width,
							childY + c.height);
				}
			}
		} else if (c.typeFlags == 3) {
			if (c.typeThreeFlag) {
				context.aa(x, y, c.width, c.height, colour, alpha == 255 ? 0 : 1);
			} else {
				context.drawRegion(x, y, c.width, c.height, colour, alpha == 255 ? 0 : 1);
			}
		} else if (c.typeFlags == 4) {
			GlobalFlags font = c.getFont(context, 27006);
			if (font != null) {
				font.drawString(x, c.width, c.textAlignX, c.typeFourFlag ? 0xff000000 : 0, null, c.height, alpha == 255 ? c.color & 0xffffff : colour,
						c.examineText, null, c.textAlignY, null, y, 0, c.textLineSpacing, 0, 0);
			}
		} else if (c.typeFlags == 5) {
			AbstractRasterizer sprite = c.itemId != -1 ? itemIcon(context, c) : c.getSprite(-100, context);
			if (sprite != null) {
				if (c.itemId != -1 || sprite.getWidth() == c.width && sprite.getHeight() == c.height) {
					sprite.drawPoint(x, y);
				} else if (c.typeFiveBit0) {
					sprite.drawTiled(x, y, c.width, c.height);
				} else {
					sprite.drawLine(x, y, c.width, c.height);
				}
			}
		} else if (c.typeFlags == 6) {
			drawModel(context, c, x, y);
		} else if (c.typeFlags == 9) {
			if (c.typeNineFlag) {
				context.fillArea(x, y + c.height, x + c.width, y, colour, 1);
			} else {
				context.fillArea(x, y, x + c.width, y + c.height, colour, 1);
			}
		}
	}

	/**
	 * The icon of the item component c shows (LocationModelCache's icon cache, for its amount,
	 * with the amount drawn on stackable items); on a miss, an IconRequest (its fields as
	 * CacheEntry.drawOverlays hands them on) asks this frame's end to make it, and nothing is drawn
	 * until then.
	 */
	private static AbstractRasterizer itemIcon(RenderContext context, LocType c) {
		LocationModelCache items = LocationCacheHolder.locationCache;
		if (items == null) {
			return null;
		}
		AbstractRasterizer icon = items.getCachedModel((byte) -83, c.itemAmount, 1, c.itemId, 0, null, 0x302020, context);
		if (icon == null) {
			IconRequest request = new IconRequest();
			request.id = c.itemAmount;
			request.count = c.itemId;
			request.border = 1;
			request.shadow = 0;
			request.style = 0x302020;
			QueueHolder.overlayQueue.addLast(request, 1);
		}
		return icon;
	}

	/**
	 * Draws the model of component c (LocType.buildModel, with the animation it plays) in its box:
	 * centred, turned by its rotations, as far off as its zoom says.
	 */
	private static void drawModel(RenderContext context, LocType c, int x, int y) {
		ModelOpcodeDecoder decoder = c.animationId != -1 && GraphicsState.cache != null ? GraphicsState.cache.getMapDefinition(c.animationId, -84) : null;
		AbstractModelRenderer model = c.buildModel(DefinitionStore.npcDefinitions, LocationCacheHolder.locationCache, ProviderRegistry.kits, null,
				DefinitionCache2.varBitManager, 0, context, (byte) 49, c.animationFrame, GraphicsState.cache, c.animationFrame + 1, decoder, 2048,
				LocalPlayerHolder.localPlayer == null ? null : LocalPlayerHolder.localPlayer.appearance);
		if (model == null) {
			return;
		}
		context.DA(x + c.width / 2, y + c.height / 2, 512, 512);
		context.setModelTransform(context.createTransform());
		ModelTransform transform = context.createTransform();
		transform.setRotationX(c.rotationX);
		transform.rotateY(c.rotationY);
		transform.applyRotationY(c.rotationZ);
		transform.translate(c.modelOffsetX, c.modelOffsetY + (model.EA() + model.fa()) / -2, c.modelZoom * 4 + c.modelOffsetZ);
		model.bindBuffer(transform, null, context.i(), 1);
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
