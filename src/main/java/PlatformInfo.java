import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;

/**
 * The platform object: the machine's figures, and a worker thread that opens sockets, URL streams
 * and files, switches the display mode and looks up reflection members for the game.
 * Each request is a CacheNode: refCount is 0 while pending, 1 when done (value holds the result)
 * and 2 when it failed.
 */
final class PlatformInfo implements Runnable {
	/** os.name in lower case, e.g. "linux" or "windows 7". */
	static String osName;
	/** os.arch in lower case, e.g. "amd64". */
	static String osArch;
	static String osVersion;
	/** java.vendor, e.g. "Oracle Corporation". */
	static String vendor;
	/** java.version, e.g. "17.0.2". */
	static String javaVersion;
	/** What error reports send as v1 and v2: the Java vendor and version. */
	static String platformVersion1;
	static String platformVersion2;
	static String userHome;

	/** Open links through the system's own browser command on Windows. */
	boolean useNativeBrowser;
	/** Runs with the defaults of an unsigned applet (no platform figures are reported). */
	boolean useDefault;
	/** Runs on the Microsoft JVM (the com.ms classes are present). */
	boolean msJava;
	/** Runs as a standalone application with every permission (not inside a browser). */
	boolean enabled;
	/** Where cache files are opened. */
	File cacheDirectory;

	private FullScreenManager fullScreen;
	private Object audioDriver;
	private CacheNode head;
	private CacheNode tail;
	private Thread thread;
	private boolean stopped;

	private static final int SOCKET = 1;
	private static final int URL_STREAM = 4;
	private static final int DISPLAY_MODES = 5;
	private static final int ENTER_FULL_SCREEN = 6;
	private static final int LEAVE_FULL_SCREEN = 7;
	private static final int FIND_FIELD = 8;
	private static final int FIND_METHOD = 9;
	private static final int OPEN_FILE = 10;

