/**
 * Camera yaw, 16384 units per turn: the float yaw the key input drives and the yaw computed by SlopeOperation.updateCamera.
 */
final class CameraYaw {
	static float yawFloat;
	static int updateCount;
}
