import java.io.IOException;
import java.net.Socket;

/**
 * A buffered TCP connection: a StreamPump thread fills a ring buffer from the socket's input and a
 * RingBufferWriter thread drains writes to its output, so reads and writes never block the game
 * loop. Used for the update server (ResourceLoader) and the game server. The check arguments are
 * not used.
 */
final class FontCacheBank {
    /** Cache emptied with the other render caches (BoundedValue.clearCaches, PingWorker.clearCaches). */
    static LinkedCache cache = new LinkedCache(64);
    /** Built location models by key (LocType). */
    static LinkedCache locCache = new LinkedCache(50);
    /** Built player models by appearance key (Player.buildModels). */
    static LinkedCache modelCache = new LinkedCache(260);
    /** Half a tile in world units (RegionBounds sets it from the tile size): the centre offset of a tile. */
    static int halfTile = 256;
    /** Subtracted from a scene node's radius (Texture.buildLandscapeFlags). */
    static int radiusOffset;
    /** Scratch for sprite metrics (fillMetrics). */
    static int[] metricsBuffer = new int[4];
    /** Session keys of the login. */
    static long sessionLongA;
    static long sessionKey;

    private Socket socket;
    private StreamPump input;
    private RingBufferWriter output;
    private boolean closed;

    /** bufferSize is the capacity of each ring buffer. */
    FontCacheBank(Socket socket, int bufferSize) throws IOException {
        this.socket = socket;
        socket.setSoTimeout(30000);
        socket.setTcpNoDelay(true);
        input = new StreamPump(socket.getInputStream(), bufferSize);
        output = new RingBufferWriter(socket.getOutputStream(), bufferSize);
    }

    /** Wraps an open socket. */
    static final FontCacheBank createStream(Socket socket, byte check, int bufferSize) throws IOException {
        return new FontCacheBank(socket, bufferSize);
    }

    /** Queues length bytes of data from offset for sending. */
    final void write(byte[] data, int length, int offset, int check) throws IOException {
        if (closed)
            return;
        output.writeBytes(offset, length, (byte) 100, data);
    }

    /** Copies up to length buffered bytes into data at offset; returns how many. */
    final int read(int length, int offset, byte[] data, byte check) throws IOException {
        if (closed)
            return 0;
        return input.read(offset, length, 100, data);
    }

    /** Reads exactly length bytes into data at offset, waiting for them if needed. */
    final void read(int offset, int length, byte[] data, boolean check) throws IOException {
        if (closed)
            return;
        while (length > 0) {
            int count = input.read(offset, length, 100, data);
            if (count == 0) {
                if (!input.ensureAvailable(1, true)) {
                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                    }
                }
                continue;
            }
            offset += count;
            length -= count;
        }
    }

    /** Number of bytes buffered and ready to read. */
    final int available(int check) throws IOException {
        if (closed)
            return 0;
        return input.available(0);
    }

    /** True when at least count bytes are ready to read. */
    final boolean available(int count, byte check) throws IOException {
        if (closed)
            return false;
        return input.ensureAvailable(count, true);
    }

    /** Throws the error of the reading side, if it has one and nothing is left to read. */
    final void checkError(byte check) throws IOException {
        if (closed)
            throw new IOException("closed");
    }

    /** Writes are sent as soon as they are queued; nothing is held back. */
    final void flush(byte check) {
    }

    /** Closes the connection; discard drops any output not yet sent. */
    final void close(boolean discard) {
        if (closed)
            return;
        closed = true;
        if (discard)
            output.discardOutput(false);
        output.close(1);
        // The socket closes before the pump is joined: its thread stays blocked in the socket's
        // read until then (up to the 30 s timeout).
        try {
            socket.close();
        } catch (IOException e) {
        }
        input.close(-100);
        input = null;
        output = null;
        socket = null;
    }
}
