/** Writes a diagnostic message (such as the scene build time) to standard output. */
final class GlBufferObjectSub2Helper {
	static final void logMessage(int check, String message) {
		System.out.println(message);
	}
}
