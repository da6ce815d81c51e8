/**
 * Where the client runs: the live service or one of the test set-ups (name, the domain part of
 * their web addresses, the suffix of their host names and an id); DisplaySettings.getSupportedTypes
 * lists them.
 */
final class ServerChannel {
	/** The object loader of the location models (ObjectChecker.isModelAvailable). */
	static ObjectTypeTable loaders;
	static LinkedCache pool = new LinkedCache(64);
	/** The 11-point world map font (made by ByteNoiseRenderer.advanceLoadState, picked by TextureSamplerManager). */
	static Font font;

	final String name;
	final String domain;
	final String suffix;
	final int channelId;

	ServerChannel(String name, String domain, String suffix, int channelId) {
		this.name = name;
		this.domain = domain;
		this.suffix = suffix;
		this.channelId = channelId;
	}
}
