/** A pool that some loaders hold (nothing is taken from or put back into it yet), and the random rate helper. */
final class ObjectPool {
	/** A value drawn uniformly from [min, max) (min when both are equal): the playback rate of a sequence sound between its minimum and maximum rate. The check is not used. */
	static final int scale(int min, int check, int max) {
		return min + (int) (Math.random() * (max - min));
	}

	ObjectPool() {
	}
}
