/** Times player option 1 was sent. */
final class ActionStatsA {
	static int count;
}
