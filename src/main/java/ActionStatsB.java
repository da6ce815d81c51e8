/** Times player option 6 was sent. */
final class ActionStatsB {
	static int count;
}
