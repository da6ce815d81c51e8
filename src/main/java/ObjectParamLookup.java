/** Sentinel test of the object parameters. */
final class ObjectParamLookup {

	private ObjectParamLookup() {
	}

	/** True when neither value is the sentinel -1 and they differ (check is 6509). */
	static final boolean isNotSentinel(int check, int secondary, int primary) {
		return primary != -1 && secondary != -1 && primary != secondary;
	}
}
