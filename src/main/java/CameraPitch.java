/** Camera pitch: the current one (CameraUpdater moves it), the one computed from the slope and the last menu pitch. */
final class CameraPitch {
	static float pitch = 1024.0F;
	static int cameraPitch = 1024;
	static int updateCount;
}
