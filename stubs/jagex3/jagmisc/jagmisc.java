// Stands in for jagex3.jagmisc.jagmisc, the native helper library; ping is the JDK's reachability test of the address, timed.
package jagex3.jagmisc;

import java.io.IOException;
import java.net.InetAddress;

public final class jagmisc {
	private jagmisc() {
	}

	/**
	 * Milliseconds the address takes to answer the JDK's ping (InetAddress.isReachable: an ICMP
	 * echo where the process may send one, else a TCP connect, where a refusal is an answer too),
	 * or the timeout itself when it does not answer in time.
	 */
	public static int ping(byte a, byte b, byte c, byte d, long timeoutMillis) {
		int timeout = (int) Math.max(1L, Math.min(Integer.MAX_VALUE, timeoutMillis));
		try {
			InetAddress address = InetAddress.getByAddress(new byte[] { a, b, c, d });
			long start = System.nanoTime();
			if (address.isReachable(timeout)) {
				return (int) ((System.nanoTime() - start) / 1000000L);
			}
		} catch (IOException e) {
			// no answer: the timeout
		}
		return timeout;
	}
}
