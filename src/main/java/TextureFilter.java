/** A texture sampling filter a hardware texture can be given (null keeps the toolkit's default). */
final class TextureFilter {
	private TextureFilter() {
	}
}
