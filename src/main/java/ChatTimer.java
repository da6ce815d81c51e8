/** A timer started by a chat action: it posts a message when it expires, 5 seconds after its start. */
final class ChatTimer extends Effect {
	String name;
	int status;
	long startTimeSeconds;

	ChatTimer(String name, int status) {
		this.name = name;
		this.status = status;
		this.startTimeSeconds = SystemUtils.currentTime((byte) 72) / 1000L;
	}
}
