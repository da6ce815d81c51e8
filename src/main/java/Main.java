import java.io.File;

/**
 * The start: reads the settings from the command line into the client's own holders and starts
 * the client (ClientRefImpl), whose shell opens the window holding the game canvas and runs the
 * game loop (ClientRef.startShell).
 *
 * <pre>
 * java -jar client.jar [--cache DIR] [--host HOST] [--port PORT] [--http-port PORT] [--window-mode 1|2|3] [--toolkit N] [--video ID]
 *     [--user NAME --password PASS --rsa-key FILE]
 * </pre>
 */
public final class Main {
	/** Size of the game canvas in the fixed-size window mode. */
	static final int WIDTH = 765;
	static final int HEIGHT = 503;

	/** Where the cache store lives; created when missing. */
	final File cacheDirectory;
	/** The server stand-in's address; this machine unless the command line says otherwise. */
	final String host;
	final int port;
	/** The port of the server's web pages (news, error reports); the game port unless given. */
	final int httpPort;
	/** The window mode the client starts in: 1 fixed size, 2 resizable, 3 full screen; 0 the saved one. */
	final int windowMode;
	/** The video the client plays over its canvas once it can (a group of the video archive), -1 none. */
	int video = -1;
	/** The toolkit the client starts with (0 software, 1 OpenGL, 2 native, 3 Direct3D), -1 the saved one. */
	int toolkit = -1;
	/** The account the client logs in with once loading is done (null: no login), and its password. */
	String user;
	String password = "";
	/** The file holding the modulus (hex) of the server's login key, which the login block is encrypted with. */
	File rsaKey;

	Main(File cacheDirectory, String host, int port, int httpPort, int windowMode) {
		this.cacheDirectory = cacheDirectory;
		this.host = host;
		this.port = port;
		this.httpPort = httpPort;
		this.windowMode = windowMode;
	}

	static Main fromArguments(String[] args) {
		File cache = null;
		String host = "127.0.0.1";
		int port = 43594;
		int httpPort = -1;
		int windowMode = 0;
		int video = -1;
		int toolkit = -1;
		String user = null;
		String password = "";
		File rsaKey = null;
		for (int i = 0; i < args.length; i += 2) {
			if (i + 1 >= args.length) {
				throw new IllegalArgumentException("no value for " + args[i]);
			}
			if (args[i].equals("--cache")) {
				cache = new File(args[i + 1]);
			} else if (args[i].equals("--host")) {
				host = args[i + 1];
			} else if (args[i].equals("--port")) {
				port = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--http-port")) {
				httpPort = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--window-mode")) {
				windowMode = Integer.parseInt(args[i + 1]);
				if (windowMode < 1 || windowMode > 3) {
					throw new IllegalArgumentException("window mode must be 1, 2 or 3");
				}
			} else if (args[i].equals("--toolkit")) {
				toolkit = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--video")) {
				video = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--user")) {
				user = args[i + 1];
			} else if (args[i].equals("--password")) {
				password = args[i + 1];
			} else if (args[i].equals("--rsa-key")) {
				rsaKey = new File(args[i + 1]);
			} else {
				throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		if (user != null && rsaKey == null) {
			throw new IllegalArgumentException("--user needs --rsa-key: the login block is encrypted with the server's key");
		}
		if (cache == null) {
			// The default: the game's cache directory the locator finds, or makes in the home directory.
			CacheDirectoryLocator.init(ClientState.config.label, ClientState.mode.channelId, (byte) -31);
			cache = CacheDirectoryLocator.getCacheFile("main_file_cache.dat2", -2).getParentFile();
		}
		Main main = new Main(cache, host, port, httpPort < 0 ? port : httpPort, windowMode);
		main.video = video;
		main.toolkit = toolkit;
		main.user = user;
		main.password = password;
		main.rsaKey = rsaKey;
		return main;
	}

	public static void main(String[] args) {
		fromArguments(args).start();
	}

	/**
	 * Sets the client going: the server address into ServerSettings and the current world
	 * (ValueStateSub18.serverInfo, whose host the news and error reports go to), the platform
	 * object, the machine figures sent with a login, the login's world, platform and key, the
	 * cursor handler, then the shell: window,
	 * canvas, input and the game loop, which creates the renderer and draws the loading screen
	 * (ClientRefImpl.startUp and draw). Returns the running client.
	 */
	ClientRefImpl start() {
		cacheDirectory.mkdirs();
		ServerSettings.serverAddress = host;
		ServerSettings.serverPort = port;
		ServerSettings.webPort = httpPort;
		TimeSource.setServerInfo(0, host, 0, "");
		PlatformInfo platform = new PlatformInfo(cacheDirectory, true);
		StoreHolder.blockStore = new PlatformStats(true, platform);
		// The login's world (this server), the platform that opens its socket, the server's key.
		LoginState.bufferCacheA = new BufferCache();
		TaskProviderHolder.taskProvider = platform;
		if (rsaKey != null) {
			try {
				RsaKeys.rsaModulus = new java.math.BigInteger(new String(java.nio.file.Files.readAllBytes(rsaKey.toPath())).trim(), 16);
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
		try {
			CursorRegistry.cursorHandler = new CursorManager();
		} catch (Exception e) {
			// No robot on this display: the system cursor stays.
			SceneRegion.reportError((byte) -1, "cursor (Recovered)", e);
		}
		ClientRefImpl client = new ClientRefImpl();
		client.startWindowMode = windowMode;
		client.startVideo = video;
		client.startToolkit = toolkit;
		client.startUser = user;
		client.startPassword = password;
		client.startShell(platform, "Client", WIDTH, HEIGHT);
		return client;
	}
}
