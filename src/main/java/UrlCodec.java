/** Decodes URL-encoded text (%xx escapes and + for space). */
final class UrlCodec {

	private UrlCodec() {
	}

	/**
	 * text with each %xx replaced by the character xx (hexadecimal) and each + by a space; the work
	 * is done by VorbisStreamDecoder.decodeUrl. The caller passes check -34.
	 */
	static final String urlDecode(byte check, String text) {
		return VorbisStreamDecoder.decodeUrl(check, text);
	}
}
