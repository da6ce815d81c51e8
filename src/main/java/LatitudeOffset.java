/** Offset of the map marker relative to the region origin (x). */
final class LatitudeOffset {
	static int offset;
}
