/** When set, every plane (not only plane 0) gets the lit-ground draw flag. */
final class PlaneOptions {
	static boolean allPlanes;
}
