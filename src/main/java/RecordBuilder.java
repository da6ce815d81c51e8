/**
 * Creates a request for id through Effect.createRequest, submits it, then stores x and y in its
 * two value fields.
 */
final class RecordBuilder {
	static int createCount = 0;
	static int unusedCount = 0;

	static final void createRecord(byte b, int id, int x, int y) {
		if (b <= 82)
			createRecord((byte) -15, 7, -11, -44);
		createCount++;
		RequestNode record = Effect.createRequest(id, 11,
				-1633381944);
		record.submit(112);
		record.firstValue = x;
		record.secondValue = y;
	}
}
