/** Interface component tables and the client's server channels; an instance is one of the scene's partition tables. */
final class LocTables {
	/** Components of each loaded interface, by interface id (null until loaded). */
	static LocType[][] locTypes;
	/** Component lists drawn by index (ClientRef.client.drawLocs). */
	static LocType[][] locTypeGroups;
	/** The fifth test server channel. */
	static ServerChannel serverChannel = new ServerChannel("TEST", "office", "_test", 5);
	/** The channel whose sessions have the restrictions of the live game. */
	static ServerChannel restrictedMode = RenderHandle.liveChannel;
	/** Mode of the server the client talks to (compared with the rc, qa and wip modes). */
	static int serverMode;

	/** Name of the partition (from IconSprites.names). */
	final String name;

	LocTables(String name) {
		this.name = name;
	}
}
