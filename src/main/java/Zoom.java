/** Map zoom factor (3 to 16) set from the zoom level by CharEventNode.setZoom. */
final class Zoom {
	static float factor = 4.0F;
}
