/** Places the camera behind the player. */
final class Camera {
	/**
	 * Puts the camera at distance zoom from the focus point (the player at height focusHeight),
	 * turned to yaw and tilted to pitch (16384 units a turn): sets the current camera x
	 * (CameraPosition.unusedStamp), height (CameraElevation.elevation), z (CameraOrbit.spareB), pitch
	 * (CameraZoom.spareC) and yaw (CameraAngle.updateCount). The flag, setting, mouse movement and
	 * reset counter are not used.
	 */
	static final void updateCamera(boolean flag, int focusHeight, int zoom, int setting, int mouseDeltaX, int reset, int pitch, int yaw) {
		SceneEntity focus = LocalPlayerHolder.localPlayer;
		if (focus == null) {
			return;
		}
		double pitchRad = pitch * Math.PI / 8192.0;
		double yawRad = yaw * Math.PI / 8192.0;
		int horizontal = (int) (Math.cos(pitchRad) * zoom);
		int x = focus.worldX - (int) (Math.sin(yawRad) * horizontal);
		int z = focus.worldY - (int) (Math.cos(yawRad) * horizontal);
		int y = focusHeight - (int) (Math.sin(pitchRad) * zoom);
		CameraPosition.unusedStamp = x;
		CameraElevation.elevation = y;
		CameraOrbit.spareB = z;
		CameraZoom.spareC = pitch;
		CameraAngle.updateCount = yaw & 16383;
	}
}
