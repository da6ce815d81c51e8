/** Camera pitch (1024 to 3072 of 16384 a turn): the tick turns it (CameraUpdater), the slope camera aims it, the zoom clamps it. */
final class CameraPitch {
	static int cameraPitch = 1024;
}
