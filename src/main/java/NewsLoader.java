import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

final class NewsLoader implements Runnable {

	private NewsEntry[] entries;
	private CacheNode request;
	private Thread thread;
	private volatile boolean done;
	static double threshold;
	static float scale;
	static int spare;
	static int getCount;
	static int instanceCount = 0;
	static int loadCount;
	static int runCount;
	static int checkCount;

	public NewsLoader() {
	}

	/** The news of the current world, asked for at the start (start); null before. */
	static NewsLoader news;

	/**
	 * Starts fetching the news of the current world (ValueStateSub18.serverInfo: the web port
	 * ServerSettings.webPort of its host on this machine) in the background.
	 */
	static final void start() {
		news = new NewsLoader();
		news.isReady(3);
	}

	/**
	 * Moves the fetch on (the body is parsed on a thread of its own once it is in): true once it
	 * has ended, with entries (getEntry) or without (no server, a bad body). Never blocks.
	 */
	static final boolean poll() {
		return news != null && news.isReady(3);
	}

	final NewsEntry getEntry(int index, byte guard) {
		++getCount;
		if (entries != null && index >= 0 && index < entries.length) {
			if (guard <= 101) {
				this.isReady(-113);
			}

			return entries[index];
		} else {
			return null;
		}
	}

	/**
	 * Never blocks. It starts the request on the first call and returns true once parsing ends or
	 * the request cannot proceed.
	 */
	final boolean isReady(int mode) {
		++checkCount;
		if (done) {
			return true;
		} else {
			if (request == null) {
				try {
					// The configured web port (ServerSettings.webPort) for the local world type, otherwise 7000 plus the server's offset.
					int port = ClientState.mode == ScopeConstants.localChannel ? ServerSettings.webPort : 7000 - -ValueStateSub18.serverInfo.portOffset;
					request = NetHelper.platform.openStream(new URL("http://" + ValueStateSub18.serverInfo.host + ":" + port + "/news.ws?game=" + ClientState.config.index), true);
				} catch (MalformedURLException e) {
					// A bad URL ends the wait with entries still null, so getEntry returns null.
					return true;
				}
			}

			if (mode != 3) {
				threshold = -0.6891791519320497;
			}

			// refCount 1 means the body is ready, 2 ends the wait without entries, and other
			// values mean still pending.
			if (request != null && request.refCount != 2) {
				if (~request.refCount != -2) {
					return false;
				} else {
					// Request finished; parse the response on a separate thread.
					if (thread == null) {
						thread = new Thread(this);
						thread.start();
					}

					return done;
				}
			} else {
				return true;
			}
		}
	}

	@Override
	public final void run() {
		++runCount;

		try (BufferedReader reader = new BufferedReader(new InputStreamReader((DataInputStream) request.value))) {
			String line = reader.readLine();
			SceneLoader loader = TerrainLightMesh.getLoader(1);

			while (line != null) {
				loader.addLine((byte) -108, line);
				line = reader.readLine();
			}

			// Entries come in groups of three lines.
			String[] parts = loader.toArray(-121);
			// A line count such as 7, not divisible by three, leaves entries null.
			if (~(parts.length % 3) != -1) {
				done = true;
				return;
			}

			entries = new NewsEntry[parts.length / 3];

			for (int i = 0; ~parts.length < ~i; i += 3) {
				// Each group is read as title, summary, link.
				entries[i / 3] = new NewsEntry(parts[i], parts[1 + i], parts[i - -2]);
			}
		} catch (IOException e) {
			;
		}

		// done is volatile and set after entries, so a caller that sees done true also sees the
		// filled array.
		done = true;
	}
}
