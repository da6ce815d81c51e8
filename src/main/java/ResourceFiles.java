/*
 * Reads the first length bytes of a file into a caller's array and keeps shared static objects
 * that clearCaches can drop. The stream is closed whether reading succeeds or not, and runtime
 * errors are rethrown through ErrorReporter with the arguments.
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class ResourceFiles {
    static RectDrawer rectDrawer = new RectDrawer();
    static GroupCache groupCache;
    static EventTypeFive eventTypeFive;
    static int loadedCount = 0;

    static final void readFully(boolean bool, File file, byte[] data, int length) throws IOException {
        try {
            readCount++;
            DataInputStream istream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                // A short file raises EOFException, which is swallowed, so bytes past the end of
                // the file keep their earlier values.
                istream.readFully(data, 0, length);
                if (!bool)
                    readStatus = -43;
            } catch (EOFException eofexception) {
            } finally {
                istream.close();
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception,
                    "lba.A(" + bool + ',' + (file != null ? "{...}" : "null") + ',' + (data != null ? "{...}" : "null")
                    + ',' + length + ')');
        }
    }

    /**
     * Nulls all three; only the field initializer and static block create rectDrawer and
     * eventTypeFive, and groupCache starts null.
     */
    public static void clearCaches(int i) {
        rectDrawer = null;
        groupCache = null;
        eventTypeFive = null;
        if (i != 0)
            eventTypeFive = null;
    }

    static int readCount;
    static int readStatus;

    static {
        eventTypeFive = new EventTypeFive();
    }
}
