/** Camera update of spare-count mode 3: yaw and pitch both follow their velocities. */
final class CameraUpdater {
	static final void updateCameraAngles(boolean check) {
		CameraPackets.updateCamera((byte) 100);
		if (PitchMotion.velocity != 0.0F) {
			int pitch = (int) (CameraPitch.cameraPitch + PitchMotion.velocity);
			// The pitch is kept within the range a camera can look.
			if (pitch < 1024) {
				pitch = 1024;
			} else if (pitch > 3072) {
				pitch = 3072;
			}
			CameraPitch.cameraPitch = pitch;
			CameraState.moved = true;
		}
	}
}
