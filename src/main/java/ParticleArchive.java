/**
 * Holds the handle of archive 24, the RIGHT alignment, the default menu row (Cancel), the subject
 * handed to ModelBuilder.cacheSubject when entities are flushed, an incoming packet type and the
 * hue sums HeightMapRegion blends with.
 */
final class ParticleArchive {
	static GroupCache archive24;
	/** Right alignment (Alignment.align puts the item at the far end). */
	static Alignment RIGHT = new Alignment();
	/** The menu row StreamPump.createDefaultWindow makes. */
	static ListEntry defaultWindow;
	static ListEntry current;
	/** Incoming packet type 58 (its size is not known; variable). */
	static BitBuffer bitBuffer = new BitBuffer(58, -2);
	/** Per-row hue sums of the underlay blend (HeightMapRegion sizes it to the region). */
	static int[] hueSums;

	private ParticleArchive() {
	}
}
