/** Memory figures of the running client and the connection attempt counter. */
final class ClientConfig3 {
    static BitBuffer bitBuffer = new BitBuffer(1, -2);
    /** Largest heap in MB (from Runtime.maxMemory), 64 when unknown. */
    static int maxMemoryMb = 64;
    /** Ticks since the current connection attempt started. */
    static int connectionTicks;
}
