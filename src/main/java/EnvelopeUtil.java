/** Gives an 8x8 tile area of the scene its sound envelope. */
final class EnvelopeUtil {
	static final void applyEnvelope(int areaX, int check, int areaY, SoundEnvelope envelope) {
		SoundEnvelope[][] grid = SceneLabelRenderer.envelopeGrid;
		if (grid != null && areaY >= 0 && areaY < grid.length && areaX >= 0 && areaX < grid[areaY].length) {
			grid[areaY][areaX] = envelope;
		}
	}
}
