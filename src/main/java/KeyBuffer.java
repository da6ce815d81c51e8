/** Key events waiting to be sent; ObjectTypeTable.stateFlagA of them are valid. */
final class KeyBuffer {
	static TimedKey[] events = new TimedKey[128];

	/** Adds a key event, dropping it when the buffer is full. */
	static final void add(int keyCode, long time) {
		if (ObjectTypeTable.stateFlagA < events.length) {
			events[ObjectTypeTable.stateFlagA++] = new TimedKey(keyCode, time);
		}
	}
}
