/** The drag behaviour an interface component starts with. */
final class GlBufferObjectSub1 {
	static int defaultValue;

	private GlBufferObjectSub1() {
	}
}
