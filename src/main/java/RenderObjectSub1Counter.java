/** Static state shared by the code that names RenderObjectSub1Counter. */
final class RenderObjectSub1Counter {
	static int unusedCallCount;
}
