/** Static state shared by the code that names ResultBuffer. */
final class ResultBuffer {
	static short[] resultIds;
}
