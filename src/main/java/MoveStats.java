/** Times player option 4 was sent. */
final class MoveStats {
	static int count;
}
