/** Static state shared by the code that names BenchmarkLayout. */
final class BenchmarkLayout {
	static int spacing;
}
