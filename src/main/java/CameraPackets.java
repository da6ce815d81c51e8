/** Packet type of the camera angles (two shorts), and the camera update of spare-count mode 2. */
final class CameraPackets {
	static BoundedValue anglePacket = new BoundedValue(90, 4);

	/** Moves the camera yaw by its velocity, keeping it within 0..16383. */
	static final void updateCamera(byte check) {
		if (YawMotion.velocity != 0.0F) {
			CameraState.yaw = (CameraState.yaw + YawMotion.velocity) % 16384.0F;
			if (CameraState.yaw < 0.0F) {
				CameraState.yaw += 16384.0F;
			}
			CameraState.moved = true;
		}
	}
}
