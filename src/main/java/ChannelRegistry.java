/** The scene's static elements, a server channel, and whether the extra (underwater) layer is drawn. */
final class ChannelRegistry {
	/** The qa test server channel. */
	static ServerChannel serverChannel = new ServerChannel("WTQA", "office", "_qa", 2);
	/** The static elements of the map area (loaded from "<area>_staticelements"); null until loaded. */
	static ValueTable staticElements;
	/** Whether the underwater layer is built and drawn (water detail setting 2). */
	static boolean flagSet1;
}
