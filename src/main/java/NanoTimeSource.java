/**
 * Returns System.nanoTime for check -1, otherwise the constant -73.
 */
public final class NanoTimeSource extends TimeSource {

	@Override
	final long readTime(int check) {
		if (check != -1) {
			return -73L;
		}
		return System.nanoTime();
	}

	public NanoTimeSource() {
		System.nanoTime();
	}

}
