/** The Huffman codec used for chat text. */
final class CodecState {
	static HuffmanCodec codec;
}
