/** The cursor definition loader. */
final class DecoderLists {
    static ArchiveCache configDecoders;
}
