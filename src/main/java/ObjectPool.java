/** A pool of reusable objects: released objects are kept and handed out again before new ones are made. */
final class ObjectPool {
	/** A value drawn uniformly from [min, max) (min when both are equal): the playback rate of a sequence sound between its minimum and maximum rate. The check is not used. */
	static final int scale(int min, int check, int max) {
		return min + (int) (Math.random() * (max - min));
	}

	private final java.util.ArrayDeque<Object> free = new java.util.ArrayDeque<Object>();

	ObjectPool() {
	}

	/** A released object, or null when the pool is empty. */
	final synchronized Object obtain() {
		return free.pollLast();
	}

	/** Keeps object for reuse. */
	final synchronized void release(Object object) {
		if (object != null) {
			free.addLast(object);
		}
	}
}
