/** Counts update cycles; an actor updated in this cycle carries the same count. */
final class InitState {
	static int initCount;
}
