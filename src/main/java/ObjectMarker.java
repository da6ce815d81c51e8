/** A marker of an object on the world map: its position on screen and the marked object. */
final class ObjectMarker extends LinkedNode {
	/** The marked object and whether its hover actions have been queued. */
	final MarkerInfo markerInfo;
	int screenX;
	int screenY;
	int width;
	int height;

	ObjectMarker(int objectId, int screenX, int screenY, int width, int height) {
		this.markerInfo = new MarkerInfo(objectId);
		this.screenX = screenX;
		this.screenY = screenY;
		this.width = width;
		this.height = height;
	}

	/** True when (mouseX, mouseY) lies on the marker. */
	final boolean isHovered(byte check, int mouseX, int mouseY) {
		return mouseX >= screenX && mouseX < screenX + width && mouseY >= screenY && mouseY < screenY + height;
	}

	/** The object a marker shows. */
	static final class MarkerInfo {
		final int objectId;
		boolean markerShown;

		MarkerInfo(int objectId) {
			this.objectId = objectId;
		}
	}
}
