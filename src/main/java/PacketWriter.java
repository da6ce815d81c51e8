/** Sends the queued packets. */
final class PacketWriter {
    /** Writes the queued outgoing packets to the game connection. */
    static final void flushOutput(byte check) {
        try {
            MandelbrotOperation.flushOutput((byte) 115);
        } catch (java.io.IOException e) {
            if (GameCaches.activeConnection != null) {
                GameCaches.activeConnection.close(false);
                GameCaches.activeConnection = null;
            }
        }
    }
}
