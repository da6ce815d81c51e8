/** The lines the developer console shows, newest first. */
final class ConsoleOutput {
	static final String[] lines = new String[100];
	/** Lines held, at most lines.length. */
	static int count;

	/** Adds text as the newest line, dropping the oldest when full; check is 63. */
	static final void addMessage(int check, String text) {
		for (int i = lines.length - 1; i > 0; i--) {
			lines[i] = lines[i - 1];
		}
		lines[0] = text;
		if (count < lines.length) {
			count++;
		}
	}

	private ConsoleOutput() {
	}
}
