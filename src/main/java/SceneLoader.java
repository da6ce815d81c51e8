/**
 * A growing list of text lines (NewsLoader collects the news file in one). Also holds the music
 * track of the scene (-1 for none) and an incoming packet type.
 */
final class SceneLoader {
	/** Incoming packet type 84 (its size is not known; variable). */
	static BitBuffer bitBuffer = new BitBuffer(84, -2);
	/** Track the scene plays (TerrainBuilder hands it to TheoraDecoder.setTrackIndex); -1 for none. */
	static int currentTrack = -1;

	private final java.util.ArrayList<String> lines;
	/** Lines are kept as they are; trimmed set drops the whitespace around each. */
	private final boolean trimmed;

	SceneLoader(int capacity, boolean trimmed) {
		this.lines = new java.util.ArrayList<String>(capacity < 1 ? 1 : capacity);
		this.trimmed = trimmed;
	}

	final void addLine(byte check, String line) {
		lines.add(trimmed ? line.trim() : line);
	}

	/** The lines added so far, in order. */
	final String[] toArray(int check) {
		return lines.toArray(new String[0]);
	}
}
