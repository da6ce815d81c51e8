/*
 * Buffers bytes from an InputStream in a ring array. The constructor starts a thread whose run
 * loop fills the free span after writePos, while read, available and ensureAvailable use the span
 * from readPos under the same monitor without waiting for data. The ioException field doubles as
 * the stop signal: run stores a read failure or end of stream there and exits, and close plants a
 * placeholder and joins the thread. Static helpers alongside reset client settings and build a
 * default list entry.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an input stream on a daemon thread into a ring buffer that callers drain.
 */
final class StreamPump implements Runnable {
    /**
     * Set to null by clearPendingState, by createDefaultWindow for any kind but 122, and by read
     * when mode is below 77.
     */
    static SharedState pendingState;
    /**
     * Call counters bumped on entry to the matching method; availableCalls counts only
     * ensureAvailable calls made with check true.
     */
    static int closeCalls;
    static int readCalls;
    static int detachCalls;
    static int windowCalls;
    static int runCalls;
    static int applyCalls;
    static int availableCalls;
    private byte[] buffer;
    private InputStream inputStream;

    /**
     * A nonzero mode also builds the default window; passing kind 107 there clears pendingState a
     * second time.
     */
    public static void clearPendingState(int mode) {
        StreamPump.pendingState = null;
        if (mode != 0) {
            StreamPump.createDefaultWindow((byte) 107);
        }
    }

