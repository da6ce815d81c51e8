/** The huffman archive. */
final class ObjectLookup {
    static GroupCache huffmanArchive;
}
