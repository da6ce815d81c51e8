/** The platform object that opens sockets. */
final class SocketSupport {
    static PlatformInfo socketFactory;
}
