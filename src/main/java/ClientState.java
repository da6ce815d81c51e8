/**
 * Shared state of the running client: the game state (pendingCount, 10 = in game), the session's
 * figures, the outgoing packet queue, the keyboard, the settings record in use and the name list.
 */
final class ClientState {
	/** Game state of the title screen, where resetConnection leaves the client. */
	static final int STATE_TITLE = 5;
	/** Game state: 10 is in game; GameSession.STATE_CONNECTION_LOST while reconnecting. */
	static int pendingCount;
	/** The client build, sent with every login. */
	static int revision = 1;
	/** The game the client plays (label and index; news.ws?game=index). */
	static ConfigLoader2 config = OwnerTypes.ROOT_TYPE;
	/** Where the client runs (live, a test world or this machine). */
	static ServerChannel mode = ScopeConstants.localChannel;
	/** The keyboard of the game canvas (set by ClientRef.refresh). */
	static KeyboardInput keyboard;
	/** Packets waiting to be written to the server (RenderState2.finishPendingTask). */
	static ActionQueue packetQueue = new ActionQueue();
	/** Names of the friend/ignore list; NameList.size of them are used. */
	static String[] listNames = new String[200];
	static int baseZOffset;
	/** A world the client knows (compared with LoginState.bufferCacheA after the game login; see BufferHolder.buffer). */
	static BufferCache bufferAlt;
	static int targetY;
	static int playerCount;
	static int selectedResult;
	static EventTypeFive defaultBlendState;
	/** Whether the options that follow the game state are active (set while in game). */
	static boolean optionsEnabled;
	static int resetCount;

	private ClientState() {
	}

	/** True while the options that follow the game state are active; check is 126 in callers. */
	static final boolean isEnabled(int check) {
		return optionsEnabled || pendingCount == 10;
	}

	/**
	 * Drops the connection and the packets waiting for it and goes back to the title screen
	 * (after a packet could not be handled). keepQueue leaves the waiting packets in place.
	 */
	static final void resetConnection(boolean keepQueue, byte check) {
		resetCount++;
		if (GameCaches.activeConnection != null) {
			GameCaches.activeConnection.close(false);
			GameCaches.activeConnection = null;
		}
		if (!keepQueue) {
			packetQueue.clear(true);
		}
		pendingCount = STATE_TITLE;
		RedrawState.redrawPending = true;
	}

	/** Components per pixel of an OpenGL pixel format (1 for single-channel formats). */
	static final int getComponentCount(byte check, int format) {
		switch (format) {
		case 6407: // GL_RGB
		case 32992: // GL_BGR
			return 3;
		case 6408: // GL_RGBA
		case 32993: // GL_BGRA
			return 4;
		case 6410: // GL_LUMINANCE_ALPHA
			return 2;
		default: // GL_ALPHA, GL_LUMINANCE, GL_RED, GL_DEPTH_COMPONENT
			return 1;
		}
	}

	/**
	 * Switches the window mode (FloatModelTransform.applyMode): 1 fixed size, 2 resizable, 3 full
	 * screen in the screen's current resolution (a new undecorated frame takes the canvas; when the
	 * screen cannot go full screen, failureText is logged and mode 2 is used). The canvas is laid
	 * out again afterwards.
	 */
	static final void restoreState(int check, boolean keep, String failureText, int mode) {
		java.awt.Frame frame = StatusProbe.frame;
		java.awt.Canvas canvas = CanvasHolder.canvas;
		if (mode == 3 && FullscreenState.frame == null) {
			boolean entered = false;
			if (NetHelper.platform != null && NetHelper.platform.isReady((byte) 0) && canvas != null) {
				java.awt.DisplayMode current = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
				java.awt.Frame full = new java.awt.Frame();
				full.setLayout(null);
				CacheNode request = NetHelper.platform.enterFullScreen(full, current.getWidth(), current.getHeight(), current.getBitDepth(), 0);
				while (request.refCount == 0) {
					SleepHelper.sleep(10L, 0);
				}
				if (request.refCount == 1) {
					if (frame != null) {
						frame.remove(canvas);
					}
					full.add(canvas);
					canvas.setBounds(0, 0, current.getWidth(), current.getHeight());
					// Closing it ends the client as closing the window does; the keys go to the canvas.
					full.addWindowListener(ClientRef.client);
					canvas.requestFocus();
					FullscreenState.frame = full;
					entered = true;
					// The loop draws the whole screen from now on (layoutCanvas leaves a full-screen canvas alone).
					synchronized (ClientRef.client) {
						CanvasBounds.width = current.getWidth();
						CanvasExtent.height = current.getHeight();
						AnimationUpdater.resetValue = 0;
						CanvasOffset.y = 0;
						if (DisplayList.renderContext != null) {
							DisplayList.renderContext.resizeCanvas(canvas, current.getWidth(), current.getHeight());
						}
					}
				}
			}
			if (!entered) {
				if (failureText != null) {
					ValueHolder.logError(failureText, (byte) 100);
				}
				mode = 2;
			}
		}
		if (mode != 3 && FullscreenState.frame != null) {
			java.awt.Frame full = FullscreenState.frame;
			full.remove(canvas);
			RenderHandle.waitAndCloseFrame(-118, NetHelper.platform, full);
			FullscreenState.frame = null;
			if (frame != null && canvas != null) {
				frame.add(canvas);
				canvas.requestFocus();
			}
		}
		if (mode != 3) {
			HealthBarDef.windowMode = mode == 2 ? 2 : 1;
			if (frame != null) {
				frame.setResizable(mode == 2);
			}
			ConfigDecoder.layoutCanvas((byte) 4);
		}
		ViewState.fullRedraw = true;
	}
}
