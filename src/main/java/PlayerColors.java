/** Colour palettes of the player body parts: palettes[set][part] lists the colours a part can take (none loaded: every colour index falls back to 0). */
final class PlayerColors {
	static short[][][] palettes = new short[0][][];
}
