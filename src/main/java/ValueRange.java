/** A value with a limit (the BoundedValue form of a range). */
final class ValueRange {
	int value;
	int limit;

	ValueRange(int value, int limit) {
		this.value = value;
		this.limit = limit;
	}

	/** Whether v lies in [0, limit] (a negative limit allows any value). */
	final boolean contains(int v) {
		return limit < 0 || v >= 0 && v <= limit;
	}
}
