/** Write counter of the client string log ring. */
final class VarcStringCounter {
	static int tableVersion;
}
