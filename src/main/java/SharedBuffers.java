/** A shared int buffer; it only grows. */
final class SharedBuffers {
	static int[] ints;
}
