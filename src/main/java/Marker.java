/**
 * A marker at a world position (x, y in world units) drawn over the scene, such as a hint arrow.
 */
final class Marker {
	int x;
	int y;
}
