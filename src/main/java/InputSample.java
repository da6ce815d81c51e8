/** One mouse sample (position, time and button) queued for sending to the server. */
final class InputSample extends LinkedNode {
	private int x;
	private int y;
	private long time;
	private int button;

	InputSample(int x, int y, long time, int button) {
		this.x = x;
		this.y = y;
		this.time = time;
		this.button = button;
	}

	/** Queues a mouse move sample on MoveEvents.moves. */
	static final void recordMove(int x, int y, long time) {
		MoveEvents.moves.addLast(new InputSample(x, y, time, 0), 0);
	}

	/** Queues a mouse click sample on ClickEvents.clicks. */
	static final void recordClick(int x, int y, long time, int button) {
		ClickEvents.clicks.addLast(new InputSample(x, y, time, button), 0);
	}

	final int getX(boolean check) {
		return x;
	}

	final int getY(byte check) {
		return y;
	}

	final long getTime(int check) {
		return time;
	}

	final int getButton(int check) {
		return button;
	}
}
