// Stands in for jagex3.jagmisc.jagmisc, the native helper library; ping is measured as the time a TCP connect takes.
package jagex3.jagmisc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class jagmisc {
	/** The ports tried in turn: the game port first, then the web port the news comes from. */
	private static final int[] PORTS = { 43594, 80, 443 };

	private jagmisc() {
	}

	/**
	 * Milliseconds a TCP connect to the address takes, or the timeout itself when no port answers
	 * in time (a refused connection still counts as an answer and gives its time).
	 */
	public static int ping(byte a, byte b, byte c, byte d, long timeoutMillis) {
		InetAddress address;
		try {
			address = InetAddress.getByAddress(new byte[] { a, b, c, d });
		} catch (IOException e) {
			return (int) timeoutMillis;
		}
		int timeout = (int) Math.max(1L, Math.min(Integer.MAX_VALUE, timeoutMillis));
		for (int i = 0; i < PORTS.length; i++) {
			long start = System.nanoTime();
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(address, PORTS[i]), timeout);
				return (int) ((System.nanoTime() - start) / 1000000L);
			} catch (java.net.ConnectException e) {
				// The host answered with a refusal: that is a round trip too.
				return (int) ((System.nanoTime() - start) / 1000000L);
			} catch (IOException e) {
				// timed out or unreachable: try the next port
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
		return timeout;
	}
}
