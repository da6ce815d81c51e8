/** Camera state: whether its angles changed since they were last sent, its y, yaw and transform. */
final class CameraState {
	/** Set when the camera angles changed; the game tick sends them and clears it. */
	static boolean moved;
	static int cameraY;
	/** Yaw in 16384ths of a turn (kept in 0..16383). */
	static float yaw;
	static int offsetY;
	static int sharedCounterA;
	/** Transform the label renderer draws with. */
	static ModelTransform transform;
}
