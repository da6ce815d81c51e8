/**
 * Occluder pass setting: a horizontal occluder must lie this far below the camera height to be used.
 */
final class HeightThreshold {
	static float spareValue = 0.0F;
}
