/** Times player option 5 was sent. */
final class ValueStateSub21 {
	static int unusedCalls;
}
