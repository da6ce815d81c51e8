/** Client settings: language, version numbers and selected ids. */
final class ClientConfig2 {
    static BitBuffer bitBuffer = new BitBuffer(0, -2);
    /** The language of the texts (0 English). */
    static int languageId;
    static int configId;
    static int selectedId;
    static int mode;
    static int configVersion;
    /** Version the client reports to the server. */
    static int clientVersion;
}
