// Stands in for the update server's side of one connection: answers the client's ResourceLoader requests for cache groups.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayDeque;

/**
 * One update-server connection. The client (ResourceLoader) sends 4-byte commands, the first byte
 * being the opcode and the other three a value:
 * <ul>
 * <li>1, archive &lt;&lt; 16 | group: an urgent request; 0, the same: a prefetch request;</li>
 * <li>6, 3: the handshake sent first on every connection;</li>
 * <li>2 or 3, 0: the client's status (2 when ResourceLoader.sendStatus is given true);</li>
 * <li>4, key, 0, 0: the XOR key, sent after a reconnect; every answer byte sent after it is XORed with it;</li>
 * <li>7, 0: close.</li>
 * </ul>
 * Nothing is answered but requests. Urgent requests are answered before prefetch requests, each
 * answer whole; see {@link #frame} for the bytes.
 */
final class UpdateSession {
	private static final class Request {
		final int archive;
		final int group;
		final boolean prefetch;
		final int key;

		Request(int archive, int group, boolean prefetch, int key) {
			this.archive = archive;
			this.group = group;
			this.prefetch = prefetch;
			this.key = key;
		}
	}

	private final Socket socket;
	private final GroupStore store;
	private final String name;
	private final ArrayDeque<Request> urgent = new ArrayDeque<>();
	private final ArrayDeque<Request> prefetch = new ArrayDeque<>();
	/** Set by opcode 7 or the end of input: the writer sends what is queued (7) or nothing more (end) and stops. */
	private boolean closing;
	private boolean dropped;
	private int served;

	UpdateSession(Socket socket, GroupStore store) {
		this.socket = socket;
		this.store = store;
		this.name = "update " + socket.getRemoteSocketAddress();
	}

	/** Reads commands until the end of input; firstByte has already been read from in. */
	void run(int firstByte, DataInputStream in) throws IOException {
		Server.log(name + ": connected");
		Thread writer = new Thread(this::writeLoop, "update writer " + socket.getPort());
		writer.setDaemon(true);
		writer.start();
		int key = 0;
		byte[] rest = new byte[3];
		int opcode = firstByte;
		try {
			while (opcode >= 0) {
				in.readFully(rest);
				int value = GroupStore.medium(rest, 0);
				if (opcode == 0 || opcode == 1) {
					Request request = new Request(value >>> 16, value & 0xffff, opcode == 0, key);
					synchronized (this) {
						(opcode == 1 ? urgent : prefetch).addLast(request);
						notifyAll();
					}
				} else if (opcode == 2 || opcode == 3) {
					Server.log(name + ": status " + opcode);
				} else if (opcode == 4) {
					key = value >>> 16;
					Server.log(name + ": xor key " + key);
				} else if (opcode == 6) {
					Server.log(name + ": handshake " + value);
				} else if (opcode == 7) {
					Server.log(name + ": close");
					break;
				} else {
					Server.log(name + ": unknown command " + opcode + " " + value + ", ignored");
				}
				opcode = in.read();
			}
		} catch (IOException e) {
			// the client went away mid-command
			synchronized (this) {
				dropped = true;
			}
		}
		synchronized (this) {
			if (opcode < 0) {
				dropped = true;
			}
			closing = true;
			notifyAll();
		}
		try {
			writer.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Server.log(name + ": closed after " + served + " groups");
	}

	private void writeLoop() {
		try {
			OutputStream out = socket.getOutputStream();
			while (true) {
				Request request;
				synchronized (this) {
					while (!dropped && urgent.isEmpty() && prefetch.isEmpty() && !closing) {
						wait();
					}
					if (dropped) {
						break;
					}
					request = !urgent.isEmpty() ? urgent.pollFirst() : prefetch.pollFirst();
					if (request == null) {
						break;
					}
				}
				byte[] stored = request.archive == 255 && request.group == 255 ? store.masterTable()
						: store.read(request.archive, request.group);
				byte[] answer = frame(request.archive, request.group, stored, request.prefetch);
				if (answer == null) {
					// The client keeps waiting for it; it asks again after its 30 s idle limit.
					Server.log(name + ": no group " + request.archive + "/" + request.group
							+ (stored == null ? " in the cache" : " (the stored bytes are not a container)"));
					continue;
				}
				if (request.key != 0) {
					for (int i = 0; i < answer.length; i++) {
						answer[i] ^= request.key;
					}
				}
				out.write(answer);
				out.flush();
				served++;
			}
		} catch (IOException e) {
			// the client went away
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/**
	 * The bytes that answer a request, before any XOR, or null when stored is not a container.
	 * The answer is an 8-byte header (archive byte, group short, compression byte with 0x80 added
	 * for a prefetch, 4-byte length) followed by the rest of the container (the unpacked length
	 * when compressed, then the data; no version trailer), cut into 512-byte blocks: the first
	 * holds the header and 504 bytes, each later one a 0xFF byte and up to 511 bytes.
	 */
	static byte[] frame(int archive, int group, byte[] stored, boolean prefetch) {
		byte[] container = GroupStore.containerOf(stored);
		if (container == null || (container[0] & 0x80) != 0) {
			return null;
		}
		int flat = 8 + container.length - 5;
		int blocks = flat <= 512 ? 0 : (flat - 512 + 510) / 511;
		byte[] out = new byte[flat + blocks];
		out[0] = (byte) archive;
		out[1] = (byte) (group >>> 8);
		out[2] = (byte) group;
		out[3] = (byte) (container[0] | (prefetch ? 0x80 : 0));
		System.arraycopy(container, 1, out, 4, 4);
		int from = 5;
		int to = 8;
		int room = 504;
		while (from < container.length) {
			if (room == 0) {
				out[to++] = (byte) 0xff;
				room = 511;
			}
			int chunk = Math.min(room, container.length - from);
			System.arraycopy(container, from, out, to, chunk);
			from += chunk;
			to += chunk;
			room -= chunk;
		}
		return out;
	}
}
