/** Text waiting to be shown. */
final class ByteReader {
    static String pendingMessage = "";
}
