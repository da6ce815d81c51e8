/** The encoder in use. */
final class EncodingState {
    static Base64Util encoder;
}
