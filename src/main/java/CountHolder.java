/** Static state shared by the code that names CountHolder. */
final class CountHolder {
	static int unusedCount;
}
