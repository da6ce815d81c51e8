/** How many updates ColorPalette.sendUpdate has sent. */
final class UpdateCounters {
	static int updateCount;
}
