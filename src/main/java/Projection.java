/** Scale of the 3D projection: baseScale, and zoomedScale after the camera zoom. */
final class Projection {
	static int baseScale = 512;
	static int zoomedScale = 512;
}
