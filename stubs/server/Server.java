// Stands in for the game's servers where the client needs them: the update server (cache groups), the game server (login, game ticks; GameWorld) and the web server (news, error reports).
package server;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on one port (the client's --port, 43594 by default) and tells the two kinds of
 * connection apart by their first byte: an update-server command opcode (0 to 7) starts an
 * {@link UpdateSession}; the login opcode 14 a login into the {@link GameWorld} ({@link GameLogin});
 * an ASCII letter starts an HTTP request ({@link WebRequests}). Any other first byte closes the
 * connection. A thread per connection; all threads are daemons.
 *
 * <pre>
 * java -cp 'target/classes:target/lib/*' server.Server --cache DIR [--port 43594] [--http-port PORT] [--bind 127.0.0.1]
 * </pre>
 *
 * --http-port adds a second listener, of the same kind, for the web requests, which the client
 * sends to port 80 of the world's host (7000 + world number for worlds other than the local one).
 */
public final class Server implements Closeable {
	private final GroupStore store;
	private final GameWorld world;
	private final List<ServerSocket> listeners = new CopyOnWriteArrayList<>();
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
	private volatile boolean closed;

	private Server(File cacheDirectory) throws IOException {
		this.store = new GroupStore(cacheDirectory);
		this.world = new GameWorld(cacheDirectory);
	}

	/** Starts a server for cacheDir on 127.0.0.1:port (0 picks a free port; see {@link #getPort}). */
	public static Server start(File cacheDir, int port) throws IOException {
		return start(cacheDir, InetAddress.getByName("127.0.0.1"), port);
	}

	/** Starts a server for cacheDir on address:port. */
	public static Server start(File cacheDir, InetAddress address, int port) throws IOException {
		Server server = new Server(cacheDir);
		server.listen(address, port);
		return server;
	}

	/** Adds a listener on address:port and returns the port it got. */
	public int listen(InetAddress address, int port) throws IOException {
		ServerSocket listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(address, port));
		listeners.add(listener);
		Thread acceptor = new Thread(() -> accept(listener), "server accept " + listener.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
		return listener.getLocalPort();
	}

	/** The port of the first listener. */
	public int getPort() {
		return listeners.get(0).getLocalPort();
	}

	/** Stops listening and closes every open connection. */
	@Override
	public void close() {
		closed = true;
		world.close();
		for (ServerSocket listener : listeners) {
			try {
				listener.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
		for (Socket socket : connections) {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	private void accept(ServerSocket listener) {
		while (!closed) {
			Socket socket;
			try {
				socket = listener.accept();
			} catch (IOException e) {
				if (!closed) {
					log("accept failed: " + e);
				}
				return;
			}
			connections.add(socket);
			Thread handler = new Thread(() -> handle(socket), "server connection " + socket.getPort());
			handler.setDaemon(true);
			handler.start();
		}
	}

	private void handle(Socket socket) {
		try {
			socket.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			int first = in.read();
			if (first < 0) {
				// a connect and close, as the client's ping stand-in does
				return;
			}
			if (first <= 7) {
				new UpdateSession(socket, store).run(first, in);
			} else if (first == 14) {
				GameLogin.run(socket, in, world);
			} else if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
				WebRequests.serve(socket, first, in, store);
			} else {
				log(socket.getRemoteSocketAddress() + ": first byte " + first + " is not served here; closed");
			}
		} catch (IOException e) {
			if (!closed) {
				log(socket.getRemoteSocketAddress() + ": " + e);
			}
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing to do
			}
			connections.remove(socket);
		}
	}

	static void log(String line) {
		System.out.println(line);
	}

	public static void main(String[] args) throws Exception {
		File cache = null;
		int port = 43594;
		int httpPort = -1;
		String bind = "127.0.0.1";
		for (int i = 0; i < args.length; i += 2) {
			if (i + 1 >= args.length) {
				throw new IllegalArgumentException("no value for " + args[i]);
			}
			switch (args[i]) {
			case "--cache":
				cache = new File(args[i + 1]);
				break;
			case "--port":
				port = Integer.parseInt(args[i + 1]);
				break;
			case "--http-port":
				httpPort = Integer.parseInt(args[i + 1]);
				break;
			case "--bind":
				bind = args[i + 1];
				break;
			default:
				throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		if (cache == null) {
			System.err.println("usage: java server.Server --cache DIR [--port 43594] [--http-port PORT] [--bind 127.0.0.1]");
			System.exit(2);
		}
		InetAddress address = InetAddress.getByName(bind);
		Server server = start(cache, address, port);
		log("serving " + cache + " on " + bind + ":" + server.getPort());
		if (httpPort >= 0) {
			log("and on " + bind + ":" + server.listen(address, httpPort));
		}
		Thread.currentThread().join();
	}
}
