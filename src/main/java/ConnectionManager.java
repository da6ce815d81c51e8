/*
 * Runs a polled connection handshake and resolves display strings for config tables. Each
 * pollConnection call moves the shared BitUtils2.connectionState from 1 (open a socket request) to
 * 2 (wait for it) to 4 (read a one-byte reply), counting calls in ClientConfig3.connectionTicks.
 * The tick limit or an IOException closes the stream and restarts at state 1 until
 * RetryState.stateFlag reaches 2. The outcome lands in AbstractModelRenderer.cachedMode: the reply
 * byte, -5 after the tick limit, or -4 after an I/O error.
 */
import java.io.IOException;
import java.net.Socket;

final class ConnectionManager implements ValueFormatter {
	static short[] shortValues = { 18, 45, 2, 6, 20, 13, 16, 57 };
	static HashUtil hashUtil = new HashUtil();
	static int pollCount;
	static int formatCount;
	static BitBuffer secondaryBuffer;
	static BitBuffer outputBuffer;
	static ActionQueue actionQueue;

	public static void releaseResources(byte b) {
		outputBuffer = null;
		hashUtil = null;
		shortValues = null;
		// result unused; throws when the divisor rounds to zero
		int i = -55 % ((3 - b) / 33);
		secondaryBuffer = null;
		actionQueue = null;
	}

	static {
		secondaryBuffer = new BitBuffer(41, 2);
		actionQueue = new ActionQueue();
		outputBuffer = new BitBuffer(30, -1);
	}

	// state 1 requests a socket, 2 waits for it, 4 reads the one-byte reply
	static final void pollConnection(int i) {
		if (i < 116) {
			outputBuffer = null;
		}
		pollCount++;
		if (BitUtils2.connectionState != 0) {
			try {
				ClientConfig3.connectionTicks++;
				if (ClientConfig3.connectionTicks > 2000) {
					if (GameCaches.connectionStream != null) {
						GameCaches.connectionStream.close(false);
						GameCaches.connectionStream = null;
					}
					// ~stateFlag <= -3 holds when stateFlag is 2 or more (for example ~2 is -3),
					// so retrying stops there.
					if (~RetryState.stateFlag <= -3) {
						AbstractModelRenderer.cachedMode = -5;
						BitUtils2.connectionState = 0;
						return;
					}
					// Setting state 1 here lets the block below open a fresh request in this same
					// call.
					SocketSupport.socketFactory.reset((byte) -68);
					RetryState.stateFlag++;
					ClientConfig3.connectionTicks = 0;
					BitUtils2.connectionState = 1;
				}
				if (BitUtils2.connectionState == 1) {
					PendingRequests.socketRequest = SocketSupport.socketFactory.open((byte) 120, ServerSettings.serverAddress);
					BitUtils2.connectionState = 2;
				}
				if (BitUtils2.connectionState == 2) {
					// refCount 2 (~2 == -3) marks a failed request and goes to the retry path in
					// the catch block; any value other than 1 means not ready yet.
					if (~PendingRequests.socketRequest.refCount == -3) {
						throw new IOException();
					}
					if (PendingRequests.socketRequest.refCount != 1) {
						return;
					}
					GameCaches.connectionStream = FontCacheBank.createStream((Socket) (PendingRequests.socketRequest.value), (byte) -80, 7500);
					PendingRequests.socketRequest = null;
					PacketWriter.flushOutput((byte) 119);
					BitUtils2.connectionState = 4;
				}
				if (BitUtils2.connectionState == 4) {
					// Without a byte available the state stays 4 while ticks keep counting, so a
					// missing reply also ends at the 2000-tick limit.
					if (GameCaches.connectionStream.available(1, (byte) -127)) {
						GameCaches.connectionStream.read(0, 1, LoginBufferHolder.loginBuffer.data, false);
						// Masking turns the signed byte into 0..255; for example -1 becomes 255.
						int code = 0xff & LoginBufferHolder.loginBuffer.data[0];
						BitUtils2.connectionState = 0;
						AbstractModelRenderer.cachedMode = code;
						GameCaches.connectionStream.close(false);
						GameCaches.connectionStream = null;
					}
				}
			} catch (IOException ioexception) {
				if (GameCaches.connectionStream != null) {
					GameCaches.connectionStream.close(false);
					GameCaches.connectionStream = null;
				}
				if (~RetryState.stateFlag <= -3) {
					BitUtils2.connectionState = 0;
					AbstractModelRenderer.cachedMode = -4;
					return;
				}
				SocketSupport.socketFactory.reset((byte) -68);
				ClientConfig3.connectionTicks = 0;
				RetryState.stateFlag++;
				BitUtils2.connectionState = 1;
			}
		}
	}

	public ConnectionManager() {
		/* empty */
	}

	@Override
	public final String format(ConfigTable table, int[] is, byte b, long l) {
		try {
			formatCount++;
			// Tables are matched by identity, and the parameter lookups read is[0], so is needs at
			// least one element there; l is truncated to int.
			if (table == ParamTables.paramTable) {
				return ParamRegistry.params.getLocationDefinition(is[0], -4).getStringValue((byte) -83, (int) l);
			}
			if (NameTables.nameTable == table || AltNameTables.altNameTable == table) {
				return ProviderRegistry.definitions.getCachedSequence(256, (int) l).name;
			}
			if (SystemUtils.config == table || ParamTableSet.sharedParamTable == table
					|| RenderModeTable.modeParamTable == table) {
				return ParamRegistry.params.getLocationDefinition(is[0], -4).getStringValue((byte) -109, (int) l);
			}
			if (b <= 83) {
				pollConnection(91);
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					"jp.C(" + (table != null ? "{...}" : "null") + ',' + (is != null ? "{...}" : "null") + ','
							+ b + ',' + l + ')');
		}
	}
}
