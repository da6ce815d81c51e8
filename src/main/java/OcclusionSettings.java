/**
 * Occluder pass setting: faces nearer to the camera than this (on their fixed axis) are not used as occluders.
 */
final class OcclusionSettings {
	static float minimumDistance = 512.0F;
}
