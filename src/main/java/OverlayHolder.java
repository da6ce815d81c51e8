/** Overlay ids of the one-plane secondary scene (null when there is none). */
final class OverlayHolder {
	static short[][] overlayIds;
}
