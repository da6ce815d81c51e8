/** Static state shared by the code that names ZoneBounds. */
final class ZoneBounds {
	static int sizeZ;
}