    /**
     * Resets each listed component to a fixed value, then refreshes the settings screen, syncs
     * preferences and records the flag. When enabled is false, only the slot5 and slot19 resets
     * get true as their third argument.
     */
    static final void applyDefaults(boolean enabled) {
        StreamPump.applyCalls++;
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot10Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot6Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot13Setting, 2, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot3Setting, 2, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot7Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot8Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot16Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot2Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot20Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot1Setting,  1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot15Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot5Setting, 1, !enabled);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot22Setting, 0, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot4Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot17Setting, 0, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot11Setting, 0, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot18Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot23Setting, 0, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot9Setting, 0, false);
        // Preferences are saved between the slot9 and slot21 resets, so the slot21 and slot19
        // resets come after the save.
        IntArrayCache.savePreferences(-18535);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot21Setting, 1, false);
        SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot19Setting, 3, !enabled);
        SettingsScreen.refresh((byte) 96);
        PreferenceSync.update((byte) -45);
        TerrainTileModel.defaultsApplied = enabled;
    }

    static final void createDefaultWindow(byte kind) {
        StreamPump.windowCalls++;
        // The entry's text comes from the default amount unit for the currently selected id.
        ParticleArchive.defaultWindow = new ListEntry(AmountUnits.DEFAULT.getText(ClientConfig2.selectedId, (byte) 82),
                "",
                CacheHolder.currentId,
                1001,
                -1,
                0L,
                0,
                0,
                true,
                false,
                0L,
                true);
        if (kind != 122) {
            StreamPump.pendingState = null;
        }
    }

    /**
     * Next byte handed to readers; only read advances it. readPos equal to writePos means the
     * buffer is empty.
     */
    private int readPos = 0;
    /**
     * One more than the constructor argument, because one slot always stays empty; an argument of
     * 5000 lets at most 5000 bytes sit buffered.
     */
    private int capacity;
    /**
     * Next slot the pump fills; only run advances it.
     */
    private int writePos = 0;
    /**
     * Non-null once the pump has stopped, from a read failure, an EOFException at end of stream,
     * or close.
     */
    private IOException ioException;
    private Thread thread;

    StreamPump(InputStream inputStream, int i) {
        this.capacity = 1 + i;
        this.inputStream = inputStream;
        this.buffer = new byte[this.capacity];
        // Started last, so buffer, capacity and stream are already set when run first reads them.
        this.thread = new Thread(this);
        this.thread.setDaemon(true);
        this.thread.start();
    }

    /**
     * A nonzero depth recurses once with 0, so the end state is the same, but the counter rises
     * twice. Later reads in run use the replacement stream; this method does not close the old
     * one.
     */
    final void detachStream(int depth) {
        StreamPump.detachCalls++;
        if (depth != 0) {
            this.detachStream(0);
        }
        this.inputStream = new DummyInputStream();
    }

    final void close(int threshold) {
        StreamPump.closeCalls++;
        synchronized (this) {
            if (this.ioException == null) {
                // The placeholder makes run return at its next check, and readers then fail once
                // the buffer is drained.
                this.ioException = new IOException("");
            }
            this.notifyAll();
            // Thresholds of -91 and above also drop the stream reference; lower ones keep it.
            if (threshold >= -91) {
                this.inputStream = null;
            }
        }
        try {
            // Blocks until run returns, which can only happen after any pending stream read ends.
            this.thread.join();
        } catch (InterruptedException e) {
            // ignore
        }
    }

    final int read(int offset, int length, int mode, byte[] target) throws IOException {
        StreamPump.readCalls++;
        // Accepts only length >= 0, offset >= 0 and offset + length within target; anything else
        // throws.
        if (~length <= -1 && offset >= 0 && length + offset <= target.length) {
            synchronized (this) {
                int available;
                // Buffered bytes: writePos - readPos when the data does not wrap, otherwise they
                // wrap around the end. With capacity 10, readPos 8 and writePos 2, that gives 4.
                if (~this.readPos >= ~this.writePos) {
                    available = -this.readPos + this.writePos;
                } else {
                    available = this.capacity - this.readPos - (-this.writePos);
                }
                // The request shrinks to what is buffered, so a read can return fewer bytes than
                // asked, or 0 while the pump is still running.
                if (~available > ~length) {
                    length = available;
                }
                // The stored failure is raised only when nothing is left to return, so data
                // buffered before end of stream is still delivered.
                if (~length == -1 && this.ioException != null) {
                    throw new IOException(this.ioException.toString());
                }
                if (mode < 77) {
                    StreamPump.pendingState = null;
                }
                // the requested range wraps past the end of the ring buffer
                if (~this.capacity > ~(this.readPos + length)) {
                    // With capacity 10, readPos 8 and length 4, bytes 8 and 9 are copied first,
                    // then bytes 0 and 1, and readPos becomes 12 % 10 = 2.
                    int firstChunk = this.capacity + -this.readPos;
                    ArrayUtil.copy(this.buffer, this.readPos, target, offset, firstChunk);
                    ArrayUtil.copy(this.buffer, 0, target, offset + firstChunk, -firstChunk + length);
                } else {
                    ArrayUtil.copy(this.buffer, this.readPos, target, offset, length);
                }
                this.readPos = (this.readPos - (-length)) % this.capacity;
                // Wakes the pump if it was waiting for free space.
                this.notifyAll();
                return length;
            }
        }
        throw new IOException();
    }

    final boolean ensureAvailable(int count, boolean check) throws IOException {
        // With check false, it reports success without looking at the buffer.
        if (!check) {
            return true;
        }
        StreamPump.availableCalls++;
        // A count of 0 or less, or one that reaches capacity, can never be satisfied and throws at
        // once.
        if (count <= 0 || this.capacity <= count) {
            throw new IOException();
        }
        synchronized (this) {
            int used;
            if (~this.writePos > ~this.readPos) {
                used = this.writePos + -this.readPos + this.capacity;
            } else {
                used = this.writePos - this.readPos;
            }
            // Too few bytes: it fails only if the pump has stopped, otherwise it returns false so
            // the caller can retry later.
            if (~used > ~count) {
                if (this.ioException != null) {
                    throw new IOException(this.ioException.toString());
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Number of bytes buffered and ready to read. Throws once the pump has stopped and nothing is
     * left.
     */
    final int available(int check) throws IOException {
        synchronized (this) {
            int used;
            if (this.writePos < this.readPos) {
                used = this.writePos - this.readPos + this.capacity;
            } else {
                used = this.writePos - this.readPos;
            }
            if (used == 0 && this.ioException != null) {
                throw new IOException(this.ioException.toString());
            }
            return used;
        }
    }

    @Override
    public final void run() {
        StreamPump.runCalls++;
        while (true) {
            int free;
            synchronized (this) {
                while (true) {
                    if (this.ioException != null) {
                        return;
                    }
                    // free is the contiguous run from writePos (to the end while the data does
                    // not wrap, an empty buffer too). When readPos is 0 the last slot stays empty,
                    // because filling it would wrap writePos to 0 and look empty.
                    if (this.readPos != 0) {
                        if (this.writePos >= this.readPos) {
                            free = -this.writePos + this.capacity;
                        } else {
                            free = -1 + -this.writePos + this.readPos;
                        }
                    } else {
                        free = -1 + (-this.writePos + this.capacity);
                    }
                    // Any free space ends the wait; a full buffer sleeps until read or close calls
                    // notifyAll.
                    if (~free < -1) {
                        break;
                    }
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }
            int bytesRead;
            try {
                // The read happens outside the lock so consumers can drain while the stream
                // blocks. The target slots lie outside the readable span, so readers never see a
                // partial write.
                bytesRead = this.inputStream.read(this.buffer, this.writePos, free);
                // End of stream is turned into an EOFException so it is stored and reported like
                // any other failure.
                if (bytesRead == -1) {
                    throw new EOFException();
                }
            } catch (IOException e) {
                synchronized (this) {
                    this.ioException = e;
                }
                return;
            }
            synchronized (this) {
                // writePos wraps to 0 when the chunk ended at the array's end; with capacity 10,
                // writePos 7 and 3 bytes read, it becomes 0.
                this.writePos = (bytesRead + this.writePos) % this.capacity;
            }
        }
    }
}
