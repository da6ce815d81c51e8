/** A key event with the time it happened. */
final class TimedKey {
	private final int count;
	private final long timestamp;

	TimedKey(int count, long timestamp) {
		this.count = count;
		this.timestamp = timestamp;
	}

	final long getTimestamp(byte check) {
		return timestamp;
	}

	final int getCount(int check) {
		return count;
	}
}