	PlatformInfo(File cacheDirectory, boolean standalone) {
		this.cacheDirectory = cacheDirectory;
		osName = System.getProperty("os.name", "Unknown").toLowerCase();
		osArch = System.getProperty("os.arch", "").toLowerCase();
		osVersion = System.getProperty("os.version", "");
		vendor = System.getProperty("java.vendor", "");
		javaVersion = System.getProperty("java.version", "");
		userHome = System.getProperty("user.home", ".");
		platformVersion1 = vendor;
		platformVersion2 = javaVersion;
		msJava = vendor.toLowerCase().indexOf("microsoft") != -1;
		enabled = standalone;
		useDefault = !standalone;
		useNativeBrowser = osName.startsWith("win") && standalone;
		try {
			fullScreen = new FullScreenManager();
		} catch (Throwable e) {
			fullScreen = null;
		}
		thread = new Thread(this, "platform");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * A small number for the operating system, sent with the login: 1 Windows, 2 Mac OS, 3 Linux,
	 * 4 anything else.
	 */
	static final int platformCode(byte check) {
		if (osName == null) {
			return 0;
		}
		if (osName.startsWith("win")) {
			return 1;
		}
		if (osName.startsWith("mac")) {
			return 2;
		}
		if (osName.startsWith("linux")) {
			return 3;
		}
		return 4;
	}

	/** True when the display can be switched, i.e. the screen supports full screen. */
	final boolean isReady(byte check) {
		return fullScreen != null;
	}

	/** Asks for the display modes: value becomes int[] with width, height, depth, rate per mode. */
	final CacheNode request(byte check) {
		return enqueue(DISPLAY_MODES, 0, 0, null);
	}

	/** Switches to full screen in the given frame with the given mode (rate 0 picks one). */
	final CacheNode enterFullScreen(Frame frame, int width, int height, int bitDepth, int refreshRate) {
		CacheNode node = enqueue(ENTER_FULL_SCREEN, width, height, new Object[] { frame, new int[] { bitDepth, refreshRate } });
		return node;
	}

	/**
	 * Asks to leave full screen before the frame is closed; refCount becomes 1 once the old display
	 * mode is back.
	 */
	final CacheNode requestFrameStatus(Frame frame, byte check) {
		return enqueue(LEAVE_FULL_SCREEN, 0, 0, frame);
	}

	/** Opens a stream on the URL; value becomes a DataInputStream. */
	final CacheNode openStream(URL url, boolean check) {
		return enqueue(URL_STREAM, 0, 0, url);
	}

	/** Opens a TCP socket; value becomes the connected Socket. */
	final CacheNode openSocket(String host, int port, byte check) {
		return enqueue(SOCKET, port, 0, host);
	}

	/** Opens a TCP socket to the game server at address (ServerSettings.serverPort). */
	final CacheNode open(byte check, String address) {
		return openSocket(address, ServerSettings.serverPort, check);
	}

	/** Opens (creating when missing) a file of the cache directory; value becomes a RandomAccessFile. */
	final CacheNode openFile(String name, boolean check) {
		return enqueue(OPEN_FILE, 0, 0, name);
	}

	/** Opens the numbered file of the cache directory ("file" + id); value becomes a RandomAccessFile. */
	final CacheNode requestFile(int id, int check) {
		return openFile("file" + id, true);
	}

	/** Looks up a declared field of the class; value becomes the Field. */
	final CacheNode findField(Class owner, byte check, String name) {
		return enqueue(FIND_FIELD, 0, 0, new Object[] { owner, name });
	}

	/** Looks up a declared method of the class; value becomes the Method. */
	final CacheNode findMethod(String name, int check, Class[] parameterTypes, Class owner) {
		return enqueue(FIND_METHOD, 0, 0, new Object[] { owner, name, parameterTypes });
	}

	/**
	 * The native audio driver of the Microsoft JVM; null on this JVM, where sound goes through
	 * javax.sound.
	 */
	final Object getDriver(byte check) {
		return audioDriver;
	}

	/** Fails every socket request that is still waiting; later requests are served as usual. */
	final void reset(byte check) {
		synchronized (this) {
			CacheNode previous = null;
			for (CacheNode node = head; node != null; node = node.next) {
				if (node.hashKey == SOCKET) {
					if (previous == null) {
						head = node.next;
					} else {
						previous.next = node.next;
					}
					if (node == tail) {
						tail = previous;
					}
					node.refCount = 2;
				} else {
					previous = node;
				}
			}
		}
	}

	/** Stops the worker thread once it has finished the request in hand. */
	final void shutdown() {
		synchronized (this) {
			stopped = true;
			notifyAll();
		}
		try {
			thread.join();
		} catch (InterruptedException e) {
			// keep going
		}
	}

	private CacheNode enqueue(int type, int intArg, int intArg2, Object arg) {
		CacheNode node = new CacheNode();
		node.hashKey = type;
		node.slotIndex = intArg;
		node.size = intArg2;
		node.owner = arg;
		synchronized (this) {
			if (tail == null) {
				head = tail = node;
			} else {
				tail.next = node;
				tail = node;
			}
			notifyAll();
		}
		return node;
	}

	@Override
	public final void run() {
		for (;;) {
			CacheNode node;
			synchronized (this) {
				while (!stopped && head == null) {
					try {
						wait();
					} catch (InterruptedException e) {
						// wait again
					}
				}
				if (stopped) {
					return;
				}
				node = head;
				head = head.next;
				if (head == null) {
					tail = null;
				}
				node.next = null;
			}
			try {
				node.value = perform(node);
				node.refCount = 1;
			} catch (Throwable e) {
				node.refCount = 2;
			}
		}
	}

	private Object perform(CacheNode node) throws Exception {
		switch (node.hashKey) {
		case SOCKET:
			return new Socket((String) node.owner, node.slotIndex);
		case URL_STREAM:
			return new DataInputStream(((URL) node.owner).openStream());
		case DISPLAY_MODES:
			if (fullScreen == null) {
				throw new IOException("no full screen device");
			}
			return fullScreen.getDisplayModeData();
		case ENTER_FULL_SCREEN: {
			if (fullScreen == null) {
				throw new IOException("no full screen device");
			}
			Object[] args = (Object[]) node.owner;
			int[] mode = (int[]) args[1];
			fullScreen.enterFullScreen((Frame) args[0], node.slotIndex, node.size, mode[0], mode[1]);
			return args[0];
		}
		case LEAVE_FULL_SCREEN:
			if (fullScreen != null) {
				fullScreen.restoreDisplayMode();
			}
			return node.owner;
		case FIND_FIELD: {
			Object[] args = (Object[]) node.owner;
			Field field = ((Class) args[0]).getDeclaredField((String) args[1]);
			field.setAccessible(true);
			return field;
		}
		case FIND_METHOD: {
			Object[] args = (Object[]) node.owner;
			Method method = ((Class) args[0]).getDeclaredMethod((String) args[1], (Class[]) args[2]);
			method.setAccessible(true);
			return method;
		}
		case OPEN_FILE: {
			File directory = cacheDirectory != null ? cacheDirectory : new File(userHome);
			directory.mkdirs();
			return new RandomAccessFile(new File(directory, (String) node.owner), "rw");
		}
		default:
			throw new IllegalStateException("unknown request " + node.hashKey);
		}
	}
}
