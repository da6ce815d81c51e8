/** Counter reset with the scene interaction state. */
final class ViewCounter {
	static int count;
}
