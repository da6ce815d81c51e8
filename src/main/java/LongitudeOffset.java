/** Offset of the map marker relative to the region origin (y). */
final class LongitudeOffset {
	static int offset;
}
