/**
 * Returns SystemUtils.currentTime times 1,000,000 for check -1, otherwise 109.
 */
final class MillisTimeSource extends TimeSource {

	@Override
	final long readTime(int check) {
		if (check != -1) {
			return 109L;
		}
		return SystemUtils.currentTime((byte) 124) * 1000000L;
	}

	public MillisTimeSource() {

	}

}
