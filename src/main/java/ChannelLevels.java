/** Volume of each of the 16 music channels (0..255). */
final class ChannelLevels {
	static int[] levels;
}
